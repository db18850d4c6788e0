/*
 * Tests helpers that work beside SDK start-up: AES encryption, OAID fetching, H5 address building
 * from templates that init saves, and showing and hiding the keyboard. Startup s provides the app,
 * the game activity, start, waitInit and waitFor. InitApi.reset runs after every test, so the
 * config entries a test puts in are cleared before the next one.
 */
package com.dorvolin.sdk.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.analytics.OaidHelper;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.net.protocol.request.RequestData;
import com.dorvolin.sdk.utils.AesCipher;
import com.dorvolin.sdk.utils.H5UrlManager;
import com.dorvolin.sdk.utils.KeyboardUtils;
import com.dorvolin.sdk.utils.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.InitApi;

/** The public helpers beside start-up: AesCipher, OaidHelper, H5UrlManager (templates saved by init), KeyboardUtils. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends TestSupport {
    private final Startup s = new Startup();

    @After
    public void leaveServerDefaults() {
        InitApi.reset();
    }

    @Test
    public void aesEncryptsAndDecryptsBack() {
        // Key and IV are 16 ASCII characters each, so 16 bytes: an AES-128 key and one AES block.
        String key = "0123456789abcdef", iv = "fedcba9876543210";
        String secret = AesCipher.getInstance().encrypt("uid=42&名字", key, iv);
        assertNotEquals("uid=42&名字", secret);
        assertEquals("uid=42&名字", AesCipher.getInstance().decrypt(secret, key, iv));
        // Ciphertext with its first four characters cut off makes decrypt return null instead of
        // throwing.
        assertNull(AesCipher.getInstance().decrypt(secret.substring(4), key, iv));
    }

    @Test
    public void oaidThatComesLaterReachesOnlyOnSuccess() {
        // init comes before fetchOaid; fetchOaid returns true at once, and the OAID arrives later
        // through the callback, hence the wait.
        OaidHelper.init(s.app);
        final List<String> got = new CopyOnWriteArrayList<>();
        assertTrue(OaidHelper.fetchOaid(s.app, new OaidHelper.OaidCallback() {
            public void onSuccess(String oaid) { got.add("oaid"); }
            public void onFail(String e) { got.add("fail"); }
        }));
        s.waitFor(() -> !got.isEmpty());
        // Exactly one callback ran, and it was onSuccess.
        assertEquals("[oaid]", got.toString());
    }

    @Test
    public void h5UrlsComeFromSavedTemplatesAndCommonParams() {
        // Each parameter in the template is empty; getServiceUrl fills uid from the saved user id,
        // dev from RequestData.OAID and tk from BaseSdkConfig.TOKEN, so the result starts
        // "uid=42&app=1001&dev=dev1&ch=sswl&tk=tk1&t=".
        InitApi.config.put("onlineCsUrl", "http://cs.test/?uid=&app=&dev=&ch=&tk=&t=");
        InitApi.config.put("sdkH5Url", "http://h5.test/index.html");
        // Init must finish first so the templates are saved; the user id, token and OAID are set
        // after it and are still read when the addresses are built.
        s.start(true).waitInit();
        PrefsUtils.saveUserId(s.app, "42");
        BaseSdkConfig.TOKEN = "tk1";
        RequestData.OAID = "dev1";
        String cs = H5UrlManager.getInstance().getServiceUrl(s.game);
        // app=1001 and ch=sswl are not set in this test; t is left open because only the prefix is
        // compared.
        assertTrue(cs, cs.startsWith("http://cs.test/?uid=42&app=1001&dev=dev1&ch=sswl&tk=tk1&t="));
        String center = H5UrlManager.getInstance().getPortraitUserCenterUrl(s.game);
        // The user center address is the saved sdkH5Url with cm=ft, index=portrait_usercenter and
        // app_id added.
        assertTrue(center, center.startsWith("http://h5.test/index.html?cm=ft&index=portrait_usercenter&app_id=1001"));
    }

    @Test
    public void keyboardShowsAndHides() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText et = new EditText(activity);
        activity.setContentView(et);
        final ShadowInputMethodManager imm = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        KeyboardUtils.showSoftInput(activity, et);
        // Showing the keyboard is waited for, while hiding is checked at once.
        s.waitFor(new Callable<Boolean>() {
            public Boolean call() { return imm.isSoftInputVisible(); }
        });
        KeyboardUtils.hideSoftInput(activity);
        assertFalse(imm.isSoftInputVisible());
    }
}
