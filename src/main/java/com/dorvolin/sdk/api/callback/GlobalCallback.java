package com.dorvolin.sdk.api.callback;

import com.dorvolin.sdk.api.model.LoginResult2;
import com.dorvolin.sdk.api.model.PayCallbackInfo;

public interface GlobalCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult2 loginResult2);

    void onLoginFail(String msg);

    void onLogout();

    void onExit();

    void onPayComplete(PayCallbackInfo payCallbackInfo);

    void onPayFail(String msg);
}
