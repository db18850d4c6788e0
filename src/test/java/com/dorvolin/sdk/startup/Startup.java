/*
 * Starts the SDK the way the example game does and records the init outcome for a test to wait on.
 * The constructor resets the SDK, the stub server, the init API config and the stored OAID, so
 * each instance begins from the same state. meta edits the app's manifest meta-data and returns
 * this, so calls chain into start. start runs initApplication, grants or denies the required
 * permissions, builds a game activity and calls init with a callback that writes into results.
 * waitInit polls results until "init" appears.
 */
package com.dorvolin.sdk.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.net.protocol.request.RequestData;
import com.dorvolin.sdk.utils.PermissionHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.InitApi;

/** The game's start as the example game does it: initApplication, then init from its activity. */
class Startup {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, because the init callback can add to it on another thread while waitFor
     * reads it from the test thread.
     */
    final List<String> results = new CopyOnWriteArrayList<>();
    Activity game;

    Startup() {
        TestSupport.resetSdk();
        TestSupport.server();
        InitApi.reset();
        // Clears a static that an earlier test may have set, so the OAID starts unset.
        RequestData.OAID = null;
    }

    /** Sets an app meta-data value, as the game's manifest would. */
    Startup meta(String key, Object value) {
        // Writes into the live meta-data Bundle of the package info. Every value is stored as a
        // String through String.valueOf, so meta("x", 2) stores "2", not an int.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, String.valueOf(value));
        return this;
    }

    Startup start(boolean grant) {
        // initApplication comes before the permission change and before init, the same order the
        // game uses.
        SdkEntry.getInstance().initApplication(app);
        if (grant) {
            shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the two init outcomes are recorded: success as "init", failure as "fail " plus the
        // message. The other callbacks do nothing.
        SdkEntry.getInstance().init(game, new SdkCallback() {
            public void onInitSuccess() { results.add("init"); }
            public void onInitFail(String msg) { results.add("fail " + msg); }
            public void onLoginSuccess(LoginResult result) { }
            public void onLoginFail(String msg) { }
            public void onLogout() { }
            public void onChannelExit() { }
            public void onPaySuccess() { }
            public void onPayFail(String msg) { }
        });
        return this;
    }

    void waitInit() {
        // Only success satisfies this wait. A recorded "fail ..." entry never matches, so the wait
        // does not end on a failure.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return results.contains("init"); }
        });
    }

    void waitFor(Callable<Boolean> cond) {
        TestSupport.waitFor(cond);
    }
}
