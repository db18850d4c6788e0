// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): a plain sign-in
// page. It works from the SIM's line number (TelephonyManager): getLoginToken shows the masked number; the sign-in
// button answers code 600000 with a token that carries the number (the stand-in server reads it back), "switch"
// answers failure 700001 and cancelling the page failure 700000.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/**
 * Keeps one helper per application context and rebinds the token listener on each getInstance
 * call. getLoginToken needs setAuthSDKInfo first (else 600017) and a ready SIM whose line number
 * has at least seven characters (else 600008); it then closes any page already open and shows a
 * new one. Results reach the listener as JSON strings with code, msg and an optional token. The
 * logger, UI config, XML config and click listener setters have empty bodies here, whereas the
 * real SDK uses them to log, style the sign-in page and report its clicks.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Context appContext;
    private TokenResultListener tokenListener;
    private String authSdkInfo;
    private Dialog loginPage;

    private PhoneNumberAuthHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /** A ready SIM with a known line number. */
    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(lineNumber());
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final boolean ok = checkEnvAvailable();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onTokenSuccess("");
                } else {
                    listener.onTokenFailed("", result("600008", "蜂窝网络未开启或无SIM卡", null));
                }
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        String number = lineNumber();
        if (TextUtils.isEmpty(authSdkInfo)) {
            tokenListener.onTokenFailed(result("600017", "AppID、Appkey解析失败", null));
            return;
        }
        if (TextUtils.isEmpty(number)) {
            tokenListener.onTokenFailed(result("600008", "蜂窝网络未开启或无SIM卡", null));
            return;
        }
        quitLoginPage();
        loginPage = buildPage(context, number);
        loginPage.show();
        tokenListener.onTokenSuccess(result("600001", "唤起授权页成功", null));
    }

    public void quitLoginPage() {
        if (loginPage != null) {
            Dialog page = loginPage;
            loginPage = null;
            page.setOnCancelListener(null);
            page.dismiss();
        }
    }

    public void hideLoginLoading() {
    }

    private Dialog buildPage(Context context, final String number) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView numberView = new TextView(context);
        numberView.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        numberView.setTag("pns_number");
        root.addView(numberView);
        Button login = new Button(context);
        login.setText("本机号码一键登录");
        login.setTag("pns_login_btn");
        root.addView(login);
        Button switchAcc = new Button(context);
        switchAcc.setText("其他登录方式");
        switchAcc.setTag("pns_switch");
        root.addView(switchAcc);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = Base64.encodeToString((number + "|" + System.nanoTime()).getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP);
                tokenListener.onTokenSuccess(result("600000", "获取token成功", "pns1." + token));
            }
        });
        switchAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitLoginPage();
                tokenListener.onTokenFailed(result("700001", "用户切换其他登录方式", null));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                loginPage = null;
                tokenListener.onTokenFailed(result("700000", "用户取消登录", null));
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    private String result(String code, String msg, String token) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("msg", msg);
        if (token != null) {
            obj.put("token", token);
        }
        return obj.toJSONString();
    }

    private String lineNumber() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            return number == null || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
