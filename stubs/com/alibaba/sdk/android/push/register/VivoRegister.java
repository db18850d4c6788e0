// Stand-in for Alibaba Cloud push's vendor channel (vivo): registers the vendor's push channel,
// which only exists on that vendor's devices. Returns whether the channel was registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;

public class VivoRegister {
    public static boolean register(Context context) {
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        return context != null;
    }
}
