// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory):
// init prepares the one CloudPushService of the process; its register checks the app key and
// secret and gives the device a push id derived from the app key and the device (ANDROID_ID,
// build fingerprint), answering on a worker thread as the real service does.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.security.MessageDigest;

public class PushServiceFactory {
    private static volatile PushService service;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (service == null) {
            service = new PushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init not called");
        }
        return service;
    }

    private static class PushService implements CloudPushService {
        private volatile String deviceId = "";

        @Override
        public void register(final Context context, final String appKey, final String appSecret, final CommonCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                        callback.onFailed("10001", "appKey or appSecret is empty");
                        return;
                    }
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    deviceId = md5(appKey + "|" + Build.FINGERPRINT + "|" + androidId);
                    callback.onSuccess("success");
                }
            }, "push-register").start();
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        private static String md5(String s) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
