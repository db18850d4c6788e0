/*
 * Robolectric tests that drive Tsdk the way a host platform does. TWSDK holds the context and
 * records the result codes, and each test calls one Tsdk entry point and then waits for the
 * matching code, or for a request to reach the StubServer. setUp clears static SDK state, grants
 * permissions, runs initApplication, attaches a freshly started activity and waits for init
 * success, so every test starts with the recorded codes equal to [1]. The tests cover forwarding
 * of activity events, the login JSON, pay extras and the paid result, exit and logout, and
 * filtering of role reports.
 */
package com.dorvolin.adapter;

import static com.dorvolin.template.GameCallback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.template.util.RoleUtils;
import com.tanwan.game.sdk.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Tsdk loaded by the host platform (the TWSDK stand-in), with a Robolectric activity as the host's. */
@RunWith(RobolectricTestRunner.class)
public class TsdkTest extends TestSupport {
    /**
     * One StubServer is shared by all tests; server() also points the dorvolin.server.url property
     * at its port.
     */
    private final StubServer server = TestSupport.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;
    private TWSDK tw;

    @Before
    public void setUp() {
        // Singletons survive between tests in the shared class loader, so they are cleared before
        // init runs again.
        TestSupport.resetSdk();
        // The application already holds PermissionHelper.REQUIRED_PERMISSIONS before
        // initApplication runs.
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        // api, started, resumes and later come from the static GameCallback import.
        api().initApplication(app);
        (tw = TWSDK.getInstance()).setContext(host = Robolectric.buildActivity(Activity.class).setup().get());
        // Tsdk init runs after TWSDK has been given the freshly started activity, which is also
        // kept as host for the started() checks.
        Tsdk.getInstance().init();
        // Blocks until TWSDK has recorded CODE_INIT_SUCCESS, up to the ten-second limit in
        // waitFor.
        await(TWSDK.CODE_INIT_SUCCESS);
    }

    /**
     * Polls the codes TWSDK has recorded, running the main looper between polls, until the code
     * appears or waitFor fails.
     */
    private void await(int code) {
        TestSupport.waitFor(() -> tw.getResults().contains(code));
    }

    @Test
    public void initSucceedsAndTheHostsActivityEventsReachSSWLSdkApi() {
        // The list is exactly [1], and setUp awaited CODE_INIT_SUCCESS, so that code is 1 and
        // nothing else was reported during init.
        assertEquals("[1]", tw.getResults().toString());
        // Takes the resume count before forwarding the host's onResume, then waits for it to rise,
        // which shows that the event passed through Tsdk.
        long before = resumes();
        tw.onResume();
        TestSupport.waitFor(() -> resumes() > before);
    }

    @Test
    public void loginHandsTheLoginJsonToTheHostThenSucceeds() throws Exception {
        // The name is unique per run because the StubServer and its accounts persist across tests.
        StubServer.Account a = server.newAccount("tw" + System.nanoTime(), "pw123456");
        // The account is marked verified on the server before any login happens.
        a.isVerified = 1;
        // Saves a server-issued token for this account, so login can proceed from the saved token
        // without typed credentials.
        PrefsUtils.saveLoginToken(host, a.userName, server.login(a.userName).token);
        Tsdk.getInstance().login();
        // Robolectric does not launch activities, so the test builds PageContainerActivity from
        // the intent the host started.
        Robolectric.buildActivity(PageContainerActivity.class, started(host)).setup();
        await(TWSDK.CODE_LOGIN_SUCCESS);
        JSONObject j = new JSONObject(tw.getLoginResult());
        // All three values are checked in one string; for example, uid 7, token abc and name tw1
        // must read 7abctw1.
        assertEquals(a.uid + a.token + a.userName, j.get("openid") + j.getString("access_token") + j.get("userName"));
        // uuid must be non-empty, while agent_id and site_id only need to be present.
        assertTrue(j.getString("uuid").length() > 0 && j.has("agent_id") && j.has("site_id"));
    }

