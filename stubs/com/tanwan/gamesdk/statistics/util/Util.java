/*
 * Stand-in for com.tanwan.gamesdk.statistics.util.Util: the host platform's device id, a random id made
 * on first use and kept in the app's preferences.
 */
package com.tanwan.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {

    public static String getDeviceParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tanwan_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
