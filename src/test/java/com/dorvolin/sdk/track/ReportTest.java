/*
 * Checks that SdkEntry report calls and activity hooks turn into requests at the stub server,
 * which keeps each one in server.reports as a map of "api" and parameter names to values. setUp
 * resets the SDK and clears the TrackManager singleton, so no tracker carries over from another
 * test. find and await look up a report by api and key/value pairs. Values carry the per-instance
 * id, so they tell this test's reports apart from others in the same server list. The main looper
 * is idled to run posted work, and its clock is run forward to test the delayed heartbeat.
 */
package com.dorvolin.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvolin.TestSupport;
import com.dorvolin.channel.SSWLSdk;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.template.bean.RoleParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The game's reports and activity hooks, through SdkEntry (and SSWLSdk for uploadUserData), to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends TestSupport {
    private StubServer server;
    private Activity game;
    private SdkEntry sdk;
    /**
     * nanoTime gives each test instance its own suffix. Reports left by earlier tests then cannot
     * satisfy this test's lookups.
     */
    private final String id = String.valueOf(System.nanoTime());

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        // Clears the field named "instance" in TrackManager by reflection, so the next access
        // builds a fresh tracker.
        TestSupport.clear("com.dorvolin.sdk.module.track.TrackManager", "instance");
        server = TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkEntry.getInstance();
    }

    /** The first report of api whose params hold the key/value pairs, or null. */
    private Map<String, String> find(String api, String... kv) {
        // Scans the reports in arrival order. kv holds key/value pairs, read two at a time, so it
        // must have an even length. A key missing from a report gives null and fails the match.
        // For example, find("postData", "type", "start") matches the first report whose api is
        // postData and whose type is start.
        for (Map<String, String> r : server.reports) {
            boolean all = api.equals(r.get("api"));
            for (int i = 0; all && i < kv.length; i += 2) {
                all = kv[i + 1].equals(r.get(kv[i]));
            }
            if (all) {
                return r;
            }
        }
        return null;
    }

    private Map<String, String> await(final String api, final String... kv) {
        // Polls until some report matches, then runs find again to return it. The second find
        // returns the earliest match.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return find(api, kv) != null; }
        });
        return find(api, kv);
    }

    /** SdkEntry.init as the game calls it, with the permissions granted: tracking starts. */
    private void startSdk() {
        // The permissions are granted before init, which is the case where tracking starts.
        shadowOf(game.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        sdk.init(game, new SdkCallback() {
            public void onInitSuccess() { }
            public void onInitFail(String msg) { }
            public void onLoginSuccess(LoginResult result) { }
            public void onLoginFail(String msg) { }
            public void onLogout() { }
            public void onChannelExit() { }
            public void onPaySuccess() { }
            public void onPayFail(String msg) { }
        });
    }

    @Test
    public void reportsReachTheServerWithTheirValues() throws Exception {
        startSdk();
        sdk.reportLaunch(game, "g" + id, "u" + id);
        sdk.reportRoleLevel(game, "g" + id, "hero" + id, "7");
        sdk.reportRoleLevel(game, "g" + id, "nolevel" + id, "");
        sdk.reportStatusDetail(game, "u" + id, "online");
        sdk.reportStatus(game, "away" + id);
        // The "abc" level throws NumberFormatException back to the caller. The role report for
        // "bad" is still expected at the server below.
        try {
            sdk.reportRoleLevel(game, "g" + id, "bad" + id, "abc");
            fail("a non-numeric level is not caught");
        } catch (NumberFormatException expected) {
        }
        assertEquals("g" + id, await("postData", "type", "start", "user_id", "u" + id).get("game_id"));
        assertEquals("online", await("postData", "type", "status", "user_id", "u" + id).get("status"));
        // reportStatus is given no user, and its report carries user_id "0".
        await("postData", "type", "status", "user_id", "0", "status", "away" + id);
        assertEquals("g" + id, await("postData", "type", "role", "game_role_name", "hero" + id, "game_role_level", "7").get("game_id"));
        await("postData", "type", "role", "game_role_name", "nolevel" + id, "game_role_level", "");
        await("postData", "type", "role", "game_role_name", "bad" + id, "game_role_level", "abc");
        // The game event uses the role name as user_id and carries the numeric level.
        assertEquals("7", await("postData", "event", "game", "user_id", "hero" + id).get("level"));
        await("postData", "event", "user", "game_id", "g" + id, "user_id", "u" + id);
        // The sleep and idle give the asynchronous sends time to finish and run the posted
        // main-looper work, so the two absence checks below are not just early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty level and a non-numeric level produce the role report but no game event.
        assertNull(find("postData", "event", "game", "user_id", "nolevel" + id));
        assertNull(find("postData", "event", "game", "user_id", "bad" + id));
    }

    @Test
    public void launchSendsTheHeartbeatFiveMinutesLater() {
        // There is no startSdk here: the launch report and its heartbeat are expected without
        // init.
        sdk.reportLaunch(game, "g" + id, "u" + id);
        await("postData", "type", "start", "user_id", "u" + id);
        // After 4 minutes there is no roleOnline report yet. One more minute brings the clock to 5
        // minutes, and the heartbeat arrives carrying the game id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(find("roleOnline", "user_id", "u" + id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("g" + id, await("roleOnline", "user_id", "u" + id).get("game_id"));
    }

    @Test
    public void uploadUserDataSendsTheRoleReports() {
        // Calls the channel class directly. The three types map to the apis createRole,
        // serverLogin and roleLevel. Only roleLevel carries the level, here 12.
        SSWLSdk channel = new SSWLSdk();
        String[] types = {"createRole", "enterServer", "levelUp"};
        for (String type : types) {
            RoleParam role = new RoleParam();
            role.setType(type);
            role.setServerId("9");
            role.setRoleId("r" + id);
            role.setRoleLevel(12);
            channel.uploadUserData(game, role);
        }
        assertNull(await("createRole", "server_id", "9", "role_id", "r" + id).get("level"));
        assertNull(await("serverLogin", "server_id", "9", "role_id", "r" + id).get("level"));
        await("roleLevel", "server_id", "9", "role_id", "r" + id, "level", "12");
    }

    @Test
    public void exitStopsTheAntiAddictionService() {
        sdk.exit(game);
        // exit must have stopped a service, and the stopped intent names AntiAddictionService.
        Intent stopped = shadowOf(game.getApplication()).getNextStoppedService();
        assertEquals(AntiAddictionService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void hooksReachTrackManagerWhichSendsOnceStarted() throws Exception {
        // These calls come before init, and after the sleep and idle there is still no launch
        // event. Once startSdk runs, the held events are sent: first checkPost, then the game
        // event with level 3, then launch, resume and pause. Each carries the activity class name
        // as page, and launch carries the role name as user_id.
        sdk.reportRoleLevel(game, "g" + id, "hero" + id, "3");
        sdk.onCreate(game, null);
        sdk.onResume(game);
        sdk.onPause(game);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find("postData", "event", "launch", "game_id", "g" + id));

        startSdk();
        String page = game.getClass().getName();
        await("checkPost");
        assertEquals("3", await("postData", "event", "game", "game_id", "g" + id).get("level"));
        await("postData", "event", "launch", "game_id", "g" + id, "user_id", "hero" + id, "page", page);
        await("postData", "event", "resume", "game_id", "g" + id, "page", page);
        await("postData", "event", "pause", "game_id", "g" + id, "page", page);

        // onActivityResult is checked only by a "UserCenter" log line that contains the request
        // code 7.
        sdk.onActivityResult(game, 7, Activity.RESULT_OK, null);
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserCenter")) {
            reached |= item.msg.contains("requestCode=7");
        }
        assertTrue(reached);
    }
}
