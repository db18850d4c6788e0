/*
 * Reports app launch and exit, registration, payment, role creation and level-up to the Gism SDK,
 * and mirrors each to EventReporter with appName, channel and aid taken from the static appName,
 * channelId and appId. init reads the switch from DynamicPermission and, if it is on, builds the
 * GismConfig; an Exception there clears enabled. The reporting methods only check the flag, so
 * they report nothing before init or after a failed init. The static fields must be set before
 * init, because the config is built from them.
 */
package com.dorvolin.sdk.analytics;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.dorvolin.sdk.module.report.EventReporter;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class UcSdkHelper {
    public static String appId;
    public static String channelId;
    public static String appName;
    /**
     * Cleared again when init throws, so later calls skip Gism and EventReporter alike.
     */
    private static boolean enabled = false;

    public static void init(Application application) {
        // The switch is read with the application context, not the passed Application.
        enabled = DynamicPermission.isUcEnabled(application.getApplicationContext());
        if (enabled) {
            try {
                // Gism debug output is switched on before init, and only in debug mode.
                if (Logger.debugMode) {
                    GismSDK.debug();
                }

                // Only Exception is caught, so an Error such as NoClassDefFoundError propagates
                // out of init and leaves enabled true.
                GismSDK.init(GismConfig.newBuilder(application)
                        .appID(appId)
                        .appName(appName)
                        .appChannel(channelId)
                        .build());

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("appName", appName);
                params.put("channel", channelId);
                params.put("aid", appId);
                // Mirrored only after GismSDK.init returns, so a failed init sends no uc_init.
                EventReporter.getInstance().reportEvent(application, "uc_init", params);

                Logger.i("UC汇川初始化成功");
            } catch (Exception e) {
                enabled = false;
                Logger.e("init uc_sdk error:" + e.getMessage());
            }
        }
    }

    public static void launchApp(Context context) {
        if (enabled) {
            Logger.i("UC汇川上报启动App");
            // launchApp and exitApp take no event data; the mirrored maps carry only the three
            // identifiers.
            GismSDK.onLaunchApp();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appName", appName);
            params.put("channel", channelId);
            params.put("aid", appId);
            EventReporter.getInstance().reportEvent(context, "uc_launchApp", params);
        }
    }

    public static void exitApp(Context context) {
        if (enabled) {
            Logger.i("UC汇川上报退出App");
            GismSDK.onExitApp();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appName", appName);
            params.put("channel", channelId);
            params.put("aid", appId);
            EventReporter.getInstance().reportEvent(context, "uc_exitApp", params);
        }
    }

    public static void registerEvent(Context context, String registerType, boolean isRegisterSuccess) {
        if (enabled) {
            // Among the reporting methods, only this one catches exceptions. An Exception from
            // Gism or EventReporter is logged, and the mirrored event may then not be sent.
            try {
                Logger.i("UC汇川注册上报类型：" + registerType + ", 是否注册成功：" + isRegisterSuccess);
                GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                        .registerType(registerType)
                        .isRegisterSuccess(isRegisterSuccess)
                        .build());

                Map<String, Object> params = new HashMap<String, Object>();
                // Keys isSuccess and registMethod match those TodayTopHelper.onRegister uses, so
                // both register events share a map shape.
                params.put("isSuccess", isRegisterSuccess);
                params.put("registMethod", registerType);
                params.put("appName", appName);
                params.put("channel", channelId);
                params.put("aid", appId);
                EventReporter.getInstance().reportEvent(context, "uc_register", params);
            } catch (Exception e) {
                Logger.e("uc_sdk register error:" + e.getMessage());
            }
        }
    }

    public static void purchaseEvent(Context context, String goodsName, String goodsId, float amount, boolean isPaySuccess) {
        if (enabled) {
            // The log line comes before the amount check, so a zero or negative amount is still
            // logged.
            Logger.i("UC汇川支付上报支付金额：" + amount + ", 是否支付成功：" + isPaySuccess);
            // Amounts of zero or less are dropped. For example, amount 0 with isPaySuccess true
            // sends nothing to Gism or EventReporter. goodsId goes only into the mirrored map,
            // never to Gism.
            if (amount > 0) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .contentName(goodsName)
                        .payAmount(amount)
                        .isPaySuccess(isPaySuccess)
                        .build());


                Map<String, Object> params = new HashMap<String, Object>();
                params.put("goodsId", goodsId);
                params.put("goodsName", goodsName);
                // amount is boxed as a Float in the map, unlike the Integer amount TodayTopHelper
                // sends.
                params.put("amount", amount);
                params.put("appName", appName);
                params.put("channel", channelId);
                params.put("aid", appId);
                EventReporter.getInstance().reportEvent(context, "uc_purchase", params);
            }
        }
    }

    public static void createRoleEvent(Context context) {
        if (enabled) {
            Logger.i("UC汇川创建角色上报");
            // No role id is given, so the Gism event and the mirrored map carry only the app
            // identifiers.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());


            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appName", appName);
            params.put("channel", channelId);
            params.put("aid", appId);
            EventReporter.getInstance().reportEvent(context, "uc_createRoleEvent", params);
        }
    }

    public static void updateLevelEvent(Context context, int level) {
        if (enabled) {
            Logger.i("UC汇川角色升级上报级数：" + level);
            // level is forwarded unchanged to the upgrade builder and into the mirrored map.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)
                    .build());

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("level", level);
            params.put("appName", appName);
            params.put("channel", channelId);
            params.put("aid", appId);
            EventReporter.getInstance().reportEvent(context, "uc_onUpgradeEvent", params);
        }
    }
}
