/*
 * Reads boolean feature switches from the application's meta-data. It uses the push switch to
 * rebuild the permission list PermissionHelper requests at startup. requestAll shows no prompt
 * itself; it only replaces PermissionHelper.REQUIRED_PERMISSIONS.
 */
package com.dorvolin.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取应用 meta-data 中的第三方 SDK 开关，并据此确定启动时要动态申请的权限。
 */
public class DynamicPermission {
    public static final String KEY_PHONE_AUTH = "SSWL_PHONE_AUTH_ENABLE";
    public static final String KEY_ALI_PUSH = "SSWL_ALI_PUSH_ENABLE";
    public static final String KEY_TALKING_DATA = "SSWL_TALKING_DATA_ENABLE";

    /**
     * 按已开启的功能重新确定 PermissionHelper.REQUIRED_PERMISSIONS：
     * 设备信息（一键登录、设备标识）需要 READ_PHONE_STATE，推送在 Android 13 起需要通知权限。
     */
    public static void requestAll(Context context) {
        List<String> permissions = new ArrayList<>();
        // READ_PHONE_STATE is always included, whatever the phone-auth switch says.
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // 33 is the Android 13 API level, where POST_NOTIFICATIONS became a runtime permission.
        if (isAliPushEnabled(context) && Build.VERSION.SDK_INT >= 33) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        PermissionHelper.REQUIRED_PERMISSIONS = permissions.toArray(new String[0]);
        Logger.info("sdkdev", "需要动态申请的权限:" + permissions);
    }

    public static boolean isPhoneAuthEnabled(Context context) {
        return getSwitch(context, KEY_PHONE_AUTH);
    }

    public static boolean isAliPushEnabled(Context context) {
        return getSwitch(context, KEY_ALI_PUSH);
    }

    public static boolean isTalkingDataEnabled(Context context) {
        return getSwitch(context, KEY_TALKING_DATA);
    }

    private static boolean getSwitch(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return false;
        }
        Object value = metaData.get(key);
        // Accepts a boolean true, the text "true" in any case, or "1". An integer meta-data value
        // of 1 is therefore on, and 2 is off.
        return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value))
                || "1".equals(String.valueOf(value));
    }

    /**
     * Package-private so AppInit can share it; returns null when the lookup fails or the app
     * declares no meta-data.
     */
    static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            Logger.error("读取meta-data失败：" + e);
            return null;
        }
    }
}
