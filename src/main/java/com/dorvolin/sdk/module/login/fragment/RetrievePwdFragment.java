/*
 * Password reset in two steps inside one layout. The code step sends an SMS for a valid account
 * name and checks the entered code. Only when the server accepts the code does the page hide that
 * step, show the new password step, and keep the name and code in fields. Confirm sends those
 * stored values with a valid new password to editPwd. On success, an account already saved in
 * AccountHistory is given the new password, and the page goes back.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.InputValidator;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ToastUtils;

/**
 * 找回密码：向帐号绑定的手机发送验证码，校验后设置新密码
 */
public class RetrievePwdFragment extends BaseFragment {

    private TextView backText;
    private View codeStep;
    private View pwdStep;
    private EditText accountInput;
    private EditText codeInput;
    private TextView getCodeText;
    private Button nextButton;
    private EditText newPwdInput;
    private Button confirmButton;
    /**
     * account and code are set only in the success callback of checkEditPwdSms, and they are read
     * only by the confirm step.
     */
    private String account;
    private String code;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_retrieve_pwd");
    }

    @Override
    protected void loadArguments() {
    }

    @Override
    protected void initViews() {
        backText = (TextView) findView("tv_back");
        codeStep = findView("ll_step_code");
        pwdStep = findView("ll_step_pwd");
        accountInput = (EditText) findView("et_account");
        codeInput = (EditText) findView("et_code");
        getCodeText = (TextView) findView("tv_get_code");
        nextButton = (Button) findView("btn_next");
        newPwdInput = (EditText) findView("et_new_pwd");
        confirmButton = (Button) findView("btn_confirm");
    }

    @Override
    protected void initListeners() {
        backText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "找回密码";
    }

    @Override
    public void onClick(View v) {
        if (v == backText) {
            goBack();
        } else if (v == getCodeText) {
            final String name = accountInput.getText().toString().trim();
            if (!InputValidator.isValidAccount(getContext(), name)) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_account_error"));
                return;
            }
            // The get-code link stays disabled while the request runs and is enabled again in the
            // callbacks, so repeated taps do not send several messages.
            getCodeText.setEnabled(false);
            LoginManager.getInstance().sendEditPwdSms(getContext(), name, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.show(getContext(), getString("com_dorvolin_code_sent"));
                    getCodeText.setEnabled(true);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    ToastUtils.show(getContext(), msg);
                    getCodeText.setEnabled(true);
                }
            });
        } else if (v == nextButton) {
            // Only an empty code is rejected locally. The name is read again from the input, and
            // the pair is left to checkEditPwdSms to judge.
            final String name = accountInput.getText().toString().trim();
            final String smsCode = codeInput.getText().toString().trim();
            if (smsCode.length() == 0) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_code_error"));
                return;
            }
            LoginManager.getInstance().checkEditPwdSms(getContext(), name, smsCode, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    // Name and code are stored only after the server accepts them, so the password
                    // step sends a pair that has passed the check. Switching the visible step
                    // happens at the same time.
                    account = name;
                    code = smsCode;
                    codeStep.setVisibility(View.GONE);
                    pwdStep.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    ToastUtils.show(getContext(), msg);
                }
            });
        } else if (v == confirmButton) {
            final String pwd = newPwdInput.getText().toString().trim();
            // The new password must pass the same isValidPassword rule that registration uses.
            if (!InputValidator.isValidPassword(getContext(), pwd)) {
                ToastUtils.show(getContext(), getString("com_dorvolin_toast_pwd_error"));
                return;
            }
            LoginManager.getInstance().editPwd(getContext(), account, code, pwd, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    if (getActivity() == null) {
                        return;
                    }
                    //已保存的帐号同步新密码
                    if (AccountHistory.getSavedAccounts(getContext()).containsKey(account)) {
                        // Only an account already in the saved map is updated. Token-only accounts
                        // and unsaved names are not added.
                        AccountHistory.saveAccount(getContext(), account, pwd);
                    }
                    ToastUtils.show(getContext(), getString("com_dorvolin_toast_edit_pwd_success"));
                    // Success leaves through goBack. On failure the page stays on the password
                    // step with the stored name and code, so confirm can be tried again.
                    goBack();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    ToastUtils.show(getContext(), msg);
                }
            });
        }
    }
}
