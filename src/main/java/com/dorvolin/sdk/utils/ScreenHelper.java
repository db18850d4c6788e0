/*
 * Converts dp to pixels and reads the screen width from the current display metrics.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;

public class ScreenHelper {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
