/*
 * Results the SDK reports back to a caller of SdkApi.init; logout and channel exit carry no data,
 * and failures carry a message.
 */
package com.dorvolin.sdk.api.callback;

import com.dorvolin.sdk.api.model.LoginResult;

public interface SdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult result);

    void onLoginFail(String msg);

    void onLogout();

    void onChannelExit();

    void onPaySuccess();

    void onPayFail(String msg);
}
