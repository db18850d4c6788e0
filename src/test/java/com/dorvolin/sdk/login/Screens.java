/*
 * Drives the SDK's login screens in Robolectric tests through one object that is both the
 * GlobalCallback and the SdkCallback. Results the SDK reports land in the volatile fields
 * initialized and login, which the waiting helpers check through until. Calls go in this order:
 * the constructor, then init, then sdkLogin or open to set page, then on(tag) to set screen, and
 * only then v, shown, type, click or tapIcon, since those look views up inside screen. loggedIn
 * waits for the login result that arrives after open cleared it.
 */
package com.dorvolin.sdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.callback.GlobalCallback;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.api.model.PayCallbackInfo;
import com.dorvolin.sdk.listener.GlobalListener;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.utils.PermissionHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the login screens as a player does: open, type, click, read. */
class Screens implements GlobalCallback, SdkCallback {
    final Application app = RuntimeEnvironment.getApplication();
    final StubServer server;
    /**
     * Volatile, so a value written by an SDK callback on another thread is seen by the test thread
     * that is waiting in until.
     */
    volatile LoginResult login;
    volatile boolean initialized;
    Activity game;
    /**
     * The PageContainerActivity built by open; on looks up fragments in it.
     */
    FragmentActivity page;
    /**
     * The root view of the fragment that on last waited for; every view look-up searches only this
     * view.
     */
    View screen;

    Screens() {
        // The SDK is reset before the server is taken and before this object becomes
        // GlobalListener.callback, so state from an earlier test can't reach it.
        TestSupport.resetSdk();
        server = TestSupport.server();
        GlobalListener.callback = this;
    }

    /** The game's start, permissions granted. */
    void init() {
        SdkEntry.getInstance().initApplication(app);
        // Permissions are granted after initApplication and before init, so init finds them
        // granted and does not ask for them.
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.getInstance().init(game, this);
        // Returns only once onInitSuccess has set initialized; onInitFail records nothing.
        until(new Callable<Boolean>() {
            public Boolean call() { return initialized; }
        });
    }

    /** The game's login button. */
    Screens sdkLogin() {
        SdkEntry.getInstance().login(game);
        // login starts an activity from the game; open builds the page from that started intent.
        return open(game);
    }

    <T extends Dialog> T dialog(final Class<T> type) {
        until(new Callable<Boolean>() {
            // The dialog must be the latest one, of the asked type, and showing; isInstance is
            // false for null, so the wait goes on while no dialog exists.
            public Boolean call() { return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(); }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    StubServer.Account account(String password) {
        // The name is "u" plus the last nine digits of nanoTime, so accounts made in one run
        // seldom clash; for example nanoTime 12345678901234 gives "u678901234".
        return server.newAccount("u" + System.nanoTime() % 1000000000, password);
    }

    /** Opens the login page, or the one the game started. */
    Screens open(Activity... from) {
        // Clears any earlier result, so loggedIn waits for a login made on this page.
        login = null;
        // With an activity given, only the first one is used and the intent it started last is
        // taken; with none, an explicit intent for PageContainerActivity is built.
        Intent started = from.length > 0 ? shadowOf(from[0]).getNextStartedActivity()
                : new Intent(app, PageContainerActivity.class);
        // setup runs the activity through create, start and resume before it is returned.
        page = (FragmentActivity) Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        return this;
    }

    /** Waits for the screen with this tag; later look-ups are made in it. */
    Screens on(final String tag) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = page.getSupportFragmentManager().findFragmentByTag(tag);
                // A fragment can exist before it is resumed and has its view, so all three are
                // checked.
                return f != null && f.isResumed() && f.getView() != null;
            }
        });
        screen = page.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return this;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        // The cast is unchecked; a wrong view type fails with ClassCastException where the caller
        // uses the result.
        return (T) screen.findViewById(id);
    }

    String shown(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    Screens type(int id, String text) {
        ((TextView) v(id)).setText(text);
        return this;
    }

    Screens click(int id) {
        v(id).performClick();
        return this;
    }

    /** Taps the right-hand icon of a field. */
    void tapIcon(int id) {
        View field = v(id);
        // A down and an up event at x = width - 2, y = 5 hit the field's right edge; for a field
        // 600 px wide they land at x 598.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - 2, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
    }

    String toast() {
        // Running the main looper's queued work first lets pending toasts appear; the text
        // returned is that of the latest toast, which may be an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    String text(String name) {
        // The string resource is found by name at run time; an unknown name gives id 0, and
        // getString then throws Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    LoginResult loggedIn() {
        until(new Callable<Boolean>() {
            public Boolean call() { return login != null; }
        });
        return login;
    }

    /**
     * Only onInitSuccess and onLoginSuccess record anything; the other callbacks are ignored.
     */
    public void onInitSuccess() { initialized = true; }
    public void onInitFail(String s) {}
    public void onLoginSuccess(LoginResult r) { login = r; }
    public void onLoginFail(String s) {}
    public void onLogout() {}
    public void onExit() {}
    public void onChannelExit() {}
    public void onPayComplete(PayCallbackInfo info) {}
    public void onPaySuccess() {}
    public void onPayFail(String s) {}

    static void until(Callable<Boolean> cond) {
        TestSupport.waitFor(cond);
    }
}
