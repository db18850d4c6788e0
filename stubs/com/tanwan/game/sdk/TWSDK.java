/*
 * Stand-in for com.tanwan.game.sdk.TWSDK, the host game platform that loads the Tsdk adapter. It holds
 * the host's current activity (setContext), the adapter's activity callback (the host activity's
 * events are handed to it), the login result the adapter hands it, and
 * every result code the adapter reports (onResult).
 */
package com.tanwan.game.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TWSDK {

    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAIL = 11;
    public static final int CODE_LOGOUT_SUCCESS = 8;
    public static final int CODE_EXIT_SUCCESS = 12;

    private static TWSDK instance;

    private Activity context;
    private TWActivityCallbackAdapter activityCallback;
    private String loginResult;
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * The host's game activity.
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public void setActivityCallback(TWActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onLoginResult(String result, String extension) {
        this.loginResult = result;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public void onResult(int code, String msg) {
        results.add(code);
    }

    public List<Integer> getResults() {
        return results;
    }

    /** The host activity's onResume, handed to the adapter's activity callback. */
    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }
}
