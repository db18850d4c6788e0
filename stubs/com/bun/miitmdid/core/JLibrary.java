// Stand-in for the MSA device identifier SDK (com.bun.miitmdid.core.JLibrary): the entry that
// loads the SDK's native part. Here it keeps the application context MdidSdkHelper works with.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static volatile Context appContext;

    public static void InitEntry(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
