/*
 * Sends page and custom events to TalkingData's TCAgent behind a static enabled flag. init reads
 * the switch from DynamicPermission, sets up TCAgent with the static appId and channelId, and
 * clears the flag on any Throwable. After that, the page and event methods do nothing. appId and
 * channelId are read only in init, so they must be assigned before it runs.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;

import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;
import com.tendcloud.tenddata.TCAgent;

public class TalkingDataHelper {
    /**
     * Each reporting method checks this flag, so calls made before a successful init are ignored.
     */
    private static boolean enabled = false;
    public static String appId;
    public static String channelId;

    public static void init(Context context) {
        enabled = DynamicPermission.isTalkingDataEnabled(context);
        if (enabled) {
            try {
                Logger.d("TalkingData 初始化");
                // TCAgent logging follows the SDK's debug mode and is set before TCAgent.init.
                TCAgent.LOG_ON = Logger.debugMode;
                TCAgent.init(context, appId, channelId);
                TCAgent.setReportUncaughtExceptions(true);
            } catch (Throwable t) {
                t.printStackTrace();
                // Catching Throwable also covers errors such as NoClassDefFoundError. Clearing the
                // flag keeps later calls away from TCAgent.
                enabled = false;
                Logger.d("TalkingData jar没有打进去");
            }
        }
    }

    public static void onPageStart(Context context, String pageName) {
        try {
            if (enabled) {
                Logger.d("TalkingData onPageStart：pageName = " + pageName);
                TCAgent.onPageStart(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        try {
            if (enabled) {
                Logger.d("TalkingData onPageEnd：pageName = " + pageName);
                TCAgent.onPageEnd(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, String eventName) {
        try {
            if (enabled) {
                Logger.d("TalkingData onEvent：eventName = " + eventName);
                TCAgent.onEvent(context, eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
