/*
 * Stand-in for com.tanwan.gamesdk.base.CommonFunctionUtils: the host platform's agent and site ids,
 * read from the app's manifest meta-data TW_AGENT_ID and TW_SITE_ID ("" when absent).
 */
package com.tanwan.gamesdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return metaData(context, "TW_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return metaData(context, "TW_SITE_ID");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
