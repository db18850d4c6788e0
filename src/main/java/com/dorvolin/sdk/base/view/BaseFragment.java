/*
 * Base for SDK screens: onCreateView sets the context, reads arguments, inflates the layout chosen
 * by getLayoutId, then runs initViews and initListeners, while onResume and onPause report the
 * page name for analytics. Views and strings are looked up by resource name through ResUtils.
 */
package com.dorvolin.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.analytics.TalkingDataHelper;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * SDK页面基类：按名称查找控件和字符串
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mView;
    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void loadArguments();

    protected abstract void initViews();

    protected abstract void initListeners();

    public abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Arguments are read before inflation so initViews can already use them.
        loadArguments();
        mView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataHelper.onPageStart(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataHelper.onPageEnd(getActivity(), getPageName());
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * Uses mView, so it works only after onCreateView has inflated the layout, which is why
     * subclasses call it from initViews.
     */
    protected View findView(String idName) {
        return mView.findViewById(ResUtils.getId(getActivity(), idName));
    }

    protected String getString(String name) {
        return ResUtils.getString(getActivity(), name);
    }

    /**
     * Assumes the host is a BaseActivity; pushed screens go on the back stack so goBack can return
     * to this one.
     */
    protected void startFragment(Fragment fragment, String tag) {
        ((BaseActivity) getActivity()).showFragmentWithBackStack(fragment, tag, true);
    }

    /**
     * 返回上一页，没有上一页时关闭页面
     */
    protected void goBack() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With entries on the back stack the previous screen returns; otherwise the whole activity
        // closes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }
}
