/*
 * Wraps an optional cloud-game messaging client (ZlMsgClient) behind static methods, and each of
 * them does nothing unless the client is present. init first probes for the class by name. It then
 * initialises the client and parses its JSON config into static fields, and any failure there
 * clears the available flag. The send and report methods forward pay and registration info to the
 * client. init must therefore run before them: until it succeeds, available is false and those
 * calls are no-ops.
 */
package com.dorvolin.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.utils.Logger;
import com.zl.lib.msg.ZlMsgClient;

import org.json.JSONObject;

public class CloudGame {
    /**
     * Filled from the "h5_uuid", "channelId" and "wxopenid" keys of the config JSON; optString
     * leaves "" for a missing key.
     */
    private static String h5Uuid;
    private static String channelId;
    private static String wxOpenId;
    /**
     * Shared gate for every other method; set true only when the class lookup in init succeeds,
     * and cleared again if client setup throws.
     */
    private static boolean available = false;
    private static final int LEVEL_0 = 0;
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    /**
     * Stays -1 until init parses a config; a config lacking "gameType" yields 0 through optInt.
     */
    private static int gameType = -1;

    public static void init(Context context) {
        try {
            // Catching Throwable also covers NoClassDefFoundError, so an app built without the
            // client library just skips cloud setup instead of crashing.
            Class.forName("com.zl.lib.msg.ZlMsgClient");
            available = true;
        } catch (Throwable e) {
            available = false;
        }
        if (!available) return;
        Logger.i("云游戏初始化...");
        try {
            ZlMsgClient.init(context);
            String configInfo = ZlMsgClient.getInstance().getConfigInfo();
            Logger.i("云游戏configInfo：" + configInfo);
            // An empty or null config leaves the fields at their earlier values, while available
            // stays true.
            if (!TextUtils.isEmpty(configInfo)) {
                JSONObject jsonObject = new JSONObject(configInfo);
                h5Uuid = jsonObject.optString("h5_uuid");
                channelId = jsonObject.optString("channelId");
                wxOpenId = jsonObject.optString("wxopenid");
                gameType = jsonObject.optInt("gameType");
            }
        } catch (Throwable e) {
            available = false;
            e.printStackTrace();
            Logger.e("云游戏初始化异常");
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static boolean isGameType2() {
        // Compares with LEVEL_2: gameType 2 gives true, and the -1 left before init gives false.
        return gameType == LEVEL_2;
    }

    public static String getConfigInfo() {
        String configInfo = "";
        if (available) {
            Logger.i("获取云游戏配置...");
            // Fetches the raw client string on each call instead of using the parsed fields;
            // returns "" when the client is unavailable.
            configInfo = ZlMsgClient.getInstance().getConfigInfo();
        }
        return configInfo;
    }

    public static void sendPayUrl(String payUrl) {
        if (available) {
            Logger.i("云游戏payUrl = " + payUrl);
            ZlMsgClient.getInstance().sendPayInfo(payUrl);
        }
    }

    public static void sendWxMiniGamePay(String serverId, String roleId, String roleName, int money, String extend) {
        if (available) {
            Logger.i("云游戏wxMiniGamePay serverId= " + serverId + " , roleId = " + roleId + " ,roleName = " + roleName + " ,money = " + money + " ,extend = " + extend);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playerId", roleId);
                jsonObject.put("playerName", roleName);
                jsonObject.put("serverId", serverId);
                jsonObject.put("cash", money);
                jsonObject.put("ext", extend);
                // rechargeId is sent as the fixed string "1" on every call.
                jsonObject.put("rechargeId", "1");
                ZlMsgClient.getInstance().sendPayInfo(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportRegisterSuccess(String userName) {
        if (available) {
            Logger.i("云游戏注册成功 userName = " + userName);
            ZlMsgClient.getInstance().registerSuccess(userName);
        }
    }

    public static boolean isWebApp() {
        // The short-circuit keeps getInstance from being reached when the client class is missing.
        return available && ZlMsgClient.getInstance().isWebApp();
    }
}
