/*
 * Holds the last reported game id and user id in static fields, in memory only; both read as empty
 * strings until saveUser is first called.
 */
package com.dorvolin.sdk.utils;

/**
 * 最近一次上报的用户（游戏id、用户id），行为上报的页面事件带上它们
 */
public class UserUtils {
    private static String gameId = "";
    private static String userId = "";

    public static void saveUser(String gameId, String userId) {
        UserUtils.gameId = gameId;
        UserUtils.userId = userId;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getUserId() {
        return userId;
    }
}
