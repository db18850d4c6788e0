/*
 * Static wrappers over android.util.Log at info, warning and error levels; String.valueOf passes a
 * null message on as the text "null".
 */
package com.dorvolin.template.util;

import android.util.Log;

/**
 * 模板层日志
 */
public class Logger {

    private static final String TAG = "SSWLSdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
