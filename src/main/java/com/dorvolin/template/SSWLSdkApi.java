/*
 * Defines the entry points a game calls: application setup, init with a result callback, login,
 * logout, payment, role data upload and exit. It also forwards lifecycle, new-intent,
 * activity-result and permission-result events. getInstance lazily creates the single
 * SSWLSdkApiImpl.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

/**
 * 游戏调用的接口，getInstance() 给出唯一的实现 SSWLSdkApiImpl
 */
public abstract class SSWLSdkApi {

    /**
     * volatile makes the fully constructed instance visible to other threads once the field is
     * assigned, which the double-checked lock in getInstance relies on.
     */
    private static volatile SSWLSdkApi instance;

    public static SSWLSdkApi getInstance() {
        // The first check avoids locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SSWLSdkApi.class) {
                if (instance == null) {
                    instance = new SSWLSdkApiImpl();
                }
            }
        }
        return instance;
    }

    public abstract void attachBaseContext(Application application);

    public abstract void initApplication(Application application);

    public abstract void init(Activity activity, ISSWLCallback callback);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayParam payParam);

    public abstract void uploadUserData(Activity activity, RoleParam roleParam);

    public abstract boolean exit(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * The onLaunch methods mirror the lifecycle methods above, but for a separate launch Activity.
     */
    public abstract void onLaunchCreate(Activity launchActivity);

    public abstract void onLaunchStart(Activity launchActivity);

    public abstract void onLaunchResume(Activity launchActivity);

    public abstract void onLaunchPause(Activity launchActivity);

    public abstract void onLaunchStop(Activity launchActivity);

    public abstract void onLaunchDestroy(Activity launchActivity);

    public abstract void onLaunchRestart(Activity launchActivity);

    public abstract void onLaunchNewIntent(Activity launchActivity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
