/*
 * Reads template settings from the application's manifest meta-data: the channel type as an int
 * and the anti-addiction flag as a boolean. Both getters go through getMetaData and fall back to
 * their defaults when it returns null.
 */
package com.dorvolin.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用清单 meta-data 中的模板配置
 */
public class AppUtil {

    public static final String KEY_CHANNEL_TYPE = "SSWL_CHANNEL_TYPE";
    public static final String KEY_GAME_HANDLE_ANTI_ADDICTION = "SSWL_GAME_HANDLE_ANTI_ADDICTION";

    /**
     * 渠道类型，未配置时为 1（单渠道）
     */
    public static int getChannelType(Context context) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns the default 1 when the key holds a value of another type,
        // such as a string.
        return metaData == null ? 1 : metaData.getInt(KEY_CHANNEL_TYPE, 1);
    }

    /**
     * 游戏是否自己处理防沉迷，未配置时为 false
     */
    public static boolean isGameHandleAntiAddiction(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData != null && metaData.getBoolean(KEY_GAME_HANDLE_ANTI_ADDICTION, false);
    }

    private static Bundle getMetaData(Context context) {
        try {
            // metaData is itself null when the manifest declares no meta-data, and the callers
            // treat that the same as a failed lookup.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("读取 meta-data 失败：" + e.getMessage());
            return null;
        }
    }
}
