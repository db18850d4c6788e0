// Stand-in for Alibaba Cloud push's vendor channel (Huawei): registers the vendor's push channel,
// which only exists on that vendor's devices. Returns whether the channel was registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.os.Build;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        return application != null;
    }
}
