/*
 * Public entry points of the SDK: process setup, init with the result callback, login, pay,
 * logout, verification, notices and reporting calls, each taking the Context or Activity to work
 * in.
 */
package com.dorvolin.sdk.api.contract;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.callback.VerifyAgeCallback;
import com.dorvolin.sdk.api.callback.VerifyIdCardCallback;

/**
 * SDK对外接口
 */
public interface SdkApi {
    void initApplication(Application app);

    void init(Activity activity, SdkCallback callback);

    void login(Activity activity);

    /**
     * Every pay field, including money and role level, is passed as a String.
     */
    void pay(Activity activity, String roleId, String roleName, String roleLevel, String tradeId, String money,
             String productId, String productName, String productDesc, String serverName, String extra);

    void logout(Activity activity);

    void verifyIdCard(Activity activity, VerifyIdCardCallback callback);

    void verifyAge(Activity activity, VerifyAgeCallback ageCallback);

    void showNotice(Activity activity);

    /**
     * The reportLaunch overloads differ only in whether a gameId is passed along with the uid.
     */
    void reportLaunch(Context context, String gameId, String uid);

    void reportLaunch(Context context, String uid);

    void reportRole(Context context, String roleName, String roleLevel);

    void reportRoleLevel(Context context, String gameId, String roleName, String roleLevel);

    void reportStatus(Context context, String status);

    void reportStatusDetail(Context context, String userId, String status);
}
