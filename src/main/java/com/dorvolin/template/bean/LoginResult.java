/*
 * Value handed to the game after login: token, code, user id and name, game URL and two age
 * integers, all fixed by the constructor and exposed only through getters.
 */
package com.dorvolin.template.bean;

/**
 * 交给游戏的登录结果
 */
public class LoginResult {

    private String token;
    private String code;
    private String userId;
    private String userName;
    private String gameUrl;
    private int underage;
    private int age;

    public LoginResult(String token, String code, String userId, String userName, String gameUrl, int underage, int age) {
        this.token = token;
        this.code = code;
        this.userId = userId;
        this.userName = userName;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getUnderage() {
        return underage;
    }

    public int getAge() {
        return age;
    }

    /**
     * Leaves out token, code and gameUrl, so a logged LoginResult shows only the user id, the name
     * and the two age values.
     */
    @Override
    public String toString() {
        return "LoginResult{userId='" + userId + "', userName='" + userName + "', underage=" + underage + ", age=" + age + "}";
    }
}
