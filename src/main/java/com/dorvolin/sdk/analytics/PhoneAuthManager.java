/*
 * Runs one-tap phone-number login through PhoneNumberAuthHelper, held in a lazily created
 * singleton. init builds the helper with a token listener, installs a custom top layout and
 * applies the dialog UI config. preLoginPhone warms up the login page, and requestLoginToken
 * stores the caller's listener and asks for a token. Token results are moved to the main looper
 * before the login page is closed and the listener is told of success or failure. The three public
 * helper methods only log and return when the helper is null, as it is if init never got past the
 * permission check.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthManager {
    /**
     * Must be set before init, which passes it to setAuthSDKInfo once.
     */
    public static String authSdkInfo;

    public interface OnPhoneAuthListener {
        void onFailure(String code, String msg);
        void onSuccess(String token);
    }
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PhoneAuthManager instance = null;
    private PhoneNumberAuthHelper phoneAuthHelper;
    /**
     * Starts true and is overwritten by the preLoginPhone callbacks.
     */
    private boolean preLoginSucceeded = true;
    private boolean enabled = false;
    /**
     * Replaced on each requestLoginToken call; token callbacks report to whichever listener was
     * set last.
     */
    private OnPhoneAuthListener authListener;

    private PhoneAuthManager() {
    }

    public static PhoneAuthManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PhoneAuthManager.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        enabled = DynamicPermission.isPhoneAuthEnabled(context);
        if (!enabled) {
            return;
        }
        // The listener is handed to the helper here, so results of every later getLoginToken call
        // come back through it.
        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(context,
                new TokenResultListener() {

                    @Override
                    public void onTokenSuccess(String ret) {
                        // 返回内容含登录 token，不写入日志
                        Logger.i("AliPhoneNumberAuthManager onTokenSuccess");
                        try {
                            JSONObject object = new JSONObject(ret);
                            String code = object.optString("code");
                            // optString yields "" for a missing token, which the isEmpty checks
                            // below treat as no success.
                            String token = object.optString("token");

                            // Responses whose code is "600001" are ignored; any other code closes
                            // the login page and attempts success delivery.
                            if (!"600001".equals(code)) {
                                // quitLoginPage and the listener call must run on the main thread,
                                // so a callback on another thread is re-posted through a
                                // main-looper Handler; on the main thread the same steps run
                                // inline.
                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            phoneAuthHelper.quitLoginPage();

                                            // Success is delivered only when both the token and a
                                            // listener are present; otherwise only an error is
                                            // logged and the caller receives no callback.
                                            if (!TextUtils.isEmpty(token) && authListener != null) {
                                                authListener.onSuccess(token);
                                            } else {
                                                Logger.e("OnPhoneNumAuthListener == null");
                                            }
                                        }
                                    });
                                } else {
                                    phoneAuthHelper.quitLoginPage();

                                    if (!TextUtils.isEmpty(token) && authListener != null) {
                                        authListener.onSuccess(token);
                                    } else {
                                        Logger.e("OnPhoneNumAuthListener == null");
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onTokenFailed(String ret) {
                        Logger.e("AliPhoneNumberAuthManager onTokenFailed:" + ret);
                        String code = "";
                        String msg = "";

                        // code and msg stay "" when ret is empty or not valid JSON, and
                        // handleTokenFailure then skips the listener.
                        if (!TextUtils.isEmpty(ret)) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (object != null) {
                                code = object.optString("code");
                                msg = object.optString("msg");
                            }
                        }

                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            // Copied into effectively final locals because the Runnable cannot
                            // capture the reassigned code and msg.
                            String finalCode = code;
                            String finalMsg = msg;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    handleTokenFailure(finalCode, context, finalMsg);
                                }
                            });
                        } else {
                            handleTokenFailure(code, context, msg);
                        }
                    }
                });
        phoneAuthHelper.setAuthSDKInfo(authSdkInfo);

        // 打开调试日志
        phoneAuthHelper.setLoggerEnable(true);
        // 注册自定义控件
        phoneAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder().setLayout(ResUtils.getLayoutId(context,"com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {

                    // The delegate leaves the inflated custom top layout untouched.
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build());

        // UI 配置
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResUtils.getColorId(context,"com_dorvolin_color_orange_f3931e")))
                .setWebNavColor(context.getResources().getColor(ResUtils.getColorId(context,"com_dorvolin_color_orange_f3931e")))
                .setLogoWidth(34)
                .setLogoHeight(46)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(18)
                .setNumberColor(context.getResources().getColor(ResUtils.getColorId(context,"com_dorvolin_color_gray_727272")))
                .setNumFieldOffsetY(60)
                .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setAppPrivacyOne("《" + ResUtils.getString(context, "com_dorvolin_term_detail") + "》", "https://user.example/terms.html")
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg")
                .setLogBtnWidth(150)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(35)
                .setLogBtnOffsetY(90)
                .setLogBtnText("授权登录")
                .setLogBtnBackgroundPath("com_dorvolin_round_rectangle_red")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY(136)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                ;
        // Applies a centred 335×258 dialog (setDialogBottom(false)) with the status bar and nav
        // bar hidden and the privacy box pre-checked through setPrivacyState(true); image and
        // animation paths are given as resource names.
        phoneAuthHelper.setAuthUIConfig(builder.create());
        phoneAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Clicks on page controls are only logged and do not change the login flow.
            @Override
            public void onClick(String code, Context context, com.alibaba.fastjson.JSONObject obj) {
                Logger.i("AuthUIControlClickListener onClick: code = " + code);
            }
        });
    }

    private void handleTokenFailure(String code, Context context, String msg) {
        // The loading indicator is hidden on every failure, including when code is empty and no
        // listener is told.
        phoneAuthHelper.hideLoginLoading();

        // An empty code, from an empty or unparseable ret, means the failure is not reported to
        // the listener.
        if (!TextUtils.isEmpty(code)) {
            if (authListener != null) {
                authListener.onFailure(code, msg);
            } else {
                Logger.e("OnPhoneNumAuthListener == null");
            }
        }
    }

    public boolean checkEnvAvailable() {
        boolean envAvailable = false;
        if (phoneAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
        } else {
            // Delegates to the SDK's environment check; the result is false when init did not
            // create the helper.
            envAvailable = phoneAuthHelper.checkEnvAvailable();
        }
        return envAvailable;
    }

    public void preLoginPhone() {
        if (phoneAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
            return;
        }

        // 5000 is the timeout argument to the SDK; the outcome only updates preLoginSucceeded.
        phoneAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                Logger.i("预取号成功：" + vendor);
                preLoginSucceeded = true;
            }

            @Override
            public void onTokenFailed(final String vendor, final String ret) {
                Logger.i("预取号失败：" + vendor + " , 失败原因：" + ret);
                preLoginSucceeded = false;
            }
        });
    }

    public void requestLoginToken(Context context, OnPhoneAuthListener authListener) {
        if (phoneAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
            return;
        }
        // The listener is stored before the request so the token callbacks, which may fire on
        // another thread, can find it.
        this.authListener = authListener;
        // Uses the same 5000 timeout as pre-login; the result arrives through the
        // TokenResultListener registered in init, not as a return value.
        phoneAuthHelper.getLoginToken(context, 5000);
    }
}
