/*
 * Each check reads a server pattern from SDK preferences and strips any surrounding slashes. It
 * falls back to the built-in pattern when none is stored or the stored one fails to compile. Empty
 * or null input is always invalid.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 帐号、密码、手机号格式校验。规则取自 loadRegisterInfo 保存的 user_name_reg / pwd_reg / phone_reg，未保存时用默认规则。
 */
public class InputValidator {
    private static final String DEFAULT_ACCOUNT_REG = "^[A-Za-z0-9_]{6,20}$";
    /**
     * Printable ASCII without spaces, 6 to 20 characters.
     */
    private static final String DEFAULT_PWD_REG = "^[\\x21-\\x7e]{6,20}$";
    /**
     * Eleven digits, the first being 1.
     */
    private static final String DEFAULT_PHONE_REG = "^1\\d{10}$";

    public static boolean isValidAccount(Context context, String account) {
        return matches(context, "user_name_reg", DEFAULT_ACCOUNT_REG, account);
    }

    public static boolean isValidPassword(Context context, String password) {
        return matches(context, "pwd_reg", DEFAULT_PWD_REG, password);
    }

    public static boolean isValidPhone(Context context, String phone) {
        return matches(context, "phone_reg", DEFAULT_PHONE_REG, phone);
    }

    private static boolean matches(Context context, String key, String defaultReg, String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        String reg = PrefsUtils.getPrefs(context).getString(key, "");
        //服务端可能下发 /.../ 形式的正则
        if (reg != null && reg.length() > 2 && reg.startsWith("/") && reg.endsWith("/")) {
            reg = reg.substring(1, reg.length() - 1);
        }
        if (!TextUtils.isEmpty(reg)) {
            try {
                // matches requires the whole input to match, even without ^ and $.
                return Pattern.compile(reg).matcher(input).matches();
            } catch (Exception e) {
                Logger.e("校验规则有误：" + reg);
            }
        }
        // Also reached when the stored pattern is invalid.
        return Pattern.compile(defaultReg).matcher(input).matches();
    }
}
