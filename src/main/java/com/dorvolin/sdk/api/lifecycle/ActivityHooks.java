/*
 * Lifecycle events a game activity forwards to the SDK, each carrying the activity and the same
 * arguments the system passed to it.
 */
package com.dorvolin.sdk.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏Activity生命周期回调
 */
public interface ActivityHooks {
    /**
     * savedInstanceState is passed through unchanged, so it is null on a fresh start.
     */
    void onCreate(Activity act, Bundle savedInstanceState);

    void onActivitySaveInstanceState(Activity act, Bundle outState);

    void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity act);

    void onRestart(Activity act);

    void onResume(Activity act);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);
}
