/*
 * Copies third-party keys from the application's meta-data into static fields on the push,
 * analytics and phone-auth helpers, then runs cloud game init. Missing meta-data is treated as an
 * empty bundle, so every field is set to an empty string rather than left untouched.
 */
package com.dorvolin.sdk.utils;

import android.app.Application;
import android.os.Bundle;

import com.dorvolin.sdk.analytics.CloudGame;
import com.dorvolin.sdk.analytics.PhoneAuthManager;
import com.dorvolin.sdk.analytics.PushRegister;
import com.dorvolin.sdk.analytics.TalkingDataHelper;

/**
 * 读取应用 meta-data 中第三方 SDK 的 key，在它们初始化前设置好；并启动云游戏客户端。
 */
public class AppInit {

    public static void init(Application app) {
        Bundle meta = DynamicPermission.getMetaData(app);
        if (meta == null) {
            meta = new Bundle();
        }
        //阿里云推送及厂商通道
        PushRegister.aliAppKey = read(meta, "SSWL_ALIPUSH_APP_KEY");
        PushRegister.aliAppSecret = read(meta, "SSWL_ALIPUSH_APP_SECRET");
        PushRegister.miAppId = read(meta, "SSWL_MIPUSH_APP_ID");
        PushRegister.miAppKey = read(meta, "SSWL_MIPUSH_APP_KEY");
        PushRegister.oppoAppKey = read(meta, "SSWL_OPPOPUSH_APP_KEY");
        PushRegister.oppoAppSecret = read(meta, "SSWL_OPPOPUSH_APP_SECRET");
        PushRegister.meizuAppId = read(meta, "SSWL_MEIZUPUSH_APP_ID");
        PushRegister.meizuAppKey = read(meta, "SSWL_MEIZUPUSH_APP_KEY");
        //TalkingData，渠道默认用 SSWL_APP_CHANNEL
        TalkingDataHelper.appId = read(meta, "SSWL_TD_APP_ID");
        String tdChannel = read(meta, "SSWL_TD_CHANNEL_ID");
        // An empty or blank TD channel falls back to the app channel; for example, only
        // SSWL_APP_CHANNEL=store1 gives channelId store1.
        TalkingDataHelper.channelId = tdChannel.length() > 0 ? tdChannel : read(meta, "SSWL_APP_CHANNEL");
        //一键登录
        PhoneAuthManager.authSdkInfo = read(meta, "SSWL_PHONE_AUTH_SDK_INFO");
        //云游戏
        CloudGame.init(app);
    }

    private static String read(Bundle meta, String key) {
        Object value = meta.get(key);
        // Values of any type become trimmed strings; absent keys give an empty string.
        return value == null ? "" : String.valueOf(value).trim();
    }
}
