/*
 * Contract each channel adapter fulfils. initApplication takes the Application, and init takes the
 * ChannelCallback through which the adapter reports every result. login, logout, pay,
 * uploadUserData and exit are the game's actions. The remaining methods forward activity
 * lifecycle, new-intent, activity-result and permission events.
 */
package com.dorvolin.template.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;

/**
 * 一个渠道的适配，ChannelRegistry 给出类名，SSWLSdkApiImpl 用无参构造反射创建
 */
public interface IChannelSdk {

    void initApplication(Application application);

    void init(Activity activity, ChannelCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, OrderParam orderParam);

    void uploadUserData(Activity activity, RoleParam roleParam);

    boolean exit(Activity activity);

    /**
     * Converts the game's PayParam into the OrderParam that pay receives, pairing the PayParam
     * with the channel's own extraParam string.
     */
    OrderParam createOrderParam(PayParam payParam);

    /**
     * The onLaunch hooks receive the launch activity, while the plain on hooks below receive
     * whichever activity the caller passes.
     */
    void onLaunchCreate(Activity launchActivity);

    void onLaunchStart(Activity launchActivity);

    void onLaunchResume(Activity launchActivity);

    void onLaunchPause(Activity launchActivity);

    void onLaunchStop(Activity launchActivity);

    void onLaunchDestroy(Activity launchActivity);

    void onLaunchRestart(Activity launchActivity);

    void onLaunchNewIntent(Activity launchActivity, Intent intent);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
