/*
 * Fragment host for SDK screens: each screen replaces whatever occupies android.R.id.content.
 */
package com.dorvolin.sdk.base.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * SDK页面容器，页面以 Fragment 显示在 content 中
 */
public class BaseActivity extends FragmentActivity {

    public void showFragment(Fragment fragment, String tag) {
        showFragmentWithBackStack(fragment, tag, false);
    }

    /**
     * addToBackStack 为 true 时可返回上一页
     */
    public void showFragmentWithBackStack(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently in the content slot, so only one screen shows at
        // a time.
        transaction.replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allowing state loss lets the commit run even after the activity saved its state, but the
        // change is lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
