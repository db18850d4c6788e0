/*
 * Callback a channel adapter uses to report init, login, logout, both kinds of exit and payment
 * outcomes; login success carries a LoginInfo, and payment success carries an optional PayResult.
 */
package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

/**
 * 渠道把结果交回 SSWLSdkApi 的回调
 */
public interface ChannelCallback {

    void onInitSuccess();

    void onInitFail(String errorMessage);

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(String errorMessage);

    void onLogout(boolean showLogin);

    void onChannelExit();

    void onGameExit();

    /**
     * payResult 为 null 时表示渠道没有更多信息，直接算支付成功
     */
    void onPaySuccess(PayResult payResult);

    void onPayFail(String errorMessage);
}
