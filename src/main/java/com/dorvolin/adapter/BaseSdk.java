/*
 * Base class the host platform drives: subclasses implement init, login, pay, logout, exit and
 * getParams, and report outcomes through the protected helpers, each of which pairs a TWSDK result
 * code with a fixed message.
 */
package com.dorvolin.adapter;

import android.util.Log;

import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;

/**
 * 宿主平台（TWSDK）加载的适配基类：宿主调用 init、login、pay、logout、exit，子类用 initSucc 等把结果交回宿主
 */
public abstract class BaseSdk {

    public abstract void getParams(TWSDKParams twsdkParams);

    public abstract void init();

    public abstract void login();

    public abstract void pay(TWPayParams twPayParams);

    public abstract void logout();

    public abstract void exit();

    protected void initSucc() {
        result(TWSDK.CODE_INIT_SUCCESS, "init success");
    }

    protected void initFail() {
        result(TWSDK.CODE_INIT_FAIL, "init fail");
    }

    protected void loginSucc() {
        result(TWSDK.CODE_LOGIN_SUCCESS, "login success");
    }

    protected void paySucc() {
        result(TWSDK.CODE_PAY_SUCCESS, "pay success");
    }

    protected void payFail() {
        result(TWSDK.CODE_PAY_FAIL, "pay fail");
    }

    protected void logoutSucc() {
        result(TWSDK.CODE_LOGOUT_SUCCESS, "logout success");
    }

    protected void exitSucc() {
        result(TWSDK.CODE_EXIT_SUCCESS, "exit success");
    }

    /**
     * Every helper funnels here: the code and message are logged under the tanwan tag and then
     * passed to the TWSDK singleton's onResult.
     */
    private void result(int code, String msg) {
        Log.i("tanwan", "result " + code + " " + msg);
        TWSDK.getInstance().onResult(code, msg);
    }
}
