/*
 * Wraps one private SharedPreferences file for the SDK's login, user, verification and device
 * identifiers. Every accessor goes through getPrefs, so all values share the file named by
 * Constants.PrefKeys.SP_FILE_NAME. String getters return an empty string when nothing was saved,
 * and every writer commits with apply, which writes to disk asynchronously.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.constants.Constants;

/**
 * SDK本地存储，全部保存在 Constants.PrefKeys.SP_FILE_NAME 中
 */
public class PrefsUtils {
    private static final String PENDING_TOKEN = "pending_token";
    private static final String AUTO_LOGIN = "auto_login_info";
    private static final String USER_ID = "user_id";
    private static final String OAID = "oaid";
    private static final String ALIPUSH_DEVICE_ID = "alipush_device_id";

    /**
     * Uses the application context, so the result does not depend on which Activity the caller
     * passed in.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(Constants.PrefKeys.SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPendingToken(Context context) {
        return getPrefs(context).getString(PENDING_TOKEN, "");
    }

    /**
     * 自动登录信息，格式 "账号,token"
     */
    public static String getAutoLoginInfo(Context context) {
        return getPrefs(context).getString(AUTO_LOGIN, "");
    }

    /**
     * Both keys are written in one editor, so the combined entry and the bare token are saved
     * together; for account "a1" and token "t9" the auto-login entry becomes "a1,t9".
     */
    public static void saveLoginToken(Context context, String account, String token) {
        getPrefs(context).edit().putString(AUTO_LOGIN, account + "," + token)
                .putString(Constants.PrefKeys.TOKEN, token).apply();
    }

    /**
     * The flag is stored under the literal key "verify_flag" while the other three keys come from
     * Constants.PrefKeys, so readers must use that same literal.
     */
    public static void saveVerifyInfo(Context context, int age, int underage, int isVerified, int verifyFlag) {
        getPrefs(context).edit()
                .putInt(Constants.PrefKeys.age, age)
                .putInt(Constants.PrefKeys.underage, underage)
                .putInt(Constants.PrefKeys.isVerified, isVerified)
                .putInt("verify_flag", verifyFlag)
                .apply();
    }

    public static void saveUserId(Context context, String userId) {
        getPrefs(context).edit().putString(USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString(USER_ID, "");
    }

    public static String getOaid(Context context) {
        return getPrefs(context).getString(OAID, "");
    }

    public static void saveOaid(Context context, String oaid) {
        getPrefs(context).edit().putString(OAID, oaid).apply();
    }

    public static void saveAliPushDeviceId(Context context, String deviceId) {
        getPrefs(context).edit().putString(ALIPUSH_DEVICE_ID, deviceId).apply();
    }
}
