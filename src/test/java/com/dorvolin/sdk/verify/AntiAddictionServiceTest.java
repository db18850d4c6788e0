/*
 * Runs AntiAddictionService on a 60-second play limit and moves the main looper clock forward to
 * see when it ends the session. The shared Game callback, installed in GlobalListener.callback,
 * records the logout the service triggers. One test lets the limit pass and checks the logout, the
 * toast and the service stopping itself. The other destroys the service first and checks that
 * nothing fires.
 */
package com.dorvolin.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.listener.GlobalListener;
import com.dorvolin.sdk.services.AntiAddictionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The anti-addiction service counts the play time down on the main looper, with the clock run forward. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionServiceTest extends TestSupport {
    /**
     * Reuses LoginCertificationTest's recorder. Only its loggedOut flag is read here.
     */
    private final LoginCertificationTest.Game game = new LoginCertificationTest.Game();

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        GlobalListener.callback = game;
    }

    private ServiceController<AntiAddictionService> start(int seconds) {
        // The intent carries the uid and the limit in seconds. create() then startCommand(flags 0,
        // startId 1) runs the service as a real start would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntiAddictionService.class)
                .putExtra("uid", "10001").putExtra("limit_total_play_time", seconds);
        return Robolectric.buildService(AntiAddictionService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void usedUpPlayTimeLogsThePlayerOutAndTellsHim() {
        ServiceController<AntiAddictionService> service = start(60);
        // At 59 seconds the 60-second limit has not passed. Two more seconds bring the clock to
        // 61, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(game.loggedOut);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(game.loggedOut);
        assertEquals(service.get().getString(R.string.com_dorvolin_anti_addiction_time_up), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void stoppedServiceEndsNothing() {
        start(60).destroy();
        // Two minutes past a destroyed service's limit, no logout arrives, so the countdown ends
        // with the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertFalse(game.loggedOut);
    }
}
