/*
 * Mutable holder for the game id, user id and level that TrackManager reads when building user and
 * game events.
 */
package com.dorvolin.sdk.module.track.model;

/**
 * 行为上报的一条事件：游戏id、用户id、等级（没有等级时为 -1）
 */
public class EventInfo {
    private String gameId;
    private String userId;
    /**
     * -1 marks a missing level and is sent as the text "-1" in game events.
     */
    private int level = -1;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
