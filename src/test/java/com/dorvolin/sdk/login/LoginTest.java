/*
 * Robolectric tests of the login screens. Each test opens the login page through the Screens
 * helper, types and clicks its way through fragments identified by tags, and then checks what the
 * StubServer holds and which login was reported. The tests cover registration and guest accounts,
 * input checks and saved-account choices, quick and automatic login, one-tap phone login,
 * cloud-game login read from a config file, dynamic passwords, SMS password recovery, and the
 * bind-phone reminder after login. Server tables such as UserApi.smsCodes and InitApi.config are
 * static, so names and phone numbers are made unique with nanoTime.
 */
package com.dorvolin.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.analytics.CloudGame;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.utils.AccountHistory;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.widget.dialog.AgreementDialog;
import com.dorvolin.sdk.widget.dialog.BindPhoneDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.InitApi;
import stubserver.StubServer;
import stubserver.UserApi;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {
    /**
     * A new Screens is made for each test; s.login stays null until a login is reported, and
     * several tests assert that before finishing a flow.
     */
    private final Screens s = new Screens();

    /** One-tap and cloud-game state outlives a test. */
    @After
    public void tearDown() throws Exception {
        // The one-tap manager singleton is dropped, so the next test builds a new one from its own
        // config.
        TestSupport.clear("com.dorvolin.sdk.analytics.PhoneAuthManager", "instance");
        // The static gameType is set back to -1 through reflection, so later tests do not keep the
        // 2 that the cloud-game test feeds into CloudGame.init.
        Field type = CloudGame.class.getDeclaredField("gameType");
        type.setAccessible(true);
        type.setInt(null, -1);
    }

    /**
     * With no saved account the page opens on register; the helper then switches to account login
     * and asserts the tag.
     */
    private void toAccountLogin() {
        s.open().on("account_register_tag").click(R.id.tv_go_account_login).on("account_login_tag");
    }

    /**
     * Waits until the server has issued an SMS code for the phone; the code is then read from
     * UserApi.smsCodes.
     */
    private void untilSms(final String phone) {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() { return UserApi.smsCodes.containsKey(phone); }
        });
    }

    @Test
    public void registersAnAccountAndAGuest() {
        // nanoTime modulo 100000000 leaves at most eight digits after the prefix, for example
        // new12345678.
        String name = "new" + System.nanoTime() % 100000000;
        s.open().on("account_register_tag").type(R.id.et_account, name).type(R.id.et_pwd, "secret12").click(R.id.btn_register);
        assertEquals(name, s.loggedIn().getUserName());

        // Clearing the SDK prefs forgets the just-registered account, so the next open lands on
        // register again.
        PrefsUtils.getPrefs(s.app).edit().clear().commit();
        s.open().on("account_register_tag").click(R.id.btn_guest).on("save_guest_account_tag");
        // The guest account is found through the token the SDK now holds in BaseSdkConfig.TOKEN.
        StubServer.Account guest = s.server.byToken(BaseSdkConfig.TOKEN);
        // endsWith allows a label before the shown name and password.
        assertTrue(s.shown(R.id.tv_account).endsWith(guest.userName) && s.shown(R.id.tv_pwd).endsWith(guest.password));
        // No login is reported until the guest presses the enter-game button.
        assertNull(s.login);
        s.click(R.id.btn_enter_game);
        assertEquals(guest.userName, s.loggedIn().getUserName());
    }

    @Test
    public void accountLoginChecksInputOffersSavedAccountsAndLinks() {
        // The account exists on the server with password right123 and is also saved locally, so
        // the page opens on quick login.
        StubServer.Account a = s.account("right123");
        AccountHistory.saveAccount(s.app, a.userName, "right123");
        s.open().on("quick_login_tag").click(R.id.tv_other_account).on("account_login_tag");
        // Submitting an empty account fails first, with the account error.
        s.click(R.id.btn_login);
        assertEquals(s.text("com_dorvolin_toast_account_error"), s.toast());
        // a! is rejected with the same account message.
        s.type(R.id.et_account, "a!").click(R.id.btn_login);
        assertEquals(s.text("com_dorvolin_toast_account_error"), s.toast());
        // A valid account with an empty password gets the password error.
        s.type(R.id.et_account, a.userName).click(R.id.btn_login);
        assertEquals(s.text("com_dorvolin_toast_pwd_error"), s.toast());
        // The click on cb_term turns the agreement off, so login is blocked with the terms
        // reminder; the next statement clicks it again to turn it back on.
        s.type(R.id.et_pwd, "right123").click(R.id.cb_term).click(R.id.btn_login);
        assertEquals(s.text("com_dorvolin_toast_remind_read_term"), s.toast());
        assertNull(s.login);
        s.click(R.id.cb_term).type(R.id.et_account, "").type(R.id.et_pwd, "");

        // The icon in the account field opens a popup list of saved accounts, and picking row 0
        // fills in both name and password.
        s.tapIcon(R.id.et_account);
        ListView list = (ListView) shadowOf(s.app).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(a.userName + "/right123", s.shown(R.id.et_account) + "/" + s.shown(R.id.et_pwd));
        // The password field's icon switches between shown and hidden text, so two taps return it
        // to hidden.
        s.tapIcon(R.id.et_pwd);
        assertEquals(HideReturnsTransformationMethod.getInstance(), ((EditText) s.v(R.id.et_pwd)).getTransformationMethod());
        s.tapIcon(R.id.et_pwd);
        assertTrue(((EditText) s.v(R.id.et_pwd)).getTransformationMethod() != HideReturnsTransformationMethod.getInstance());

        TextView term = s.v(R.id.tv_term);
        // The terms text holds exactly two links; each one opens the web fragment with an https
        // URL, and back returns to account login.
        ClickableSpan[] links = ((Spanned) term.getText()).getSpans(0, term.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(term);
            assertTrue(shadowOf((WebView) s.on("webview_tag").v(R.id.wv_content)).getLastLoadedUrl().startsWith("https://"));
            s.click(R.id.tv_back).on("account_login_tag");
        }
        // Retrieve-password and register each return to account login through their back button.
        s.click(R.id.tv_go_retrieve_pwd).on("retrieve_pwd_tag").click(R.id.tv_back).on("account_login_tag");
        s.click(R.id.tv_go_account_register).on("account_register_tag").click(R.id.tv_back).on("account_login_tag");
        s.type(R.id.et_pwd, "wrong999").click(R.id.btn_login);
        // The wrong-password message comes from the server asynchronously, so the toast is polled
        // rather than checked at once.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() { return "帐号或密码错误".equals(s.toast()); }
        });
        s.type(R.id.et_pwd, "right123").click(R.id.btn_login);
        // A successful login reports the account's uid and finishes the login page.
        assertEquals(a.uid, s.loggedIn().getUserId());
        assertTrue(s.page.isFinishing());
    }

    @Test
    public void quickLoginByTokenOrPasswordAndAutoLoginUntilLogout() {
        StubServer.Account saved = s.account("saved123");
        // s.server.login returns the new account with a server-issued token, which is saved
        // locally as a token account.
        StubServer.Account byToken = s.server.login(s.account("x").userName);
        AccountHistory.saveAccount(s.app, saved.userName, "saved123");
        AccountHistory.saveTokenAccount(s.app, byToken.userName, byToken.token);
        s.open().on("quick_login_tag");
        ((ListView) s.v(R.id.lv_accounts)).performItemClick(null, 1, 1);
        // Row 1 is the token account here and row 0 the password account.
        s.click(R.id.btn_login);
        assertEquals(byToken.uid, s.loggedIn().getUserId());

        // Opening again logs straight in with the stored token and never shows the quick-login
        // fragment.
        s.open();
        assertEquals(byToken.uid, s.loggedIn().getUserId());
        assertNull(s.page.getSupportFragmentManager().findFragmentByTag("quick_login_tag"));

        // After logout the next open stops at quick login, showing the last account and reporting
        // no login.
        SdkEntry.getInstance().logout(Robolectric.buildActivity(Activity.class).setup().get());
        s.open().on("quick_login_tag");
        assertNull(s.login);
        assertEquals(byToken.userName, s.shown(R.id.tv_account));
        ((ListView) s.v(R.id.lv_accounts)).performItemClick(null, 0, 0);
        // Row 0, the password account, logs in with its saved password.
        s.click(R.id.btn_login);
        assertEquals(saved.uid, s.loggedIn().getUserId());
    }

    @Test
    public void oneTapPhoneLoginAndItsOtherLoginAnswer() {
        // One-tap is switched on both in the server config and in the manifest meta-data before
        // init reads them.
        InitApi.reset();
        InitApi.config.put("oneKeyLoginEnabled", true);
        Bundle meta = shadowOf(s.app.getPackageManager()).getInternalMutablePackageInfo(s.app.getPackageName()).applicationInfo.metaData;
        meta.putString("SSWL_PHONE_AUTH_ENABLE", "true");
        meta.putString("SSWL_PHONE_AUTH_SDK_INFO", "test-key");
        // 10000000 plus nanoTime mod 90000000 always has eight digits, so the number has eleven;
        // for example, a remainder of 5 gives 13910000005.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        TelephonyManager tm = s.app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // With the +86 form of the number, the one-tap button leads to the register page instead
        // of a login.
        shadowOf(tm).setLine1Number("+86" + phone);
        s.init();
        s.sdkLogin().dialog(Dialog.class).getWindow().getDecorView().findViewWithTag("pns_login_btn").performClick();
        s.on("account_register_tag");

        // With the bare number the dialog shows it masked as the first three digits, four stars
        // and the last four, for example 139****5678.
        shadowOf(tm).setLine1Number(phone);
        Dialog auth = s.sdkLogin().dialog(Dialog.class);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) auth.getWindow().getDecorView().findViewWithTag("pns_number")).getText());
        auth.getWindow().getDecorView().findViewWithTag("pns_login_btn").performClick();
        assertEquals(phone, s.loggedIn().getUserName());
        // The server account is keyed by the phone number and records it as its phone.
        assertEquals(phone, s.server.accounts.get(phone).phone);

        // With prefs cleared, the switch control in the one-tap dialog leads to the register page.
        PrefsUtils.getPrefs(s.app).edit().clear().commit();
        s.sdkLogin().dialog(Dialog.class).getWindow().getDecorView().findViewWithTag("pns_switch").performClick();
        s.on("account_register_tag");
    }

    @Test
    public void cloudGameLoginWhenTheClientSaysGameType2() throws Exception {
        // config.json under files/zlmsg is written with gameType 2 and an openid before
        // CloudGame.init reads it.
        File dir = new File(s.app.getFilesDir(), "zlmsg");
        dir.mkdirs();
        String openId = "o" + System.nanoTime();
        Files.write(new File(dir, "config.json").toPath(), ("{\"gameType\":2,\"wxopenid\":\"" + openId + "\"}").getBytes());
        CloudGame.init(s.app);
        // The user name is the openid with a wx_ prefix; for example, o123 logs in as wx_o123.
        assertEquals("wx_" + openId, s.open().loggedIn().getUserName());
    }

    @Test
    public void dynamicPasswordLoginGoesOnAfterTheCode() {
        StubServer.Account a = s.account("right123");
        // Listing the user in UserApi.dynamicUsers makes the server ask for a dynamic code after
        // the password.
        UserApi.dynamicUsers.add(a.userName);
        toAccountLogin();
        s.type(R.id.et_account, a.userName).type(R.id.et_pwd, "right123").click(R.id.btn_login).on("dynamic_login_tag");
        // The tip names the account, and nothing is logged in until the code is confirmed.
        assertTrue(s.shown(R.id.tv_tips).contains(a.userName));
        assertNull(s.login);
        s.type(R.id.et_dynamic_pwd, UserApi.dynamicCodes.get(a.userName)).click(R.id.btn_confirm);
        String token = s.loggedIn().getToken();
        // The token reported after the code step is the account's server token.
        assertEquals(a.token, token);
    }

    @Test
    public void retrievesThePasswordBySmsAndLogsInWithIt() {
        final StubServer.Account a = s.account("oldpwd12");
        // The phone is set on the server-side account directly, so the recovery SMS is sent to it.
        a.phone = "138" + (10000000 + System.nanoTime() % 90000000);
        toAccountLogin();
        // Requesting a code by account name sends it to the bound phone.
        s.click(R.id.tv_go_retrieve_pwd).on("retrieve_pwd_tag").type(R.id.et_account, a.userName).click(R.id.tv_get_code);
        untilSms(a.phone);
        s.type(R.id.et_code, UserApi.smsCodes.get(a.phone)).click(R.id.btn_next);
        // The new-password step appears only after the server accepts the code, so it is polled.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() { return s.v(R.id.ll_step_pwd).isShown(); }
        });
        s.type(R.id.et_new_pwd, "newpwd34").click(R.id.btn_confirm).on("account_login_tag");
        s.type(R.id.et_account, a.userName).type(R.id.et_pwd, "newpwd34").click(R.id.btn_login);
        assertEquals(a.userName, s.loggedIn().getUserName());
    }

    /** Logs in an account with no phone, popPerfectUserinfo on: after the notice the bind-phone reminder pops up. */
    private PopupWindow loginToTheBindReminder(StubServer.Account a) {
        // InitApi.reset clears the config left by earlier tests before popPerfectUserinfo is
        // switched on.
        InitApi.reset();
        InitApi.config.put("popPerfectUserinfo", true);
        // A saved token and first_login set to false let init log straight in, without any login
        // screen.
        PrefsUtils.saveLoginToken(s.app, a.userName, a.token);
        PrefsUtils.getPrefs(s.app).edit().putBoolean("first_login", false).commit();
        s.init();
        assertEquals(a.uid, s.sdkLogin().loggedIn().getUserId());

        // The reminder popup is polled only after the agreement dialog is dismissed.
        s.dialog(AgreementDialog.class).dismiss();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(s.app).getLatestPopupWindow() != null; }
        });
        return shadowOf(s.app).getLatestPopupWindow();
    }

    @Test
    public void exitClosesTheBindReminderAndItsTimedCloseLaterThrowsNothing() {
        // exit must close the reminder at once; running the looper for six seconds then lets its
        // pending timed close fire on the dismissed popup, and that must not throw.
        PopupWindow reminder = loginToTheBindReminder(s.server.login(s.account("pw123456").userName));
        SdkEntry.getInstance().exit(s.game);
        assertFalse(reminder.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void afterLoginTheNoticeAndBindPopupLeadToBindingAPhone() {
        final StubServer.Account a = s.server.login(s.account("pw123456").userName);
        // The first four characters of the go-bind text carry the link that opens BindPhoneDialog.
        TextView goBind = loginToTheBindReminder(a).getContentView().findViewById(R.id.tv_go_bind);
        ((Spanned) goBind.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(goBind);
        BindPhoneDialog bind = s.dialog(BindPhoneDialog.class);
        String phone = "137" + (10000000 + System.nanoTime() % 90000000);
        ((TextView) bind.findViewById(R.id.et_phone)).setText(phone);
        bind.findViewById(R.id.tv_get_code).performClick();
        untilSms(phone);
        ((TextView) bind.findViewById(R.id.et_code)).setText(UserApi.smsCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        // The server completes the binding asynchronously, so the test waits for bindPhone to
        // become 1 and then checks the stored phone.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() { return a.bindPhone == 1; }
        });
        assertEquals(phone, a.phone);
    }
}
