/*
 * Events the SDK's login and pay screens deliver to the game; pay completion carries a
 * PayCallbackInfo, and failures carry a message string.
 */
package com.dorvolin.sdk.api.callback;

import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.api.model.PayCallbackInfo;

public interface GlobalCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String msg);

    void onLogout();

    void onExit();

    void onPayComplete(PayCallbackInfo payCallbackInfo);

    void onPayFail(String msg);
}
