/*
 * Carries a channel's login outcome: a user name, a key-sorted map of login parameters, and one
 * verified flag that setLoginSuccess writes and isVerified reads.
 */
package com.dorvolin.template.api;

import java.util.TreeMap;

/**
 * 渠道登录结果。loginSuccess 为 true 表示登录由本 SDK 的服务端完成，已校验过，不再请求 verifyLogin
 */
public class LoginInfo {

    private String userName;
    /**
     * A TreeMap iterates in key order; it starts empty, so getParams on a fresh object returns an
     * empty map rather than null.
     */
    private TreeMap<String, String> params = new TreeMap<>();
    private boolean loginSuccess;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public TreeMap<String, String> getParams() {
        return params;
    }

    /**
     * Replaces the whole map instead of merging the new entries into the existing one.
     */
    public void setLoginParams(TreeMap<String, String> params) {
        this.params = params;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    /**
     * 与 setLoginSuccess 是同一个值
     */
    public boolean isVerified() {
        return loginSuccess;
    }

    @Override
    public String toString() {
        // token 类参数不写进日志
        return "LoginInfo{userName='" + userName + "', keys=" + params.keySet() + ", verified=" + loginSuccess + "}";
    }
}
