/*
 * Tests SdkEntry.initApplication and init as a game calls them, with the server's init answer
 * shaped through InitApi before each start. Startup s starts the SDK with permissions granted or
 * not, records outcomes in s.results, and waitInit and waitFor block until init or a condition is
 * reached. Tests then read what init left behind: saved prefs, RequestData.OAID, screen density,
 * dialogs and started intents. The @After method calls InitApi.reset so config entries do not
 * carry over to the next test.
 */
package com.dorvolin.sdk.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvolin.TestSupport;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.api.SdkEntry;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.protocol.request.RequestData;
import com.dorvolin.sdk.utils.PatchDownloader;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.sdk.utils.PrefsUtils;
import com.dorvolin.sdk.widget.dialog.AgreementDialog;
import com.dorvolin.sdk.widget.dialog.NoticeDialog;
import com.dorvolin.sdk.widget.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import stubserver.InitApi;

/** SdkEntry.initApplication and init as the example game reaches them, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitTest extends TestSupport {
    private final Startup s = new Startup();

    @After
    public void leaveServerDefaults() {
        InitApi.reset();
    }

    @Test
    public void grantedInitFetchesOaidAndSavesConfigAndRules() {
        // Config entries are put in before start so that init's answer carries them.
        InitApi.config.put("loginNeedVerified", true);
        InitApi.config.put("sdkH5Url", "http://h5.test/sdk/index.html");
        s.start(true).waitInit();
        final SharedPreferences sp = PrefsUtils.getPrefs(s.app);
        // The rules and the OAID are saved separately, so the wait lasts until both are there.
        s.waitFor(new Callable<Boolean>() {
            public Boolean call() { return sp.contains(Constants.PrefKeys.pwdReg) && !PrefsUtils.getOaid(s.app).isEmpty(); }
        });
        assertTrue(sp.getBoolean(Constants.PrefKeys.loginNeedVerified, false));
        assertEquals("http://h5.test/sdk/index.html", sp.getString(Constants.PrefKeys.sdkH5Url, ""));
        assertEquals(InitApi.regexp.get("pwdReg"), sp.getString(Constants.PrefKeys.pwdReg, ""));
        assertEquals(PrefsUtils.getOaid(s.app), RequestData.OAID);
        DisplayMetrics m = s.app.getResources().getDisplayMetrics();
        // Density is set so that the shorter screen side is 360 dp; a 1080 by 1920 screen gives
        // 1080 / 360 = 3.0.
        assertEquals(Math.min(m.widthPixels, m.heightPixels) / 360f, m.density, 0.01f);
        // A plain init, with no notice and no update, shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aConfigTheServerRefusesFailsInit() {
        // An empty SSWL_APP_ID makes the server refuse the config, and init fails with the message
        // the test waits for.
        s.meta("SSWL_APP_ID", "").start(true);
        s.waitFor(() -> s.results.contains("fail app_id missing"));
    }

    @Test
    public void savedOaidIsTaken() {
        // An OAID saved before start is taken as RequestData.OAID.
        PrefsUtils.saveOaid(s.app, "saved-oaid");
        s.start(true).waitInit();
        assertEquals("saved-oaid", RequestData.OAID);
    }

    @Test
    public void missingPermissionIsAskedAndTheAnswerContinuesInit() {
        // start(false) leaves permissions ungranted, so init asks for them; the request shows up
        // on the game activity.
        s.start(false).waitFor(() -> shadowOf(s.game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(s.game).getLastRequestedPermission();
        assertEquals(PermissionHelper.REQUEST_CODE, request.requestCode);
        String[] asked = request.requestedPermissions;
        // Passing the answer back through SdkEntry with the same request code lets init go on to
        // success.
        SdkEntry.getInstance().onRequestPermissionsResult(s.game, PermissionHelper.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        s.waitInit();
    }

    @Test
    public void refusalGoesToTheHomeScreen() {
        s.start(false).waitFor(() -> shadowOf(s.game).getLastRequestedPermission() != null);
        String[] asked = shadowOf(s.game).getLastRequestedPermission().requestedPermissions;
        // On a denial the SDK starts the home screen, kills its own process and never reports
        // init.
        SdkEntry.getInstance().onRequestPermissionsResult(s.game, PermissionHelper.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Intent home = shadowOf(s.game).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(s.results.contains("init"));
    }

    @Test
    public void noticeThenUpdateDialog() throws Exception {
        // Both a login notice and a newer APK are set, so init shows two dialogs, notice first.
        InitApi.loginNotice = true;
        JSONObject apk = new JSONObject();
        apk.put("apkUrl", InitApi.serveFile("game.apk", new byte[]{1, 2, 3}));
        apk.put("versionName", "2.0.0");
        apk.put("content", "new maps");
        apk.put("versionCode", 99);
        // The md5 of the served bytes matches, so the update offered is consistent with its file.
        apk.put("md5", md5(new byte[]{1, 2, 3}));
        InitApi.latestApk = apk;
        s.start(true).waitInit();
        s.waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof AgreementDialog; }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice is an AgreementDialog whose WebView loads the before-login notice page for
        // app 1001.
        String url = shadowOf((WebView) notice.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertTrue(url, url.contains("index=login_before_notice") && url.contains("app_id=1001"));
        // Confirming the notice is what brings up the update dialog.
        notice.findViewById(R.id.btn_agreement_ok).performClick();
        s.waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof UpdateDialog; }
        });
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title);
        // The update dialog's title names the new version.
        assertTrue(title.getText().toString().contains("2.0.0"));
    }

    @Test
    public void patchForThisSdkVersionIsDownloadedAndChecked() throws Exception {
        byte[] patch = "patch-body".getBytes();
        final String md5 = md5(patch);
        // The patch is given for SDK version v3.0.43, and the test waits for its download to
        // finish.
        InitApi.config.put("sdkVersion", "v3.0.43");
        InitApi.config.put("patchUrl", InitApi.serveFile("p1.patch", patch));
        InitApi.config.put("patchMd5", md5);
        s.start(true).waitInit();
        s.waitFor(new Callable<Boolean>() {
            // The saved md5 is checked before the path is read; once it matches, the saved path
            // must name an existing file.
            public Boolean call() { return md5.equals(PrefsUtils.getPrefs(s.app).getString(PatchDownloader.PREF_PATCH_MD5, "")); }
        });
        assertTrue(new File(PrefsUtils.getPrefs(s.app).getString(PatchDownloader.PREF_PATCH_PATH, "")).isFile());
    }

    @Test
    public void showNoticeOpensNoticeDialog() {
        s.start(true).waitInit();
        SdkEntry.getInstance().showNotice(s.game);
        // showNotice shows its dialog before returning, so it is checked without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        String url = shadowOf((WebView) dialog.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertTrue(url, url.contains("index=login_after_notice"));
    }

    private static String md5(byte[] b) throws Exception {
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it with leading zeros
        // to 32 hex digits, so a digest that starts with byte 0x0a still starts with "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}
