/*
 * Registers the app with the cloud push service and with each vendor push channel, using
 * credentials held in public statics. On Android 8.0+ it also creates a high-importance
 * notification channel. initPush is gated by DynamicPermission, and the static flag records
 * whether setup got through; any step that throws clears it. The cloud device id arrives in the
 * register callback and is saved through PrefsUtils only when it is non-empty.
 */
package com.dorvolin.sdk.analytics;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvolin.sdk.utils.DynamicPermission;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.template.util.ProcessUtil;

public class PushRegister {
    /**
     * All keys must be assigned before initPush, which is the only place they are read.
     */
    public static String aliAppKey;
    public static String aliAppSecret;
    public static String miAppId;
    public static String miAppKey;
    public static String oppoAppKey;
    public static String oppoAppSecret;
    public static String meizuAppId;
    public static String meizuAppKey;
    /**
     * True after initPush only when the permission check passed and no step threw.
     */
    private static boolean pushInitialized = false;


    public static void initPush(Context context) {
        pushInitialized = DynamicPermission.isAliPushEnabled(context);
        if (!pushInitialized) return;
        Logger.e("push_dev", "初始化阿里云推送,当前进程：" + ProcessUtil.getProcessName(context));
        try {
            //推送服务初始化
            PushServiceFactory.init(context);
            //获取推送服务
            final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
            //注册阿里云推送通道
            cloudPushService.register(context, aliAppKey, aliAppSecret, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    // Runs from the push service callback after register; getDeviceId is read from
                    // the service again, and a null or empty id is logged but not saved.
                    Logger.d("alipush pushService.getDeviceId() = " + cloudPushService.getDeviceId());
                    if(!TextUtils.isEmpty(cloudPushService.getDeviceId())){
                        //保存alipush_device_id
                        PrefsUtils.saveAliPushDeviceId(context,cloudPushService.getDeviceId());
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // A failed cloud registration is only logged, and nothing is retried here.
                    Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
            //注册小米推送通道
            MiPushRegister.register(context, miAppId, miAppKey);
            //注册华为推送通道
            HuaWeiRegister.register((Application) context.getApplicationContext());
            //注册OPPO通道
            OppoRegister.register(context, oppoAppKey, oppoAppSecret);
            //注册Meizu
            MeizuRegister.register(context, meizuAppId, meizuAppKey);
            //注册Vivo
            VivoRegister.register(context);

            //android 8.0通道重要性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // NotificationChannel needs API 26, hence the SDK_INT guard around this block.
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelName = getAppName(context) + "通知";
                String notifyDescription = getAppName(context) + "贴心小管家";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Uses the fixed channel id "1"; creating a channel whose id already exists does
                // not overwrite its light and vibration settings, so those set here apply when the
                // channel is first made.
                NotificationChannel channel = new NotificationChannel("1", channelName, importance);
                channel.setDescription(notifyDescription);
                //LED灯
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                //震动
                channel.enableVibration(true);
                // Android reads the pattern as alternating off and on durations in milliseconds,
                // starting with a 100 ms wait before the first vibration.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotificationManager.createNotificationChannel(channel);
            }
        } catch (Throwable e) {
            Logger.d("阿里云推送jar没有打进去");
            e.printStackTrace();
            pushInitialized = false;
        }
    }

    /**
     * Returns the manifest label, "" when the label is empty, and null only if the lookup throws;
     * initPush builds the channel name and description from it.
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(label)) {
                appName = label.toString();
            } else {
                appName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }
}
