/*
 * Names the current process by matching its pid in ActivityManager's running-process list, and
 * counts it as the main process when that name equals the package name.
 */
package com.dorvolin.template.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    public static boolean isMainProcess(Application application) {
        return application.getPackageName().equals(getProcessName(application));
    }

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // With no service, no process list or no matching pid, the package name is returned, so
        // isMainProcess then returns true.
        return context.getPackageName();
    }
}
