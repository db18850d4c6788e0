/*
 * Starts the TurboAgent SDK with the app id, name and channel held in public statics. It then
 * forwards activation, registration, payment and page lifecycle events to the SDK. Every method
 * after init is gated by enabled, which init sets from DynamicPermission and clears if SDK setup
 * throws. Activation, registration and payment are also mirrored to EventReporter through the
 * application context captured in init, so init must run first.
 */
package com.dorvolin.sdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.dorvolin.sdk.module.report.EventReporter;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.DynamicPermission;

import java.util.HashMap;
import java.util.Map;

public class KuaishouTracker {
    /**
     * Holds the application context instead of the caller's context, so a passed Activity is not
     * kept; the report methods use it because they take no context parameter.
     */
    public static Context appContext;
    public static boolean enabled = false;
    /**
     * These must be assigned before init: they are read once into the TurboConfig and again for
     * every mirrored event.
     */
    public static String appId = "";
    public static String appName = "";
    public static String channelId = "";

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        enabled = DynamicPermission.isKwaiEnabled(context);
        if (!enabled) return;
        try {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(channelId)
                    .setOAIDProxy(new OAIDProxy() {
                        // The SDK pulls the OAID through this proxy, which returns whatever
                        // PrefsUtils holds at the time of the call.
                        @Override
                        public String getOAID() {
                            return PrefsUtils.getOaid(context);
                        }
                    })
                    .setEnableDebug(Logger.isDebug)
                    .build());
            Logger.i("快手sdk初始化成功");
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("appId",appId);
            dataMap.put("appName",appName);
            dataMap.put("channelId",channelId);
            EventReporter.getInstance().reportEvent(context,"kwai_init",dataMap);
        } catch (Throwable e1) {
            enabled = false;
            Logger.e("快手sdk初始化失败");
        }
    }

    public static void onAppActive() {
        if (enabled) {
            Logger.i("快手sdk活跃上报");
            TurboAgent.onAppActive();
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("appId",appId);
            dataMap.put("appName",appName);
            dataMap.put("channelId",channelId);
            EventReporter.getInstance().reportEvent(appContext,"kwai_onAppActive",dataMap);
        }
    }

    public static void onRegister() {
        if (enabled) {
            Logger.i("快手sdk注册上报");
            TurboAgent.onRegister();
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("appId",appId);
            dataMap.put("appName",appName);
            dataMap.put("channelId",channelId);
            EventReporter.getInstance().reportEvent(appContext,"kwai_onRegister",dataMap);
        }
    }

    public static void onPay(double amount) {
        if (enabled) {
            Logger.i("快手sdk支付上报：" + amount);
            // amount is forwarded as the same double to the SDK and to the mirrored map.
            TurboAgent.onPay(amount);
            Map<String,Object> dataMap = new HashMap<>();
            dataMap.put("amount",amount);
            dataMap.put("appId",appId);
            dataMap.put("appName",appName);
            dataMap.put("channelId",channelId);
            EventReporter.getInstance().reportEvent(appContext,"kwai_onPay",dataMap);
        }
    }

    public static void onResume(Activity activity) {
        if (enabled) {
            Logger.d("快手sdk onResume");
            // Page resume and pause go only to the SDK and, unlike the other events, are not
            // mirrored to EventReporter.
            TurboAgent.onPageResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (enabled) {
            Logger.d("快手sdk onPause");
            TurboAgent.onPagePause(activity);
        }
    }

}
