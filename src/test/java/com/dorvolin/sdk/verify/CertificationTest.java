/*
 * Drives SdkEntry.verifyIdCard and verifyAge from a game activity through CertificationActivity,
 * with requests made as a fresh stub-server account. setUp creates and logs in the account and
 * sets BaseSdkConfig.TOKEN to its token. openedScreen checks that the SDK started
 * CertificationActivity and builds it from that intent. submit fills the name and card fields and
 * clicks submit; it and cardOfAge are static, so LoginCertificationTest uses them too. The
 * assertions check the callback values, the account fields the server recorded, and the values
 * saved in prefs.
 */
package com.dorvolin.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.callback.VerifyAgeCallback;
import com.dorvolin.sdk.api.callback.VerifyIdCardCallback;
import com.dorvolin.sdk.api.model.VerifyResult;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** SdkEntry.verifyIdCard / verifyAge from a game activity, through CertificationActivity and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest extends TestSupport {
    /**
     * An 18-character card that the tests treat as belonging to an adult.
     */
    static final String ADULT_CARD = "11010519491231002X";
    private Activity game;
    private StubServer.Account account;

    /** An 18-character card of someone born the given number of years ago. */
    static String cardOfAge(int years) {
        // Builds 6 characters, then the birth date as yyyyMMdd, then 4 characters, 18 in all. The
        // date goes one day further back than the given number of years, so that year's birthday
        // has already passed. For example, cardOfAge(12) gives someone born 12 years and one day
        // ago, whose age is 12.
        return "110105" + LocalDate.now().minusYears(years).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    /** Fills the certification screen shown in the activity and presses submit. */
    static void submit(Activity screen, String name, String card) {
        ((EditText) screen.findViewById(R.id.et_real_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_id_card)).setText(card);
        // Uses only the ids et_real_name, et_id_card and btn_submit, so it works on any screen
        // with those views, including PageContainerActivity.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        StubServer server = TestSupport.server();
        String name = "cert" + System.nanoTime();
        server.newAccount(name, "pw123456");
        account = server.login(name);
        // Later SDK requests go out with this account's token, so the server updates this account.
        BaseSdkConfig.TOKEN = account.token;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity openedScreen() {
        // Takes the intent the SDK started from the game activity and checks its target. Idling
        // afterwards runs work the screen posted in setup.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void verifyIdCardChecksTheCardSendsItAndReturnsTheSavedResultLater() throws Exception {
        final VerifyResult[] got = new VerifyResult[1];
        VerifyIdCardCallback cb = new VerifyIdCardCallback() {
            @Override
            public void onVerified(VerifyResult result) {
                got[0] = result;
            }

            @Override
            public void onFail(String error) {
            }
        };
        SdkEntry.getInstance().verifyIdCard(game, cb);
        final Activity screen = openedScreen();

        // A 13-character card fails the local check: the error toast is shown, and the server
        // never receives it, so account.idCard stays empty.
        submit(screen, "张三", "1101051949123");
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.com_dorvolin_toast_idcard_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", account.idCard);

        submit(screen, "张三", ADULT_CARD);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        // An adult comes back verified, not underage, with an allowed play time of 0.
        assertEquals(1, got[0].getIsVerified());
        assertEquals(0, got[0].getUnderage());
        assertEquals(0, got[0].getAllowedPlayTime());
        assertEquals(ADULT_CARD, account.idCard);
        assertEquals(1, PrefsUtils.getPrefs(game).getInt("is_verified", 0));
        assertTrue(screen.isFinishing());

        // The second call starts no activity. It answers from the saved prefs straight away, so
        // got[0] is already set when it is read below.
        got[0] = null;
        SdkEntry.getInstance().verifyIdCard(game, cb);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(got[0].getAge(), PrefsUtils.getPrefs(game).getInt("age", -1));
        assertEquals(1, got[0].getIsVerified());
    }

    @Test
    public void verifyAgeGivesTheUnderageFlagOfAMinor() {
        final Integer[] underage = new Integer[1];
        SdkEntry.getInstance().verifyAge(game, new VerifyAgeCallback() {
            @Override
            public void onSuccess(int u) {
                underage[0] = u;
            }

            @Override
            public void onFail(String error) {
            }
        });
        Activity screen = openedScreen();
        // verifyAge shows the skip control, unlike the forced login case in
        // LoginCertificationTest.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_skip).getVisibility());
        submit(screen, "李四", cardOfAge(12));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return underage[0] != null;
            }
        });
        // A 12-year-old is reported as underage 1. The server stores age 12, and prefs hold
        // underage 1 and a positive play_time.
        assertEquals(1, (int) underage[0]);
        assertEquals(12, account.age);
        assertEquals(1, PrefsUtils.getPrefs(game).getInt("underage", -1));
        assertTrue(PrefsUtils.getPrefs(game).getInt("play_time", 0) > 0);
    }
}
