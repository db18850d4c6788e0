/*
 * Tests SdkEntry.pay from the game's call through to the result the game receives, against
 * StubServer. setUp makes a new account, logs it in, puts its token in BaseSdkConfig.TOKEN and
 * inits the SDK with a callback that appends "paid" or "fail: " plus the message to results. Each
 * test presses pay, which catches the intent the game started and builds PayActivity from it.
 * waitForPage waits for the WebView to load, order finds the server's order by the game's trade
 * number, and finishPage acts out the H5 page's last navigation and waits for a result.
 */
package com.dorvolin.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.api.callback.SdkCallback;
import com.dorvolin.sdk.api.model.LoginResult;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** SdkEntry.pay as the game's pay button reaches it: PayActivity, its H5 page and the order query. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends TestSupport {
    private StubServer server;
    private StubServer.Account account;
    private Activity game;
    /**
     * Pay outcomes in arrival order; the waits in these tests end once it is non-empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        server = TestSupport.server();
        // nanoTime makes the account name unique, so tests that share the server don't reuse an
        // account.
        String name = "pay" + System.nanoTime();
        server.newAccount(name, "pw123456");
        account = server.login(name);
        // Orders are made with this token; the refused-order test clears it.
        BaseSdkConfig.TOKEN = account.token;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the two pay callbacks record anything; the others are empty.
        SdkEntry.getInstance().init(game, new SdkCallback() {
            public void onInitSuccess() { }
            public void onInitFail(String msg) { }
            public void onLoginSuccess(LoginResult result) { }
            public void onLoginFail(String msg) { }
            public void onLogout() { }
            public void onChannelExit() { }
            public void onPaySuccess() { results.add("paid"); }
            public void onPayFail(String msg) { results.add("fail: " + msg); }
        });
    }

    /** Presses pay in the game and opens the pay screen it starts. */
    private PayActivity pay(String cpTradeSn) {
        // From the order fields the first test checks, the arguments are role id "r1", role name
        // "hero", role level "3", the trade number, money "6.0", goods id "gem60", goods name "60
        // gems", a description "60 shiny gems" that is not checked, server id "s1" and ext info
        // "ext".
        SdkEntry.getInstance().pay(game, "r1", "hero", "3", cpTradeSn, "6.0", "gem60", "60 gems", "60 shiny gems", "s1", "ext");
        // The intent the pay call started from the game is the one PayActivity is built with.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static WebView web(Activity pay) {
        return (WebView) pay.findViewById(R.id.wv_pay);
    }

    private static void waitForPage(final Activity pay) {
        TestSupport.waitFor(new Callable<Boolean>() {
            // Any loaded URL counts, so this returns as soon as the page starts to load.
            public Boolean call() { return shadowOf(web(pay)).getLastLoadedUrl() != null; }
        });
    }

    private StubServer.Order order(String cpTradeSn) {
        // Scans every order on the server for the trade number and returns null when none has it.
        for (StubServer.Order o : server.orders.values()) {
            if (cpTradeSn.equals(o.cpTradeSn)) {
                return o;
            }
        }
        return null;
    }

    /** The H5 page ends by going to the pay check address. */
    private void finishPage(Activity pay, String orderSn) {
        WebView web = web(pay);
        // Calls the page's WebViewClient directly with the pay check URL (ct=index&ac=jc); true
        // means the client handled the URL itself, and the pay query follows from that.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://127.0.0.1:" + server.port() + "/pay/?ct=index&ac=jc&order_sn=" + orderSn));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return !results.isEmpty(); }
        });
    }

    @Test
    public void payCreatesTheOrderShowsItsPageAndQueriesItWhenThePageEnds() {
        String cp = "cp" + System.nanoTime();
        PayActivity pay = pay(cp);
        waitForPage(pay);
        StubServer.Order order = order(cp);
        assertEquals(account.uid, order.uid);
        // The fields are joined with "|" so a single assertion compares them all.
        assertEquals("6.0|s1|r1|hero|3|gem60|60 gems|ext", order.money + "|" + order.serverId + "|" + order.roleId + "|"
                + order.roleName + "|" + order.roleLevel + "|" + order.goodsId + "|" + order.goodsName + "|" + order.extInfo);
        // The page shown is the server's web pay page for the order just created.
        assertTrue(shadowOf(web(pay)).getLastLoadedUrl().endsWith("ac=web&order_sn=" + order.orderSn));

        finishPage(pay, order.orderSn);
        // The order was never paid, so the query reports failure with the server's message and the
        // pay screen closes.
        assertEquals("fail: 订单未支付", results.get(0));
        assertTrue(pay.isFinishing());

        // Cleared so the second round's outcome is the only entry.
        results.clear();
        String cp2 = "cp" + System.nanoTime();
        PayActivity pay2 = pay(cp2);
        waitForPage(pay2);
        // The order is marked paid on the server before the page ends, so the query finds it paid.
        server.pay(order(cp2).orderSn);
        // The game activity is finished before the page ends; the success still reaches the game's
        // callback.
        game.finish();
        finishPage(pay2, order(cp2).orderSn);
        assertEquals("[paid]", results.toString());
    }

    @Test
    public void leavingThePageBeforePayingFails() {
        PayActivity pay = pay("cp" + System.nanoTime());
        waitForPage(pay);
        // Going back before the page ends reports a cancellation failure with its own message.
        pay.onBackPressed();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return !results.isEmpty(); }
        });
        assertEquals("[fail: 支付已取消]", results.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anOrderRefusedByTheServerFailsWithItsMessage() {
        // With no token the server refuses to create the order; its message is passed on, no order
        // is stored and the page never loads.
        BaseSdkConfig.TOKEN = null;
        String cp = "cp" + System.nanoTime();
        PayActivity pay = pay(cp);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return !results.isEmpty(); }
        });
        assertEquals("[fail: 登录已过期，请重新登录]", results.toString());
        assertEquals(null, order(cp));
        assertEquals(null, shadowOf(web(pay)).getLastLoadedUrl());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anExistingOrderIsShownWithoutCreatingAnother() throws Exception {
        // The intent already carries order_sn and h5_url, as the SDK would pass them for an order
        // that exists.
        Intent intent = new Intent(game, PayActivity.class);
        intent.putExtra("order_sn", "SN-dual");
        intent.putExtra("h5_url", "https://pay.example/h5?order_sn=SN-dual");
        intent.putExtra("money", "6.0");
        int before = server.orders.size();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The given h5_url is loaded as it is.
        assertEquals("https://pay.example/h5?order_sn=SN-dual", shadowOf(web(pay)).getLastLoadedUrl());
        // The 300 ms pause gives any background order request time to reach the server before the
        // count is compared.
        Thread.sleep(300);
        assertEquals(before, server.orders.size());
        assertFalse(pay.isFinishing());
    }
}
