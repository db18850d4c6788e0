/*
 * Registration screen that offers two ways to get an account: an account and password that pass
 * local checks, a server name check and then registration, or a one-tap guest account. Both ways
 * need the terms box ticked, and both end by handing the returned LoginData, a user name and a
 * password to the hosting PageContainerActivity's handleLoginResponse. The last argument is true
 * only on the guest path. The terms line is plain text with two clickable spans that open web
 * pages in a WebViewFragment.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.constants.WebUrls;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.InputValidator;
import com.dorvolin.sdk.utils.ResUtils;
import com.dorvolin.sdk.utils.ScreenHelper;
import com.dorvolin.sdk.utils.TextHelper;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.ClickableTextSpan;

/**
 * 帐号注册页面：帐号密码注册，或一键生成游客帐号
 */
public class AccountRegisterFragment extends BaseFragment {

    private EditText accountInput;
    private EditText pwdInput;
    private CheckBox termCheckBox;
    private TextView termText;
    private TextView backText;
    private Button registerButton;
    private Button guestButton;
    private TextView loginText;
    //返回按钮可见性
    private int backVisibility = View.VISIBLE;

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayoutId(getContext(), "com_dorvolin_fragment_account_register");
    }

    @Override
    protected void loadArguments() {
    }

    @Override
    protected void initViews() {
        accountInput = (EditText) findView("et_account");
        pwdInput = (EditText) findView("et_pwd");
        termCheckBox = (CheckBox) findView("cb_term");
        termText = (TextView) findView("tv_term");
        backText = (TextView) findView("tv_back");
        registerButton = (Button) findView("btn_register");
        guestButton = (Button) findView("btn_guest");
        loginText = (TextView) findView("tv_go_account_login");
        // Applies the value stored by setBackVisibility. Setting the field after this point does
        // not change the view, because this is the only place it is read.
        backText.setVisibility(backVisibility);

        // Builds the terms sentence in order: plain text, a clickable user agreement, plain text,
        // then a clickable privacy policy. Reordering these four calls reorders the sentence the
        // user sees.
        termText.setText(getString("com_dorvolin_user_agreement1"));
        TextHelper.appendClickableText(termText, getString("com_dorvolin_user_agreement2"), agreementSpan(WebUrls.userAgreementUrl));
        termText.append(getString("com_dorvolin_user_agreement3"));
        TextHelper.appendClickableText(termText, getString("com_dorvolin_user_agreement4"), agreementSpan(WebUrls.privacyPolicyUrl));
    }

    /**
     * Each span is red, with its text size taken from 10 dp converted to pixels. A click pushes a
     * new WebViewFragment under the web view tag, with url under KEY_URL. url is final so the
     * anonymous listener can capture it.
     */
    private ClickableTextSpan agreementSpan(final String url) {
        return new ClickableTextSpan(mContext, new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString(WebViewFragment.KEY_URL, url);
                webViewFragment.setArguments(arguments);
                startFragment(webViewFragment, Constants.FragmentTags.webviewTag);
            }
        }).setColor(Color.RED).setTextSize(ScreenHelper.dpToPx(mContext, 10));
    }

    @Override
    protected void initListeners() {
        backText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "帐号注册";
    }

    @Override
    public void onClick(View v) {
        // Back and switch-to-login are tested first, so they work while the terms box is unticked.
        // The guest and register clicks only get past the checkbox test, which shows a reminder
        // toast instead.
        if (v == backText) {
            goBack();
        } else if (v == loginText) {
            startFragment(new AccountLoginFragment(), Constants.FragmentTags.accountLoginTag);
        } else if (!termCheckBox.isChecked()) {
            ToastUtils.show(getContext(), getString("com_dorvolin_toast_remind_read_term"));
        } else if (v == guestButton) {
            LoginManager.getInstance().guestLogin(getContext(), new ResultCallback() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The guest reply carries its own user name and password, which are passed on
                    // because the user typed none. The activity check drops the result if the page
                    // was closed while the request was running.
                    LoginData loginData = (LoginData) result;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((PageContainerActivity) getActivity()).handleLoginResponse(loginData, loginData.getUserName(), loginData.getPassword(), true);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(getContext(), msg);
                }
            });
        } else if (v == registerButton) {
            register();
        }
    }

    /**
     * Both fields are trimmed and checked locally, and the first failure shows its own toast and
     * stops. Otherwise two requests are chained: register is only called from the success callback
     * of checkUsername. A rejected name therefore shows the server message and registers nothing.
     */
    private void register() {
        final String account = accountInput.getText().toString().trim();
        final String password = pwdInput.getText().toString().trim();
        if (!InputValidator.isValidAccount(getContext(), account)) {
            ToastUtils.show(getContext(), getString("com_dorvolin_toast_account_error"));
            return;
        }
        if (!InputValidator.isValidPassword(getContext(), password)) {
            ToastUtils.show(getContext(), getString("com_dorvolin_toast_pwd_error"));
            return;
        }
        //先检查帐号是否可用，再注册
        LoginManager.getInstance().checkUsername(getContext(), account, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                // account and password are the trimmed inputs captured as final locals. They are
                // passed to handleLoginResponse as typed, with false as the last flag, unlike the
                // guest path.
                LoginManager.getInstance().register(getContext(), account, password, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((PageContainerActivity) getActivity()).handleLoginResponse((LoginData) result, account, password, false);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.show(getContext(), msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(getContext(), msg);
            }
        });
    }

    /**
     * Only stores the value. It reaches the back link when initViews runs, so it has an effect
     * only if called before the views are set up.
     */
    public void setBackVisibility(int visibility) {
        backVisibility = visibility;
    }
}
