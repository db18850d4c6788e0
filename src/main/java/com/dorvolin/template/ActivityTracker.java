/*
 * Tracks the Activity currently in front through lifecycle callbacks, holding it only by
 * WeakReference so that a finished Activity can still be garbage collected. InstrumentationProxy
 * updates the same static reference through setCurrent and clearCurrent.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的 Activity（Instrumentation 替换失败时由 Application 的回调登记）
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 游戏主 Activity，init 时记录
     */
    static ComponentName gameComponentName;

    /**
     * 当前显示的 Activity
     */
    static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    static void setCurrent(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Clears only when the destroyed Activity is the tracked one, so destroying an older Activity
     * after a newer one has resumed leaves the newer one recorded.
     */
    static void clearCurrent(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Setting it here tracks an Activity from creation, before it resumes.
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clearCurrent(activity);
    }
}
