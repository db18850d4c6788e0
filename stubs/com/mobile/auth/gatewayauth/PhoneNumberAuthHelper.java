// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper, Aliyun number auth).
// Works from the device: the SIM's state, operator and line number (TelephonyManager). getLoginToken shows a sign-in
// dialog with the masked number; its button answers a token that carries the number (the stand-in server reads it back),
// its "switch" text answers failure 700001, cancelling it answers failure 700000.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final Context appContext;
    private TokenResultListener tokenListener;
    private String authSdkInfo;
    private boolean loggerEnable;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private AuthUIControlClickListener uiClickListener;
    private Dialog loginPage;
    private ProgressBar loading;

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
        this.loggerEnable = enable;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    /** A ready SIM with a known line number. */
    public boolean checkEnvAvailable() {
        boolean ok = !TextUtils.isEmpty(lineNumber());
        log("checkEnvAvailable " + ok);
        return ok;
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String vendor = vendor();
        final boolean ok = checkEnvAvailable();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onTokenSuccess(vendor);
                } else {
                    listener.onTokenFailed(vendor, result("600008", "蜂窝网络未开启或无SIM卡", null));
                }
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        log("getLoginToken timeout=" + timeout);
        final String number = lineNumber();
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
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    private Dialog buildPage(Context context, final String number) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);

        for (AuthRegisterXmlConfig config : xmlConfigs) {
            View custom = LayoutInflater.from(context).inflate(config.layoutId, root, false);
            root.addView(custom);
            if (config.delegate != null) {
                config.delegate.onViewCreated(custom);
            }
        }
        if (!uiConfig.bool("navHidden")) {
            TextView nav = text(context, root, "本机号码一键登录", "pns_nav");
            nav.setBackgroundColor(uiConfig.integer("navColor", 0xff3f51b5));
        }
        TextView numberView = text(context, root, number.substring(0, 3) + "****" + number.substring(number.length() - 4), "pns_number");
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, uiConfig.integer("numberSize", 18));
        numberView.setTextColor(uiConfig.integer("numberColor", 0xff000000));
        if (!uiConfig.bool("sloganHidden")) {
            text(context, root, vendorName() + "提供认证服务", "pns_slogan");
        }
        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        root.addView(loading);

        Button login = new Button(context);
        login.setText(uiConfig.text("logBtnText", "本机号码一键登录"));
        login.setTag("pns_login_btn");
        root.addView(login);

        TextView switchAcc = text(context, root, uiConfig.text("switchAccText", "切换到其他方式"), "pns_switch");
        switchAcc.setTextSize(TypedValue.COMPLEX_UNIT_SP, uiConfig.integer("switchAccTextSize", 13));

        final CheckBox privacy = new CheckBox(context);
        privacy.setTag("pns_privacy");
        privacy.setChecked(uiConfig.bool("privacyState"));
        privacy.setText("同意" + uiConfig.text("vendorPrivacyPrefix", "《") + vendorName() + "认证服务条款"
                + uiConfig.text("vendorPrivacySuffix", "》") + uiConfig.text("privacyOneName", ""));
        privacy.setTextColor(uiConfig.integer("privacyBaseColor", 0xff808080));
        root.addView(privacy);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("700002", privacy.isChecked());
                if (!privacy.isChecked()) {
                    Toast.makeText(appContext, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                loading.setVisibility(View.VISIBLE);
                String token = "pns1." + Base64.encodeToString((number + "|" + System.nanoTime()).getBytes(),
                        Base64.URL_SAFE | Base64.NO_WRAP);
                tokenListener.onTokenSuccess(result("600000", "获取token成功", token));
            }
        });
        switchAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("700001", privacy.isChecked());
                quitLoginPage();
                tokenListener.onTokenFailed(result("700001", "用户切换其他登录方式", null));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                click("700000", privacy.isChecked());
                loginPage = null;
                tokenListener.onTokenFailed(result("700000", "用户取消登录", null));
            }
        });
        dialog.setContentView(root);
        int w = uiConfig.integer("dialogWidth", 0);
        int h = uiConfig.integer("dialogHeight", 0);
        if (w > 0 && h > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dp(context, w), dp(context, h));
        }
        return dialog;
    }

    private void click(String code, boolean checked) {
        if (uiClickListener != null) {
            JSONObject obj = new JSONObject();
            obj.put("isChecked", checked);
            uiClickListener.onClick(code, appContext, obj);
        }
    }

    private TextView text(Context context, ViewGroup parent, String s, String tag) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTag(tag);
        parent.addView(tv);
        return tv;
    }

    private String result(String code, String msg, String token) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("msg", msg);
        obj.put("vendorName", vendor());
        obj.put("requestCode", 0);
        if (token != null) {
            obj.put("token", token);
        }
        return obj.toJSONString();
    }

    private String lineNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            String number = tm.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replaceAll("[^0-9]", "");
            if (number.startsWith("86") && number.length() == 13) {
                number = number.substring(2);
            }
            return number.length() >= 7 ? number : null;
        } catch (SecurityException e) {
            log("no permission to read the line number");
            return null;
        }
    }

    private String vendor() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "";
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "";
        }
    }

    private String vendorName() {
        String v = vendor();
        return "CMCC".equals(v) ? "中国移动" : "CUCC".equals(v) ? "中国联通" : "CTCC".equals(v) ? "中国电信" : "运营商";
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void log(String msg) {
        if (loggerEnable) {
            Log.i("PhoneNumberAuthHelper", msg);
        }
    }
}
