/*
 * Immutable login result passed to the game: the constructor stores the server fields and parses
 * extraData once into a JSON object that the code, game URL and play-time getters read.
 */
package com.dorvolin.sdk.api.model;

import org.json.JSONObject;

/**
 * 登录结果，code、gameUrl 和可玩时长来自登录接口的 extraData
 */
public class LoginResult {
    private int status;
    private String token;
    private String userName;
    private String userId;
    private String extraData;
    private int underage;
    private int age;
    private int verifyFlag;
    private JSONObject extra;

    public LoginResult(int status, String token, String userName, String userId, String extraData, int underage, int age, int verifyFlag) {
        this.status = status;
        this.token = token;
        this.userName = userName;
        this.userId = userId;
        this.extraData = extraData;
        this.underage = underage;
        this.age = age;
        this.verifyFlag = verifyFlag;
        // Any exception from parsing, such as extraData not holding a JSON object, falls back to
        // an empty object, so the getters below never see a null extra.
        try {
            extra = new JSONObject(extraData);
        } catch (Exception e) {
            extra = new JSONObject();
        }
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getUnderage() {
        return underage;
    }

    public int getAge() {
        return age;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    /**
     * optString yields an empty string when the key is missing.
     */
    public String getCode() {
        return extra.optString("code");
    }

    public String getGameUrl() {
        return extra.optString("gameUrl");
    }

    /**
     * optInt yields 0 when limitTotalPlayTime is missing or not numeric, so a 0 cannot be told
     * apart from no value given.
     */
    public int getAllowedPlayTime() {
        return extra.optInt("limitTotalPlayTime");
    }

    public int getLimitTotalPlayTime() {
        return getAllowedPlayTime();
    }
}
