/*
 * Stand-in for com.tanwan.game.sdk.TWActivityCallbackAdapter: the host's activity callback, whose
 * methods do nothing until an adapter overrides them.
 */
package com.tanwan.game.sdk;

import android.content.Intent;
import android.os.Bundle;

public class TWActivityCallbackAdapter {

    public void onCreate(Bundle bundle) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
