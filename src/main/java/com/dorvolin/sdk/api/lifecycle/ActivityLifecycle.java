/*
 * Tracks activities as they are created and destroyed: every new activity has ScreenAdapter
 * applied, and those whose class lives under the SDK package are kept in a weakly referenced list.
 * clearCache finishes whatever is still listed, and onActivityDestroyed prunes entries, so the
 * list holds only SDK activities that may still be open.
 */
package com.dorvolin.sdk.api.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.sdk.utils.ScreenAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用内 Activity 的生命周期：新页面使用适配后的 density；缓存 SDK 自己打开的页面，
 * 游戏页面已关闭时的注销通过 clearCache 关掉它们。
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * The trailing dot means only classes inside this package or its subpackages match, not a
     * sibling package sharing the prefix.
     */
    private static final String SDK_PACKAGE = "com.dorvolin.sdk.";
    /**
     * Weak references let destroyed activities be collected even if a destroy callback is missed;
     * all access synchronizes on this list.
     */
    private static final List<WeakReference<Activity>> sdkActivities = new ArrayList<>();

    /**
     * 关闭并清除缓存的 SDK 页面
     */
    public static void clearCache() {
        synchronized (sdkActivities) {
            for (WeakReference<Activity> ref : sdkActivities) {
                Activity activity = ref.get();
                // Activities already finishing are skipped so finish is not called twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            sdkActivities.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ScreenAdapter.apply(activity);
        if (activity.getClass().getName().startsWith(SDK_PACKAGE)) {
            synchronized (sdkActivities) {
                sdkActivities.add(new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (sdkActivities) {
            Iterator<WeakReference<Activity>> it = sdkActivities.iterator();
            while (it.hasNext()) {
                Activity cached = it.next().get();
                // Removes the destroyed activity along with any entries whose referent was already
                // collected.
                if (cached == null || cached == activity) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
