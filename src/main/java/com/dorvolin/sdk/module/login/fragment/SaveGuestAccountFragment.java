/*
 * Shows a newly generated guest account's name and password in localized format strings, and lets
 * the user either go back or continue logging in. The LoginData arrives as a serialized bundle
 * argument. initViews reads both loginData and backVisible, so loadArguments and setBackVisible
 * must take effect before the views are built. Continuing hands the same LoginData, with its own
 * name and password, to the hosting PageContainerActivity.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * 游客帐号生成后，提示用户保存帐号密码，再进入游戏
 */
public class SaveGuestAccountFragment extends BaseFragment {

    /**
     * Bundle key under which the caller puts the serialized LoginData this screen displays.
     */
    public static final String KEY_LOGIN_RESPONSE = "login_response";

    private TextView accountText;
    private TextView pwdText;
    private Button enterGameButton;
    private TextView backText;
    private LoginData loginData;
    /**
     * Read only once, in initViews, and defaults to showing the back link.
     */
    private boolean backVisible = true;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_save_guest_account");
    }

    @Override
    protected void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null when there are no arguments. initViews then leaves both text fields
            // unfilled, and the enter button does nothing.
            loginData = (LoginData) arguments.getSerializable(KEY_LOGIN_RESPONSE);
        }
    }

    @Override
    protected void initViews() {
        accountText = (TextView) findView("tv_account");
        pwdText = (TextView) findView("tv_pwd");
        enterGameButton = (Button) findView("btn_enter_game");
        backText = (TextView) findView("tv_back");
        // Visibility is applied only here, so a later setBackVisible call does not change a view
        // that is already shown.
        backText.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        if (loginData != null) {
            // Each localized format string takes one placeholder, filled with the guest user name
            // here and with the password on the next line.
            accountText.setText(String.format(getString("com_dorvolin_guest_account"), loginData.getUserName()));
            pwdText.setText(String.format(getString("com_dorvolin_guest_pwd"), loginData.getPassword()));
        }
    }

    @Override
    protected void initListeners() {
        enterGameButton.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "保存游客帐号";
    }

    @Override
    public void onClick(View v) {
        // Back is checked first. The enter button is ignored unless login data exists and the
        // fragment is still attached to an activity, whose cast to PageContainerActivity this
        // screen requires.
        if (v == backText) {
            goBack();
        } else if (v == enterGameButton && loginData != null && getActivity() != null) {
            //继续登录流程（实名认证或回调游戏）
            ((PageContainerActivity) getActivity()).handleLoginResponse(loginData, loginData.getUserName(), loginData.getPassword(), false);
        }
    }

    /**
     * Has an effect only when called before initViews runs.
     */
    public void setBackVisible(boolean visible) {
        backVisible = visible;
    }
}
