// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push.CloudPushService): registers the
// device with the push service and gives its push device id. Only the members the SDK calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, String appKey, String appSecret, CommonCallback callback);

    String getDeviceId();
}
