/*
 * Wraps the process's existing Instrumentation so that Activity create, resume and destroy calls
 * reach the wrapped object first and then update ActivityTracker. The constructor copies every
 * instance field that Instrumentation declares from the wrapped object, so the proxy carries the
 * same internal state.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 包住 ActivityThread 原来的 Instrumentation：先取得原对象的内部状态，各回调先交给原对象，再记录当前 Activity
 */
class InstrumentationProxy extends Instrumentation {

    private final Instrumentation base;

    InstrumentationProxy(Instrumentation base) {
        this.base = base;
        // 原对象的线程、Context 等由系统在启动时设入，未经 init 的代理要带上同样的值
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            // Static fields already belong to the class and are skipped.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Each field is copied on its own and failures are ignored, so one inaccessible
                // field does not stop the rest from being copied.
                field.set(this, field.get(base));
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        base.callActivityOnCreate(activity, icicle);
        ActivityTracker.setCurrent(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        base.callActivityOnResume(activity);
        ActivityTracker.setCurrent(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        base.callActivityOnDestroy(activity);
        ActivityTracker.clearCurrent(activity);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        base.finish(resultCode, results);
    }
}
