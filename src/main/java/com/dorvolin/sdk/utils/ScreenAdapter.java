/*
 * Rescales display density so that the design's short side, in dp, exactly fills the device's
 * short side in both orientations. adapt computes the target values once into static fields and
 * applies them to the application's metrics. apply(Activity) later copies the same values into
 * each Activity's metrics, and does nothing until adapt has succeeded.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿的短边（dp）铺满屏幕短边，修改 density，横竖屏都以短边为准。
 */
public class ScreenAdapter {
    private static float targetDensity;
    private static float targetScaledDensity;
    private static int targetDensityDpi;

    /**
     * @param width   设计稿宽（px）
     * @param height  设计稿高（px）
     * @param density 设计稿的 density
     */
    public static void adapt(Application app, int width, int height, float density) {
        DisplayMetrics appMetrics = app.getResources().getDisplayMetrics();
        float systemDensity = appMetrics.density;
        float systemScaledDensity = appMetrics.scaledDensity;
        // Example: a 1080x1920 design at density 3 gives 360 dp; on a 720x1280 screen the short
        // side is 720 px, so targetDensity is 2.0 and densityDpi is 320.
        float designShortDp = Math.min(width, height) / density;
        int screenShortPx = Math.min(appMetrics.widthPixels, appMetrics.heightPixels);
        if (designShortDp <= 0 || screenShortPx <= 0) {
            return;
        }
        targetDensity = screenShortPx / designShortDp;
        // 保留用户的字体缩放
        targetScaledDensity = targetDensity * (systemScaledDensity / systemDensity);
        // 160 is the baseline dpi that corresponds to density 1.0.
        targetDensityDpi = (int) (160 * targetDensity);
        apply(appMetrics);
        Logger.debug("ScreenAdapter density " + systemDensity + " -> " + targetDensity);
    }

    /**
     * 新建的 Activity 使用适配后的 density（由 ActivityLifecycle 调用）
     */
    public static void apply(Activity activity) {
        apply(activity.getResources().getDisplayMetrics());
    }

    private static void apply(DisplayMetrics metrics) {
        if (targetDensity <= 0) {
            return;
        }
        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaledDensity;
        metrics.densityDpi = targetDensityDpi;
    }
}
