/*
 * Checks and requests runtime permissions and routes each Activity result back to the callback
 * registered under its request code. requestPermissions answers at once when nothing is missing or
 * below Android 6.0. Otherwise it stores the callback in a synchronized map and asks the system
 * only for the missing permissions. The Activity must forward onRequestPermissionsResult for that
 * callback to run; deliver calls onGranted only when every entry is granted.
 */
package com.dorvolin.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.dorvolin.sdk.listener.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：检查、申请，并把 Activity 收到的结果（经 SdkEntry.onRequestPermissionsResult）交给申请时的回调。
 */
public class PermissionHelper {
    /**
     * 启动时需要的权限，DynamicPermission.requestAll 按开启的功能重新确定
     */
    public static String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static final int REQUEST_CODE = 0x5157;

    /**
     * One callback per request code; a second request with the same code replaces the first
     * callback before it is answered.
     */
    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Checks against this process's pid and uid, so it reports what this app holds.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted; an empty array counts as all granted.
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermissions(activity, new String[]{permission})) {
                missing.add(permission);
            }
        }
        // Below Android 6.0 the current grant state is reported instead of prompting, so a
        // permission denied there reaches onDenied.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下安装时即已授予
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = checkPermissions(activity, new String[]{permissions[i]})
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // Answered on the caller's thread, before requestPermissions returns.
            deliver(callback, permissions, results);
            return;
        }
        synchronized (pending) {
            pending.put(requestCode, callback);
        }
        // The early return guarantees API 23 or later here, where this method exists. The later
        // result lists only the missing permissions, not the full array passed in.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * Activity.onRequestPermissionsResult 收到的结果；不是本类发起的请求则忽略
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            // Removing instead of reading makes each registered callback fire at most once.
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        Logger.info("sdkdev", "权限申请结果 requestCode=" + requestCode);
        deliver(callback, permissions, grantResults);
    }

    private static void deliver(PermissionCallback callback, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        // An empty result, as when the request is cancelled, counts as denied, as does any length
        // mismatch.
        boolean granted = permissions.length > 0 && grantResults.length == permissions.length;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted(permissions, grantResults);
        } else {
            callback.onDenied(permissions, grantResults);
        }
    }
}
