/*
 * Full-screen web page inside the SDK: the URL arrives in the arguments and is loaded once the
 * views are found, and the back text steps through web history before leaving the screen.
 */
package com.dorvolin.sdk.module.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * 网页页面（用户协议、隐私政策等），地址由参数 KEY_URL 传入
 */
public class WebViewFragment extends BaseFragment {

    public static final String KEY_URL = "url";

    private TextView backText;
    private WebView webView;
    private String url;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_webview");
    }

    @Override
    protected void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString(KEY_URL);
        }
    }

    @Override
    protected void initViews() {
        backText = (TextView) findView("tv_back");
        webView = (WebView) findView("wv_content");
        // JavaScript is turned on for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With no URL in the arguments the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        backText.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "网页";
    }

    @Override
    public void onClick(View v) {
        // Back first walks the WebView's own history; only when there is none does it leave
        // through goBack, which pops the fragment or closes the activity.
        if (v == backText) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goBack();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base class tears the view down.
        webView.destroy();
        super.onDestroyView();
    }
}
