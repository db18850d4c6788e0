/*
 * Decides whether two version strings name the same version after normalizing case, surrounding
 * whitespace and a leading v.
 */
package com.dorvolin.sdk.utils;

import android.text.TextUtils;

/**
 * 版本号比较
 */
public class VersionHelper {

    /**
     * 两个版本号是否为同一版本：忽略大小写、首尾空白和前缀 "v"，如 "v3.0.43" 与 "3.0.43"
     */
    public static boolean matchVersion(String localVersion, String serverVersion) {
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        return normalize(localVersion).equals(normalize(serverVersion));
    }

    private static String normalize(String version) {
        String v = version.trim().toLowerCase();
        // Only one leading v is removed, and spaces after it are trimmed, so " V 3.0 " becomes
        // "3.0".
        return v.startsWith("v") ? v.substring(1).trim() : v;
    }
}
