/*
 * Picks a login route when the container opens, then turns a successful login into stored session
 * state and the next screen. onCreate tries cloud-game login first, then a saved account-and-token
 * auto login, and otherwise showFallbackLogin. showFallbackLogin offers quick login for remembered
 * accounts, then one-key phone login, then registration. Successful routes end in
 * handleLoginResponse, which saves the token, verification data and account history. It then shows
 * the dynamic login page or the certification page, or calls notifyLoginResult, which reports to
 * the global login callback and closes the container.
 */
package com.dorvolin.sdk.module.login.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.analytics.CloudGame;
import com.dorvolin.sdk.analytics.PhoneAuthManager;
import com.dorvolin.sdk.analytics.TalkingDataHelper;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.module.login.fragment.CertificationFragment;
import com.dorvolin.sdk.module.login.fragment.DynamicLoginFragment;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.module.login.fragment.SaveGuestAccountFragment;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.util.Map;

public class PageContainerActivity extends BaseActivity {

    /**
     * Shared by all instances. When true, onCreate bypasses the stored-token login and goes
     * straight to showFallbackLogin. handleLoginResponse clears it after every successful login.
     */
    public static boolean skipAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不可点击外部关闭
        setFinishOnTouchOutside(false);
        // Cloud-game mode has its own route. The return below keeps the token and fallback logic
        // from also running, and a failure closes the container instead of offering other pages.
        if (CloudGame.isGameType2()) {
            LoginManager.getInstance().cloudGameLogin(this, new ResultCallback() {
                @Override
                public void onSuccess(BaseResult response) {
                    LoginData loginData = (LoginData) response;
                    handleLoginResponse(loginData, loginData.getUserName(), loginData.getPassword(), false);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    finish();
                }
            });
            return;
        }
        if (skipAutoLogin) {
            showFallbackLogin();
            return;
        }
        String token = PrefsUtils.getAutoLoginInfo(this);
        if (!TextUtils.isEmpty(token)) {
            // The stored value is expected as "account,token". For example, "user1,abc" splits
            // into two non-empty parts and calls tokenLogin("user1", "abc"). "user1," yields one
            // part because String.split drops trailing empty strings, and "a,b,c" yields three, so
            // both fall back to the manual pages.
            String[] split = token.split(",");
            //若保存了账号和token，则尝试用该token自动登录
            if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                LoginManager.getInstance().tokenLogin(this, split[0], split[1], new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        LoginData loginData = (LoginData) response;
                        handleLoginResponse(loginData, loginData.getUserName(), loginData.getPassword(), false);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        showFallbackLogin();
                    }
                });
            } else {
                showFallbackLogin();
            }
        } else {
            showFallbackLogin();
        }
    }

    /**
     * 注册页，无返回按钮
     */
    private void showRegisterPage() {
        // Reached when no account is remembered and one-key login is unavailable or fails; the
        // back button is hidden on this page.
        AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
        accountRegisterFragment.setBackVisibility(View.GONE);
        showFragment(accountRegisterFragment, "account_register_tag");
    }

    /**
     * 自动登录失败后做的事
     */
    private void showFallbackLogin() {
        //如果已保存的账号列表不为空，则优先显示快速登录页进行登录
        Map<String, String> savedAccounts = AccountHistory.getSavedAccounts(this);
        // Password-saved and token-only accounts both count, so a user who only ever logged in by
        // token still lands on quick login.
        Map<String, String> tokenAccounts = AccountHistory.getTokenAccounts(this);
        if (savedAccounts.size() > 0 || tokenAccounts.size() > 0) {
            showFragment(new QuickLoginFragment(), "quick_login_tag");
        } else {
            //首先尝试一键登录
            if (PhoneAuthManager.getInstance().checkEnvAvailable()) {
                // One-key login takes two steps: PhoneAuthManager yields a login token, and
                // oneKeyLogin exchanges it for a session. The same analytics event is logged
                // whether the exchange succeeds or fails.
                PhoneAuthManager.getInstance().requestLoginToken(this, new PhoneAuthManager.OnPhoneAuthListener() {
                    @Override
                    public void onSuccess(String loginToken) {
                        LoginManager.getInstance().oneKeyLogin(PageContainerActivity.this, loginToken, new ResultCallback() {
                            @Override
                            public void onSuccess(BaseResult response) {
                                TalkingDataHelper.onEvent(PageContainerActivity.this, "授权登录");
                                LoginData loginData = (LoginData) response;
                                handleLoginResponse(loginData, loginData.getUserName(), loginData.getPassword(), false);
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                TalkingDataHelper.onEvent(PageContainerActivity.this, "授权登录");
                                showRegisterPage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String code, String errorMsg) {
                        // Failure code 700000 closes the container without opening registration;
                        // any other code is logged and leads to registration.
                        if ("700000".equals(code)) {
                            finish();
                        } else {//其他情况直接跳到注册页面
                            TalkingDataHelper.onEvent(PageContainerActivity.this, "其他登录");
                            showRegisterPage();
                        }
                    }
                });
            } else {
                showRegisterPage();
                Logger.e("当前网络不支持手机号一键登录，请检测蜂窝网络后重试");
            }
        }
    }

    /**
     * 处理登录接口返回结果的逻辑
     */
    public void handleLoginResponse(LoginData loginData, String accountName, String userPwd, boolean isGuestRegister) {
        //重置跳过自动登录的标记
        skipAutoLogin = false;
        //设置当前账号的token用于请求其他接口时携带
        BaseSdkConfig.TOKEN = loginData.getToken();
        //设置登录信息
        SharedPreferences preferences = PrefsUtils.getPrefs(this);
        SharedPreferences.Editor edit = preferences.edit();
        // Only a server value of exactly 1 counts as bound.
        edit.putBoolean("bind_phone", loginData.getBindPhone() == 1);
        edit.apply();
        //记录用户年龄、未成年标识和实名状态
        PrefsUtils.saveVerifyInfo(this, loginData.getAge(), loginData.getUnderage(), loginData.getIsVerified(), loginData.getVerifyFlag());

        //保存当前登录用户的token
        if (!TextUtils.isEmpty(BaseSdkConfig.TOKEN) && !TextUtils.isEmpty(accountName)) {
            // Skipped when either the token or the name is empty, so an incomplete response leaves
            // the previously saved token untouched by this call.
            PrefsUtils.saveLoginToken(this, accountName, BaseSdkConfig.TOKEN);
        }

        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(loginData.getToken())) {
            // With no password the account can only be restored by its token, so it goes in the
            // token list. With a password it is removed from that list instead.
            if (TextUtils.isEmpty(userPwd)) {
                AccountHistory.saveTokenAccount(this, accountName, loginData.getToken());
            } else {
                AccountHistory.removeTokenAccount(this, accountName);
            }
        }

        if (!TextUtils.isEmpty(loginData.getUserId())) {
            PrefsUtils.saveUserId(this, loginData.getUserId());
        }

        //设置登陆信息
        if (isGuestRegister) {
            // A guest registration with server-made credentials remembers them, shows the
            // save-account guide and returns early, so notifyLoginResult is not reached from here.
            // If either credential is missing, the code falls through to the login-type branch
            // below.
            if (!TextUtils.isEmpty(loginData.getUserName()) && !TextUtils.isEmpty(loginData.getPassword())) {
                AccountHistory.saveAccount(this, loginData.getUserName(), loginData.getPassword());
                //跳转到保存游客账号引导页面
                SaveGuestAccountFragment saveGuestAccountFragment = new SaveGuestAccountFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable(SaveGuestAccountFragment.KEY_LOGIN_RESPONSE, loginData);
                saveGuestAccountFragment.setArguments(arguments);
                saveGuestAccountFragment.setBackVisible(false);
                showFragmentWithBackStack(saveGuestAccountFragment, "save_guest_account_tag", false);
                return;
            }
        } else {//普通账号登录
            //记录当前登录的帐号密码
            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(userPwd)) {
                AccountHistory.saveAccount(this, accountName, userPwd);
            }
        }
        String type = loginData.getLoginType();
        //登录跳转逻辑
        if (Constants.defaultFlag.equals(type)) {
            final DynamicLoginFragment dynamicLoginFragment = new DynamicLoginFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("login_response", loginData);
            dynamicLoginFragment.setArguments(arguments);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showFragment(dynamicLoginFragment, "dynamic_login_tag");
        } else { //进入游戏
            //根据实名制规则判断是否需要实名认证
            if (loginData.getIsVerified() == 0) {
                //跳转到实名认证页面
                SharedPreferences spf = PrefsUtils.getPrefs(this);
                // An unverified user sees certification only when login_need_verified is true, and
                // login_force_verified becomes is_force. Both default to false, so with neither
                // stored the login completes directly.
                boolean needVerify = spf.getBoolean("login_need_verified", false);
                boolean forceVerify = spf.getBoolean("login_force_verified", false);

                if (needVerify) {
                    FragmentManager manager = getSupportFragmentManager();
                    // Each popBackStack call enqueues one pop, so calling it backStackCount times
                    // clears every entry. For example, a count of 2 queues two pops, leaving no
                    // earlier login page behind certification.
                    int backStackCount = manager.getBackStackEntryCount();
                    for (int i = 0; i < backStackCount; i++) {
                        manager.popBackStack();
                    }
                    final CertificationFragment certificationFragment = new CertificationFragment();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("login_response", loginData);
                    arguments.putBoolean("is_force", forceVerify);
                    certificationFragment.setArguments(arguments);

                    showFragment(certificationFragment, "certification_tag");
                } else {
                    //调用登录回调
                    notifyLoginResult(loginData);
                }
            } else {
                //调用登录回调
                notifyLoginResult(loginData);
            }
        }
    }

    /**
     * Logs a register or login event based on getIsRegister, then converts the response into the
     * public LoginResult. The container closes only when a global callback is set; with none, only
     * the event is logged and the activity stays open.
     */
    public void notifyLoginResult(LoginData loginData) {
        // 如果是注册接口跳转到这里，则上报注册事件
        if (loginData.getIsRegister() == 1) {
            TalkingDataHelper.onEvent(this, "注册");
        } else {
            TalkingDataHelper.onEvent(this, "登录");
        }
        if (com.dorvolin.sdk.listener.GlobalListener.callback != null) {
            LoginResult loginResult = new LoginResult(
                    loginData.getStatus(),
                    loginData.getToken(),
                    loginData.getUserName(),
                    loginData.getUserId(),
                    loginData.getExtraData(),
                    loginData.getUnderage(),
                    loginData.getAge(),
                    loginData.getVerifyFlag());
            com.dorvolin.sdk.listener.GlobalListener.callback.onLoginSuccess(loginResult);
            finish();
        }
    }
}
