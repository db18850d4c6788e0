/*
 * Tests the outside SDKs that initApplication turns on from the app's meta-data: push,
 * TalkingData, phone auth and the cloud-game client. A single test sets the meta-data switches and
 * keys on Startup s, writes the cloud-game config file, starts the SDK with permissions granted,
 * and then checks what each SDK left behind. The @After method writes a gameType 0 config and runs
 * CloudGame.init again, so later tests do not see cloud-game mode on.
 */
package com.dorvolin.sdk.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.NotificationManager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorvolin.TestSupport;
import com.dorvolin.sdk.analytics.CloudGame;
import com.dorvolin.sdk.analytics.PhoneAuthManager;
import com.dorvolin.sdk.analytics.PushRegister;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.sdk.utils.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The outside SDKs that initApplication starts when the app's meta-data switches them on. */
@RunWith(RobolectricTestRunner.class)
public class OutsideSdkTest extends TestSupport {
    private final Startup s = new Startup();

    @After
    public void leaveCloudGameOff() throws Exception {
        write("zlmsg/config.json", "{\"gameType\":0}");
        CloudGame.init(s.app);
    }

    @Test
    public void switchedOnSdksRunOnTheirKeys() throws Exception {
        // Each SDK is switched on by its own ENABLE flag and given its keys; the TalkingData app
        // id "td1" also names its log file.
        s.meta("SSWL_ALI_PUSH_ENABLE", true).meta("SSWL_ALIPUSH_APP_KEY", "ak1").meta("SSWL_ALIPUSH_APP_SECRET", "as1")
                .meta("SSWL_TALKING_DATA_ENABLE", true).meta("SSWL_TD_APP_ID", "td1")
                .meta("SSWL_PHONE_AUTH_ENABLE", true).meta("SSWL_PHONE_AUTH_SDK_INFO", "auth-secret");
        // The config is written before start; the CloudGame checks at the end depend on it.
        write("zlmsg/config.json", "{\"gameType\":2,\"channelId\":\"c9\"}");
        s.start(true).waitInit();

        // push: the device id the push service gave is saved
        s.waitFor(new Callable<Boolean>() {
            // The push device id arrives after init, so the test waits until the prefs hold it.
            public Boolean call() { return PrefsUtils.getPrefs(s.app).contains("alipush_device_id"); }
        });
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(),
                PrefsUtils.getPrefs(s.app).getString("alipush_device_id", ""));
        assertTrue(Arrays.asList(PermissionHelper.REQUIRED_PERMISSIONS).contains(Manifest.permission.POST_NOTIFICATIONS));
        // push started again from an activity makes its notification channel again
        NotificationManager nm = s.app.getSystemService(NotificationManager.class);
        // The channel is deleted first, so finding it again proves initPush made it again.
        nm.deleteNotificationChannel("1");
        PushRegister.initPush(s.game);
        assertNotNull(nm.getNotificationChannel("1"));
        // TalkingData: the real-name page's start and end reach the agent's queue
        Robolectric.buildActivity(CertificationActivity.class).setup().pause();
        String queue = new String(Files.readAllBytes(new File(s.app.getFilesDir(), "tcagent/td1.log").toPath()), "UTF-8");
        assertTrue(queue, queue.contains("page_start\t实名认证") && queue.contains("page_end\t实名认证"));
        // phone auth key and the cloud-game client's config
        assertEquals("auth-secret", PhoneAuthManager.authSdkInfo);
        assertTrue(CloudGame.isGameType2());
        assertTrue(CloudGame.getConfigInfo().contains("c9"));
    }

    private void write(String name, String text) throws Exception {
        // Files go under the app's files dir; parent folders are made first, and an existing file
        // is overwritten with the UTF-8 text.
        File f = new File(s.app.getFilesDir(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
