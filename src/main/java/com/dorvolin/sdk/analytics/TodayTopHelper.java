/*
 * Forwards game analytics events to ByteDance's AppLog and GameReportHelper: init, registration,
 * purchase, role creation, level-up, resume and pause. Every one except onResume and onPause also
 * mirrors the event to the SDK's own EventReporter, in a map that carries appName, channel and
 * aid. A static enabled flag, set from DynamicPermission in init, gates each method, so nothing is
 * reported before init or while the switch is off. appName, channel and appAid must be set before
 * init, because the InitConfig and the mirrored maps read them. init catches nothing, so an AppLog
 * failure propagates to the caller.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.report.EventReporter;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class TodayTopHelper {

    public static String appName;
    public static String channel;
    public static String appAid;
    /**
     * Stays false unless init read an enabled switch; while false, AppLog and EventReporter are
     * never called.
     */
    private static boolean enabled = false;

    public final static String ACCOUNT_TYPE_PHONE = "手机账号";
    public final static String ACCOUNT_TYPE_NORMAL = "普通账号";
    public final static String ACCOUNT_TYPE_GUEST = "游客账号";

    public static void init(Context context) {
        enabled = DynamicPermission.isTodayTopEnabled(context);
        if (enabled) {
            Logger.i("今日头条初始化");
            InitConfig config = new InitConfig(appAid, channel);
            config.setUriConfig(0);
            // Routes AppLog's internal log lines to Logger under the todayTop tag; only the
            // message text is passed on.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Logger.i("todayTop", s);
                }
            });

            config.setEnablePlay(true);
            config.setAutoStart(true);
            // AppLog is initialised before the todaytop_init event is mirrored, so an exception
            // here means no mirrored event is sent.
            AppLog.init(context, config);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", appAid);
            // The three identifiers added here are attached, under the same keys, to every
            // mirrored event in this class.
            EventReporter.getInstance().reportEvent(context, "todaytop_init", params);
        }
    }

    public static void onRegister(Context context, String registMethod, boolean isSuccess) {
        if (enabled) {
            Logger.i("今日头条注册：registMethod = " + registMethod + " ,isSuccess = " + isSuccess);
            // The registration method string and success flag are passed through unchanged, and
            // the same values go into the mirrored map.
            GameReportHelper.onEventRegister(registMethod, isSuccess);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("isSuccess", isSuccess);
            params.put("registMethod", registMethod);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", appAid);
            EventReporter.getInstance().reportEvent(context, "todaytop_register", params);
        }
    }

    /**
     * 支付上报
     */
    public static void onPurchase(Context context, String sGoodsName, String sGoodsId, int amount) {
        if (enabled) {
            Logger.i("今日头条支付上报：sGoodsName = " + sGoodsName + " ,sGoodsId = " + sGoodsId + " ,amount = " + amount);
            // Quantity is fixed at 1, the payment type and currency are constants, and success is
            // passed as true, so each call is recorded as a completed purchase whatever the
            // caller's outcome.
            GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, amount);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("goodsName", sGoodsName);
            params.put("goodsId", sGoodsId);
            // amount is boxed as an Integer in the map, matching the int passed to
            // GameReportHelper.
            params.put("amount", amount);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", appAid);
            EventReporter.getInstance().reportEvent(context, "toadaytop_purchase", params);
        }
    }

    /**
     * Lifecycle pass-throughs to AppLog; they send nothing to EventReporter.
     */
    public static void onResume(Context context) {
        if (enabled) {
            AppLog.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (enabled) {
            AppLog.onPause(context);
        }
    }

    public static void createRoleEvent(Context context, String roleId) {
        if (enabled) {
            // roleId goes to GameReportHelper unchanged and into the mirrored map under the key
            // roleId.
            GameReportHelper.onEventCreateGameRole(roleId);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("roleId", roleId);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", appAid);
            EventReporter.getInstance().reportEvent(context, "toadaytop_onEventCreateGameRole", params);
        }
    }

    public static void onUpdateLevel(Context context, int level) {
        if (enabled) {
            // level is forwarded unchanged; no range check is applied here.
            GameReportHelper.onEventUpdateLevel(level);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("level", level);
            params.put("appName", appName);
            params.put("channel", channel);
            params.put("aid", appAid);
            EventReporter.getInstance().reportEvent(context, "toadaytop_onEventUpdateLevel", params);
        }
    }
}
