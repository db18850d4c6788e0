/*
 * Counts down the play time passed in the start intent. When it runs out, it clears the stored
 * play time, shows a toast, logs the player out and stops itself. Each start replaces any running
 * countdown. The deadline is kept on the elapsed-realtime clock, so it keeps counting while the
 * device sleeps and ignores wall-clock changes.
 */
package com.dorvolin.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.utils.ResUtils;

/**
 * 防沉迷服务：按服务端给的可玩时长倒计时，用完后登出并提示玩家；stopService 即停止计时
 */
public class AntiAddictionService extends Service {

    //每隔一秒检查一次剩余时长
    private static final long TICK_MILLIS = 1000;

    /**
     * Main-looper handler, so ticks and endPlay run on the UI thread, where the Toast is shown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String uid;
    //可玩时长用完的时刻（SystemClock.elapsedRealtime）
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Re-checks against the fixed deadline instead of counting ticks, so late deliveries
            // do not add drift.
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                endPlay();
            } else {
                // Waits one second, or less when under a second remains; for example, 400 ms left
                // schedules a 400 ms wait.
                handler.postDelayed(this, Math.min(TICK_MILLIS, left));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any earlier countdown first, so repeated starts never leave two tick chains
        // running.
        handler.removeCallbacks(tick);
        // A null intent starts no countdown and stops the service.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        uid = intent.getStringExtra("uid");
        // limit_total_play_time 是服务端下发的可玩时长，单位秒（登录接口的 limitTotalPlayTime、
        // 实名接口的 limit_total_play_time 同一含义，成年人为 0，不启动本服务）
        int limitSeconds = intent.getIntExtra("limit_total_play_time", 0);
        Logger.info("playTime", "防沉迷计时开始 uid=" + uid + " ，可玩时长(秒):" + limitSeconds);
        if (limitSeconds <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Multiplies as a long so large limits cannot overflow an int; for example, 5400 s puts
        // the deadline 5,400,000 ms ahead.
        endTime = SystemClock.elapsedRealtime() + limitSeconds * 1000L;
        handler.postDelayed(tick, Math.min(TICK_MILLIS, limitSeconds * 1000L));
        return START_NOT_STICKY;
    }

    /**
     * 可玩时长用完：登出并提示玩家
     */
    private void endPlay() {
        Logger.info("playTime", "可玩时长已用完 uid=" + uid);
        PrefsUtils.getPrefs(this).edit().putInt(Constants.PrefKeys.playTime, 0).apply();
        Toast.makeText(getApplicationContext(), ResUtils.getString(this, "com_dorvolin_anti_addiction_time_up"),
                Toast.LENGTH_LONG).show();
        SdkEntry.getInstance().logout(null);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so a stopped service never fires endPlay afterwards.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
