/*
 * Forwards app-start, registration and purchase actions to the GDTAction SDK and mirrors each one
 * to EventReporter with the actionId/actionKey pair attached. The static enabled flag gates the
 * public report methods. init sets it from DynamicPermission and clears it when either credential
 * is empty or SDK init throws. actionId and actionKey are public statics that must be assigned
 * before init, because init reads them once to decide whether to start the SDK.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.dorvolin.sdk.module.report.EventReporter;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtTracker {

    /**
     * Read by init and added to every mirrored report; if null or empty at init time, tracking is
     * disabled.
     */
    public static String actionId;
    public static String actionKey;
    private static boolean initDone;
    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = DynamicPermission.isGdtEnabled(context);
        if (!enabled) return;
        Logger.i("广点通初始化...");
        try {
            // Both values are required: one missing turns tracking off for the process instead of
            // initialising with partial credentials.
            if(!TextUtils.isEmpty(actionId) && !TextUtils.isEmpty(actionKey)){
                GDTAction.init(context, actionId, actionKey);
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("actionId",actionId);
                dataMap.put("actionKey",actionKey);
                EventReporter.getInstance().reportEvent(context,"gdt_init",dataMap);
                Logger.i("广点通初始化成功...");
            }else{
                enabled = false;
                Logger.i("广点通参数没有配置");
            }
        } catch (Throwable e) {
            enabled = false;
            e.printStackTrace();
            Logger.e("广点通初始化异常");
        }
    }

    public static void reportLauncherResume(Context context) {
        if (enabled) {
            Logger.i("广点通callOnLauncherResume");
            // Plain START_APP with no extra parameters, unlike the retention variant in
            // reportAppStart.
            GDTAction.logAction("START_APP");
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("actionId",actionId);
            dataMap.put("actionKey",actionKey);
            EventReporter.getInstance().reportEvent(context,"gdt_START_APP",dataMap);
        }
    }

    private static boolean isValidDayOfYear(int day, int y) {
        // True only when day equals the length of year y: day 366 with y = 2024 (leap) gives true,
        // and day 365 with 2024 gives false.
        return (day == 366 && isLeapYear(y)) || (day == 365 && !isLeapYear(y));
    }

    private static boolean isLeapYear(int y) {
        // Gregorian rule: 1900 is divisible by 100 but not by 400, so false; 2000 is divisible by
        // 400, so true.
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    }

    private static void reportAppStart(Context context) {
        // The prefs flag makes the retention variant (length_of_stay 1, claim_type 4) fire only
        // until it is marked; after that, calls fall to the plain START_APP branch.
        if (!PrefsUtils.isGdtRetentionReported(context)) {
            try {
                Logger.i("广点通上报次日留存");
                JSONObject extendedObj = new JSONObject();
                extendedObj.put("length_of_stay", 1);
                extendedObj.put("claim_type", 4);
                GDTAction.logAction("START_APP", extendedObj);
                // Marked only after logAction returns, so a JSONException from the puts skips both
                // the log and the mark, leaving the retention report to be tried on the next call.
                PrefsUtils.markGdtRetentionReported(context);
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("length_of_stay",1);
                dataMap.put("claim_type",4);
                dataMap.put("actionId",actionId);
                dataMap.put("actionKey",actionKey);
                EventReporter.getInstance().reportEvent(context,"gdt_START_APP",dataMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            GDTAction.logAction("START_APP");
        }
    }

    public static void reportRegister(Context context, String userUniqueId) {
        if (enabled) {
            try {
                Logger.i("广点通ActionType.REGISTER...");
                JSONObject extendedObj = new JSONObject();
                // The unique id is set before logging so the REGISTER action carries it; the same
                // id is mirrored as outer_action_id.
                GDTAction.setUserUniqueId(userUniqueId);
                GDTAction.logAction("REGISTER", extendedObj);
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("outer_action_id",userUniqueId);
                dataMap.put("actionId",actionId);
                dataMap.put("actionKey",actionKey);
                EventReporter.getInstance().reportEvent(context,"gdt_REGISTER",dataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportPurchase(Context context, float value) {
        if (enabled) {
            try {
                Logger.i("广点通ActionType.PURCHASE...");
                JSONObject extendedObj = new JSONObject();
                // value is passed through unchanged to both the SDK and the mirror map, so callers
                // choose its unit.
                extendedObj.put("value", value);
                GDTAction.logAction("PURCHASE", extendedObj);
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("value",value);
                dataMap.put("actionId",actionId);
                dataMap.put("actionKey",actionKey);
                EventReporter.getInstance().reportEvent(context,"gdt_PURCHASE",dataMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
