/*
 * Plays the game's part against SSWLSdkApi and logs every callback as a short string in got. start
 * grants permissions, runs initApplication, builds a game activity, calls init and waits for the
 * init result. started waits for an activity launched from the game. later runs the main looper
 * past the debounce window, and resumes counts resume reports at the server. await blocks until an
 * entry in got starts with a given prefix.
 */
package com.dorvolin.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's side: starts the SDK as the example game does and records each result. */
public class GameCallback implements ISSWLCallback {
    /**
     * Thread-safe, because callbacks may add while await's condition streams over the list.
     */
    public final List<String> got = new CopyOnWriteArrayList<>();
    public LoginResult login;

    /** initApplication, then init from a game activity, waiting for the init result. */
    public static Activity start(GameCallback cb) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        api().initApplication(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        api().init(game, cb);
        // Matches by prefix, so a failed init ("initFail ...") ends this wait as well.
        cb.await("init");
        return game;
    }

    public static SSWLSdkApi api() {
        return SSWLSdkApi.getInstance();
    }

    public static Intent started(Activity game) {
        // Peeks first, so waiting does not use up the intent, then takes it.
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Runs the clock past the 2 s debounce. */
    public static void later() {
        // Three seconds is one more than the 2-second debounce, so the next repeated call is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Resume events sent by the SDK's tracker (SdkEntry.onResume). */
    public static long resumes() {
        // Counts every resume report the server holds, including earlier ones, so callers compare
        // against a count taken first.
        return TestSupport.server().reports.stream().filter(r -> "resume".equals(r.get("event"))).count();
    }

    public void await(String prefix) {
        TestSupport.waitFor(() -> got.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    public void onInitSuccess() { got.add("init"); }
    public void onInitFail(String s) { got.add("initFail " + s); }
    public void onLoginSuccess(LoginResult r) { login = r; got.add("login"); }
    public void onLoginFail(String s) { got.add("loginFail " + s); }
    /**
     * The boolean is not recorded, only "logout".
     */
    public void onLogout(boolean b) { got.add("logout"); }
    public void onChannelExit() { got.add("channelExit"); }
    public void onGameExit() { got.add("gameExit"); }
    public void onPaySuccess() { got.add("paid"); }
    public void onPayFail(String s) { got.add("payFail " + s); }
}
