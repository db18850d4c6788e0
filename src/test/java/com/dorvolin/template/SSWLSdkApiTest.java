/*
 * Tests SSWLSdkApi as the example game calls it, with GameCallback recording the game's callbacks.
 * The default is the SSWL channel (type 1). dual() puts SSWL_CHANNEL_TYPE 2 into the app meta-data
 * for dual-channel mode, where PartnerChannelSdk logs each call it receives in events.
 * PartnerApi's static state decides what the server answers for channel data and whether H5 pay is
 * used. setUp resets the SDK and all of this static state. Repeated login and pay calls are
 * debounced, so tests call later() before a repeat meant to go through.
 */
package com.dorvolin.template;

import static com.dorvolin.template.GameCallback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.TestSupport;
import com.dorvolin.channel.partner.PartnerChannelSdk;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.util.RoleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.PartnerApi;
import stubserver.StubServer;

/** SSWLSdkApi as the example game calls it: the SSWL channel (type 1), then dual-channel mode (type 2). */
@RunWith(RobolectricTestRunner.class)
public class SSWLSdkApiTest extends TestSupport {
    private final StubServer server = TestSupport.server();
    private GameCallback cb = new GameCallback();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = PartnerChannelSdk.events;
    /**
     * The live meta-data Bundle of the app's package info, so puts into it change the manifest
     * values.
     */
    private final Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        PartnerChannelSdk.account = PartnerChannelSdk.token = null;
        events.clear();
        PartnerApi.channelData.clear();
        PartnerApi.h5Pay = false;
    }

    private void dual() {
        meta.putInt("SSWL_CHANNEL_TYPE", 2);
    }

    private StubServer.Account account(int underage) {
        // A verified account with the given underage flag, logged in at the server so it has a
        // token.
        StubServer.Account a = server.newAccount("u" + System.nanoTime(), "pw123456");
        a.isVerified = 1;
        a.underage = underage;
        server.login(a.userName);
        return a;
    }

    @Test
    public void initNeedsInitApplicationAndReportsOnce() {
        try {
            // Calling init before initApplication must throw a RuntimeException whose message
            // names initApplication(this).
            api().init(Robolectric.buildActivity(Activity.class).get(), cb);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("initApplication(this)"));
        }
        TestSupport.resetSdk();
        GameCallback second = new GameCallback();
        // start(cb) inits with cb. A second init on the same activity with another callback must
        // produce nothing, so the expected record is "[init][]".
        api().init(start(cb), second);
        later();
        assertEquals("[init][]", cb.got + "" + second.got);
    }

    @Test
    public void loginIsDebouncedAndTheServersLoginReachesTheGameWithoutASecondCheck() {
        StubServer.Account a = account(1);
        Activity game = start(cb);
        // The saved token makes PageContainerActivity log in on its own. Only the first of the two
        // login calls starts a page, so no second activity follows.
        PrefsUtils.saveLoginToken(game, a.userName, a.token);
        api().login(game);
        api().login(game);
        Robolectric.buildActivity(PageContainerActivity.class, started(game)).setup();
        assertNull(shadowOf(game).getNextStartedActivity());
        cb.await("login");
        // Joins token, uid, name and underage 1 so that one comparison covers all four.
        assertEquals(a.token + a.uid + a.userName + 1, cb.login.getToken() + cb.login.getUserId()
                + cb.login.getUserName() + cb.login.getUnderage());
        // In type 1 mode the login is not sent for a channel check.
        assertTrue(PartnerApi.channelLogins.isEmpty());
        Intent s = shadowOf(app).getNextStartedService();
        // After login, the anti-addiction service starts with the account's uid and a positive
        // time limit.
        assertEquals(AntiAddictionService.class.getName() + a.uid, s.getComponent().getClassName() + s.getStringExtra("uid"));
        assertTrue(s.getIntExtra("limit_total_play_time", 0) > 0);
    }

    @Test
    public void logoutStopsAntiAddictionAndExitGivesChannelExit() {
        Activity game = start(cb);
        api().logout(game);
        cb.await("logout");
        assertEquals(AntiAddictionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // exit returns true, and the game receives channelExit after logout.
        assertTrue(api().exit(game));
        assertEquals("[init, logout, channelExit]", cb.got.toString());
    }

    @Test
    public void payIsDebouncedAndOpensThePayPageWithPriceTimesCount() {
        Activity game = start(cb);
        PayParam p = new PayParam();
        // A price of 648 times a count of 2 is 1296, passed as money "12.96" (divided by 100). The
        // second pay call is debounced, so only one activity starts.
        p.setPrice(648);
        p.setCount(2);
        p.setCpOrderId("cp1");
        api().pay(game, p);
        api().pay(game, p);
        Intent i = started(game);
        assertEquals(PayActivity.class.getName() + "12.96cp1", i.getComponent().getClassName()
                + i.getStringExtra("money") + i.getStringExtra("cp_trade_sn"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void uploadUserDataSendsThreeTypesDropsOthersAndKeepsTheRoleForPay() {
        Activity game = start(cb);
        String role = "role" + System.nanoTime();
        // The four types yield three reports; exitServer sends nothing.
        for (String type : new String[]{"createRole", "enterServer", "levelUp", "exitServer"}) {
            RoleParam r = new RoleParam();
            r.setType(type);
            r.setServerId("s9");
            r.setRoleId(role);
            r.setRoleLevel(7);
            api().uploadUserData(game, r);
        }
        // Each entry is 15 or 16 characters, so any two reach at most 31. A length of 37 therefore
        // needs all three. later() then leaves time for any fourth report to show in the
        // comparison.
        TestSupport.waitFor(() -> reports(role).length() >= 37);
        later();
        assertEquals("createRole s9 ,roleLevel s9 7,serverLogin s9 ,", reports(role));
        api().pay(game, new PayParam());
        // The pay page carries the level 7 kept from the last role upload.
        assertEquals("7", started(game).getStringExtra("game_role_level"));
    }

    /** The role's reports, sorted: the requests run side by side, so they may reach the server in any order. */
    private String reports(String roleId) {
        return server.reports.stream().filter(r -> roleId.equals(r.get("role_id"))).map(r -> r.get("api")
                + ' ' + r.get("server_id") + ' ' + r.getOrDefault("level", "") + ',').sorted().collect(Collectors.joining());
    }

    @Test
    public void lifecycleCallsReachBothChannelsAndThroughSSWLSdkTheSdkEntryHooks() throws Exception {
        dual();
        Activity g = start(cb);
        events.clear();
        long before = resumes();
        int calls = 0;
        // Calls every public method whose name starts with "on", passing the game for Activity, 0
        // for int, empty arrays for int[] and String[], and null for anything else. There are 17
        // such methods, and each leaves one partner event.
        for (Method m : SSWLSdkApi.class.getMethods()) {
            if (!m.getName().startsWith("on")) continue;
            Class<?>[] t = m.getParameterTypes();
            Object[] args = new Object[t.length];
            for (int k = 0; k < t.length; k++) {
                args[k] = t[k] == Activity.class ? g : t[k] == int.class ? 0 : t[k] == int[].class ? new int[0]
                        : t[k] == String[].class ? new String[0] : null;
            }
            m.invoke(api(), args);
            calls++;
        }
        assertEquals(17, calls);
        assertEquals(17, events.size());
        assertTrue(events.containsAll(Arrays.asList("onLaunchNewIntent", "onActivityResult:0", "onRequestPermissionsResult:0")));
        // The resume report count rises, so onResume also reached SdkEntry's tracking.
        TestSupport.waitFor(() -> resumes() > before);
    }

    @Test
    public void dualModeStartsSswlFirstAndServerFlag0FallsBackToType1() {
        dual();
        // The server's channel data answers with flag "0". The first start in dual mode still runs
        // the partner's initApplication and init, and then saves "0" as the extra channel flag.
        // After a reset, the saved flag makes the next start use type 1, so the partner gets no
        // calls.
        PartnerApi.channelData.put("1001", "0");
        start(cb);
        assertEquals("[initApplication, init][init]", events + "" + cb.got);
        TestSupport.waitFor(() -> "0".equals(RoleUtils.getExtraChannelFlag(app)));
        TestSupport.resetSdk();
        events.clear();
        start(cb = new GameCallback());
        assertEquals("[][init]", events + "" + cb.got);
    }

    @Test
    public void dualModeLoginIsCheckedByTheServerAndFailuresLogOutOrReport404() {
        dual();
        // With this flag set, the anti-addiction service is not started after login.
        meta.putBoolean("SSWL_GAME_HANDLE_ANTI_ADDICTION", true);
        StubServer.Account a = account(1);
        String channelToken = PartnerChannelSdk.token = a.token;
        PartnerChannelSdk.account = a.userName;
        Activity game = start(cb);
        api().login(game);
        cb.await("login");
        // The user id and token come from the server, and the code is the channel token.
        assertEquals(a.uid + a.token + channelToken, cb.login.getUserId() + cb.login.getToken() + cb.login.getCode());
        assertNull(shadowOf(app).getNextStartedService());
        later();
        // A forged channel token makes the server check fail, and the game is logged out. With no
        // channel account, login fails with "404", and a status report reaches PartnerApi.
        PartnerChannelSdk.token = "forged";
        api().login(game);
        cb.await("logout");
        later();
        PartnerChannelSdk.account = null;
        api().login(game);
        cb.await("loginFail 404");
        TestSupport.waitFor(() -> !PartnerApi.appStatus.isEmpty());
    }

    @Test
    public void dualModePayOrdersFirstThenH5OrChannelAndUnreportedOrdersAreReportedAtNextInit() {
        dual();
        Activity game = start(cb);
        PayParam p = new PayParam();
        p.setPrice(600);
        // With no logged-in token, pay shows a dialog. Its positive button (-1) logs the player
        // out.
        api().pay(game, p);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        cb.await("logout");

        StubServer.Account a = account(0);
        BaseSdkConfig.TOKEN = a.token;
        later();
        // An empty PayParam ends in payFail. Once h5Pay is on, a price of 600 creates a server
        // order of money 6.0 for the account, and the H5 url ends with the order number.
        api().pay(game, new PayParam());
        cb.await("payFail");
        PartnerApi.h5Pay = true;
        later();
        api().pay(game, p);
        Intent i = started(game);
        StubServer.Order o = server.orders.get(i.getStringExtra("order_sn"));
        assertEquals(a.uid + "6.0", o.uid + o.money);
        assertTrue(i.getStringExtra("h5_url").endsWith(o.orderSn));

        PartnerApi.h5Pay = false;
        later();
        api().pay(game, p);
        // With H5 off, the channel pays and the callback count reaches 4. The order number is the
        // latest partner event with its first four characters removed.
        TestSupport.waitFor(() -> cb.got.size() == 4);
        String sn = events.get(events.size() - 1).substring(4);
        // the game's activity is closing: the one shown now reports and queries the order
        Robolectric.buildActivity(Activity.class).setup();
        game.finish();
        later();
        api().pay(game, p);
        TestSupport.waitFor(() -> cb.got.size() == 5);
        String sn2 = events.get(events.size() - 1).substring(4);
        // Both channel orders failed as unpaid and are kept as pending orders in the order they
        // were placed.
        assertEquals("[init, logout, payFail 金额错误, payFail 订单未支付, payFail 订单未支付][" + sn + ", " + sn2 + "]",
                cb.got + "" + Arrays.asList(RoleUtils.getPendingOrders(app)));
        // Once both orders are paid at the server, a new start must return in under 2 seconds. sn2
        // is reported later and the pending list empties.
        server.pay(sn);
        server.pay(sn2);
        TestSupport.resetSdk();
        long started = System.currentTimeMillis();
        start(new GameCallback());
        assertTrue(System.currentTimeMillis() - started < 2000);
        later();
        TestSupport.waitFor(() -> server.orders.get(sn2).reported && RoleUtils.getPendingOrders(app).length == 0);
    }
}
