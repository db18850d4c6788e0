// Stand-in for Alibaba Cloud push's vendor channel (Meizu): registers the vendor's push channel,
// which only exists on that vendor's devices. Returns whether the channel was registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class MeizuRegister {
    public static boolean register(Context context, String appId, String appKey) {
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
