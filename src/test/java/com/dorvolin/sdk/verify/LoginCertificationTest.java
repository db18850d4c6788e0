/*
 * Logs an unverified account in through PageContainerActivity while the SDK config asks for real
 * names, and checks that the certification screen is shown and then passes its outcome into the
 * login. setUp installs the Game recorder as GlobalListener.callback and saves a login token, so
 * the page auto-logs in. loginUntilCertification sets the config flags, waits for the config to
 * load, then builds the page and waits for the submit button. The tests either submit a minor's
 * card or press skip, then wait for onLoginSuccess. tearDown resets the config the tests changed.
 */
package com.dorvolin.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.api.callback.GlobalCallback;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.api.model.PayCallbackInfo;
import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.listener.GlobalListener;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.InitApi;
import stubserver.StubServer;

/** Login of an unverified account when the config asks for real names: PageContainerActivity shows the certification screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginCertificationTest extends TestSupport {
    /** The game's side of the SDK: records what reaches it. */
    static class Game implements GlobalCallback {
        /**
         * Set by onLoginSuccess; a non-null value is the signal waitForLogin polls for.
         */
        LoginResult login;
        boolean loggedOut;

        public void onInitSuccess() {}
        public void onInitFail(String msg) {}
        public void onLoginSuccess(LoginResult r) { login = r; }
        public void onLoginFail(String msg) {}
        public void onLogout() { loggedOut = true; }
        public void onExit() {}
        public void onPayComplete(PayCallbackInfo info) {}
        public void onPayFail(String msg) {}
    }

    private final Game game = new Game();
    private StubServer.Account account;

    @After
    public void tearDown() {
        // The tests put keys into the shared InitApi config, so it is reset to keep them from
        // reaching later tests.
        InitApi.reset();
    }

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        GlobalListener.callback = game;
        StubServer server = TestSupport.server();
        String name = "login" + System.nanoTime();
        server.newAccount(name, "pw123456");
        account = server.login(name);
        // the auto login that PageContainerActivity starts with
        PrefsUtils.saveLoginToken(RuntimeEnvironment.getApplication(), name, account.token);
    }

    private Activity loginUntilCertification(boolean force) {
        // the SDK config of the stand-in server asks for real names
        InitApi.config.put("loginNeedVerified", true);
        // The flags go in before loadSdkConfig, because the SDK receives the config when that load
        // runs.
        InitApi.config.put("loginForceVerified", force);
        final boolean[] loaded = new boolean[1];
        // The load must finish before the page is built, so the page sees the real-name settings.
        LoginManager.getInstance().loadSdkConfig(RuntimeEnvironment.getApplication(), new ResultCallback() {
            public void onSuccess(BaseResult result) { loaded[0] = true; }
            public void onFail(int code, String msg) {}
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded[0];
            }
        });
        final Activity page = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // Once the login page finds btn_submit, the certification screen is showing.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.btn_submit) != null;
            }
        });
        return page;
    }

    private void waitForLogin() {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.login != null;
            }
        });
    }

    @Test
    public void forcedCertificationCannotBeSkippedAndCarriesTheResultIntoTheLogin() {
        Activity page = loginUntilCertification(true);
        // When certification is forced, skip is GONE.
        assertEquals(View.GONE, page.findViewById(R.id.tv_skip).getVisibility());

        // A 15-year-old logs in as underage with age 15 and a positive allowed play time. The
        // account is marked verified, and the page finishes.
        CertificationTest.submit(page, "王五", CertificationTest.cardOfAge(15));
        waitForLogin();
        assertEquals(account.uid, game.login.getUserId());
        assertEquals(1, game.login.getUnderage());
        assertEquals(15, game.login.getAge());
        assertTrue(game.login.getAllowedPlayTime() > 0);
        assertEquals(1, account.isVerified);
        assertTrue(page.isFinishing());
    }

    @Test
    public void optionalCertificationCanBeSkipped() {
        Activity page = loginUntilCertification(false);
        View skip = page.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Skipping still completes the login, but the account stays unverified.
        skip.performClick();
        waitForLogin();
        assertEquals(account.uid, game.login.getUserId());
        assertEquals(0, account.isVerified);
        assertTrue(page.isFinishing());
    }
}