    @Test
    public void payTurnsYuanIntoCentsCarriesTheOrderIdAndThePaidResultReachesTheHost() {
        // Sets the static token directly, so pay runs as a logged-in user without going through
        // the login screens.
        BaseSdkConfig.TOKEN = server.login(server.newAccount("twp" + System.nanoTime(), "pw").userName).token;
        TWPayParams p = new TWPayParams();
        p.setPrice(32.8);
        p.setBuyNum(2);
        p.setOrderID("cp" + System.nanoTime());
        Tsdk.getInstance().pay(p);
        Intent i = started(host);
        // money is 32.8 times 2, which is 65.6, and the game's order id appears twice, once as
        // cp_trade_sn and once as extinfo.
        assertEquals("65.6" + p.getOrderID() + p.getOrderID(),
                i.getStringExtra("money") + i.getStringExtra("cp_trade_sn") + i.getStringExtra("extinfo"));
        // Starts the pay page from the captured intent and takes its WebView.
        WebView web = Robolectric.buildActivity(PayActivity.class, i).setup().get().findViewById(R.id.wv_pay);
        // Waiting for a loaded URL gives the order request time to reach the server, which the
        // next line searches.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Finds the server's order number by matching cpTradeSn against the game's order id; get()
        // fails the test if no order was created.
        String sn = server.orders.values().stream().filter(o -> p.getOrderID().equals(o.cpTradeSn)).findFirst().get().orderSn;
        // The order is marked paid on the server before the page's result URL is simulated.
        server.pay(sn);
        // Hands the page the server's result URL for this order as if the WebView had navigated
        // there; the test then awaits CODE_PAY_SUCCESS.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://127.0.0.1:" + server.port() + "/pay/?ct=index&ac=jc&order_sn=" + sn);
        await(TWSDK.CODE_PAY_SUCCESS);
    }

    @Test
    public void exitReachesSSWLSdkApiWithNoHostResultAndLogoutSucceeds() {
        // exit stops a service, checked through the next stopped service Robolectric recorded, and
        // adds no code to the host's results.
        Tsdk.getInstance().exit();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Still [1], so exit reported nothing to the host.
        assertEquals("[1]", tw.getResults().toString());
        // Logout, unlike exit, does report to the host with its own success code.
        Tsdk.getInstance().logout();
        await(TWSDK.CODE_LOGOUT_SUCCESS);
    }

    /**
     * Seven reports go out for one role, and the server must end up with exactly three of them.
     */
    @Test
    public void submitExtraDataUploadsTypes2To4PassesOn5AndDropsTheRest() {
        String role = "twr" + System.nanoTime();
        // The three arrays are read by index, so report n has type types[n], level levels[n] and
        // guild guilds[n]; for example, index 5 is type 4 with the non-numeric level x.
        int[] types = {2, 3, 4, 5, 1, 4, 4};
        String[] levels = {"3", "3", "4", "4", "9", "x", "9"};
        // Guild ids are empty, null or set, so each kind of guild value is exercised.
        String[] guilds = {"", null, "12", "", "", "", "g1"};
        for (int n = 0; n < types.length; n++) {
            TWUserExtraData d = new TWUserExtraData();
            d.setDataType(types[n]);
            d.setRoleLevel(levels[n]);
            d.setGuildId(guilds[n]);
            // A fresh role id per run lets count() pick out only this test's reports from the
            // shared server.
            d.setRoleID(role);
            d.setServerID("s2");
            Tsdk.getInstance().submitExtraData(d);
        }
        // Waits for at least three reports; the assertion below then requires exactly three.
        TestSupport.waitFor(() -> count(role) >= 3);
        later();
        // The locally saved role ends with type exitServer at level 4 and the server holds three
        // reports, so the string must read exitServer 4 3.
        assertEquals("exitServer 4 3", RoleUtils.getRoleParam(app).getType() + " " + RoleUtils.getRoleParam(app).getRoleLevel() + " " + count(role));
    }

    /**
     * Counts the server reports whose role_id equals this test's role.
     */
    private long count(String role) {
        return server.reports.stream().filter(r -> role.equals(r.get("role_id"))).count();
    }
}
