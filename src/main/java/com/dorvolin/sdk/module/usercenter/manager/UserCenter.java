/*
 * Singleton holding per-session user state: a weak reference to the current game activity, the
 * phone-binding flag, uid and position, and the session id set by callers. clearUser resets the
 * activity, binding flag and session, but keeps uid and position. Cutout permission is read from
 * shared preferences through TrackManager's application Context rather than from state kept here.
 */
package com.dorvolin.sdk.module.usercenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.module.track.TrackManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.lang.ref.WeakReference;

/**
 * 用户中心：当前游戏页面、手机绑定状态、SDK配置给的用户信息和会话
 */
public class UserCenter {

    private static volatile UserCenter instance;

    /**
     * Weak so that holding it in the singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private boolean phoneBound;
    private String uid;
    private String position;
    private String sessionId;

    private UserCenter() {
    }

    public static UserCenter getInstance() {
        if (instance == null) {
            synchronized (UserCenter.class) {
                if (instance == null) {
                    instance = new UserCenter();
                }
            }
        }
        return instance;
    }

    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public void saveUserInfo(String uid, String position) {
        this.uid = uid;
        this.position = position;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * SDK配置是否允许内容延伸到刘海区域。配置在 startTrack 之后加载，读取时用行为上报已有的应用 Context
     */
    public boolean isCutoutAllowed() {
        Context context = TrackManager.getInstance().getContext();
        // Returns false when TrackManager has no Context yet, or when the preference was never
        // written.
        return context != null && PrefsUtils.getPrefs(context).getBoolean(Constants.ParamKeys.isCutout, false);
    }

    public void clearUser() {
        // uid and position are left as they are; only saveUserInfo replaces them.
        activityRef = null;
        phoneBound = false;
        sessionId = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the codes; the returned Intent is not read.
        Logger.info("UserCenter", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
