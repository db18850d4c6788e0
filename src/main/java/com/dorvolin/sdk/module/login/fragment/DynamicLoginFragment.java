/*
 * Second login step for an account with dynamic password protection. It shows the user name from
 * the login_response LoginData, takes a 6-character code and verifies it for that user. On
 * success, the new LoginData goes to PageContainerActivity.handleLoginResponse together with the
 * password saved for that name in AccountHistory. The password is looked up because this page only
 * collects the code.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ToastUtils;

/**
 * 动态密码登录页面：帐号开启了动态密码保护时，校验动态密码后继续登录
 */
public class DynamicLoginFragment extends BaseFragment {

    private TextView tipsText;
    private EditText dynamicPwdInput;
    private Button confirmButton;
    private TextView backText;
    private LoginData loginData;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_dynamic_login");
    }

    @Override
    protected void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            loginData = (LoginData) arguments.getSerializable("login_response");
        }
    }

    @Override
    protected void initViews() {
        tipsText = (TextView) findView("tv_tips");
        dynamicPwdInput = (EditText) findView("et_dynamic_pwd");
        confirmButton = (Button) findView("btn_confirm");
        backText = (TextView) findView("tv_back");
        // Without a login_response the tip shows an empty name. Confirm then always stops at the
        // error toast, because loginData is null.
        String userName = loginData == null ? "" : loginData.getUserName();
        tipsText.setText(String.format(getString("com_dorvolin_dynamic_tips"), userName));
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "动态密码登录";
    }

    @Override
    public void onClick(View v) {
        if (v == backText) {
            goBack();
        } else if (v == confirmButton) {
            String code = dynamicPwdInput.getText().toString().trim();
            // Only the length is checked locally: the trimmed code must be exactly 6 characters.
            // For example, 12345 and 1234567 are both rejected before any request is made.
            if (code.length() != 6 || loginData == null) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_dynamic_error"));
                return;
            }
            final String userName = loginData.getUserName();
            LoginManager.getInstance().verifyDynamicPassword(getContext(), userName, code, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The result is dropped if the activity is gone or finishing. Otherwise the
                    // saved password for userName is read at this moment, so a password saved by
                    // an earlier password login is reused.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        //密码登录时帐号已保存，沿用保存的密码；否则按token帐号保存
                        String pwd = AccountHistory.getSavedAccounts(getContext()).get(userName);
                        ((PageContainerActivity) getActivity()).handleLoginResponse((LoginData) result, userName, pwd, false);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // On failure the server message is shown and the page stays open, so the user
                    // can enter another code.
                    ToastUtils.show(getContext(), msg);
                }
            });
        }
    }
}
