/*
 * Lets the user request an SMS code for a phone number and then bind that number to the current
 * account. One click handler serves all three controls. Closing needs no input, while sending the
 * code and binding both first require a phone number that passes InputValidator. A successful bind
 * stores the bound flag in the SDK preferences, tells UserCenter and dismisses the dialog;
 * failures only show the returned message.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.usercenter.manager.UserCenter;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.utils.InputValidator;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ToastUtils;

/**
 * 绑定手机弹窗：获取短信验证码后绑定当前帐号
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeText;
    private Button bindButton;
    private TextView closeText;

    public BindPhoneDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(activity, "com_dorvolin_dialog_bind_phone"));
        // Outside touches do not close the dialog, but the back key still can, because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        phoneInput = (EditText) findViewById(ResUtils.getId(activity, "et_phone"));
        codeInput = (EditText) findViewById(ResUtils.getId(activity, "et_code"));
        getCodeText = (TextView) findViewById(ResUtils.getId(activity, "tv_get_code"));
        bindButton = (Button) findViewById(ResUtils.getId(activity, "btn_bind"));
        closeText = (TextView) findViewById(ResUtils.getId(activity, "tv_close"));
        getCodeText.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone number is read before the tapped control is identified, because both
        // the code branch and the bind branch validate and use it.
        final String phone = phoneInput.getText().toString().trim();
        // Close is checked first, so an empty or invalid phone number never blocks dismissing.
        if (v == closeText) {
            dismiss();
        } else if (!InputValidator.isValidPhone(activity, phone)) {
            ToastUtils.show(activity, ResUtils.getString(activity, "com_dorvolin_toast_phone_error"));
        } else if (v == getCodeText) {
            // Disabled while the request is in flight, so repeated taps do not send several codes;
            // either callback re-enables it.
            getCodeText.setEnabled(false);
            LoginManager.getInstance().sendSms(activity, phone, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    getCodeText.setEnabled(true);
                    ToastUtils.show(activity, ResUtils.getString(activity, "com_dorvolin_code_sent"));
                }

                @Override
                public void onFail(int code, String msg) {
                    getCodeText.setEnabled(true);
                    ToastUtils.show(activity, msg);
                }
            });
        } else if (v == bindButton) {
            String code = codeInput.getText().toString().trim();
            // Only an empty code is rejected locally; any other value is passed on to bindPhone.
            if (code.length() == 0) {
                ToastUtils.show(activity, ResUtils.getString(activity, "com_dorvolin_toast_code_error"));
                return;
            }
            LoginManager.getInstance().bindPhone(activity, phone, code, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The flag is saved and UserCenter updated before dismissing, so both reflect
                    // the binding once the dialog is gone.
                    PrefsUtils.getPrefs(activity).edit().putBoolean(Constants.PrefKeys.bindPhone, true).apply();
                    UserCenter.getInstance().setPhoneBound(true);
                    ToastUtils.show(activity, ResUtils.getString(activity, "com_dorvolin_toast_bind_success"));
                    dismiss();
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(activity, msg);
                }
            });
        }
    }
}
