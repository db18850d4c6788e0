/*
 * Game-side callback with the same events as ChannelCallback, except that login success delivers a
 * LoginResult and payment success carries no data.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

/**
 * 游戏实现的回调，init 时交给 SSWLSdkApi
 */
public interface ISSWLCallback {

    void onInitSuccess();

    void onInitFail(String errorMessage);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String errorMessage);

    void onLogout(boolean showLogin);

    void onChannelExit();

    void onGameExit();

    void onPaySuccess();

    void onPayFail(String errorMessage);
}
