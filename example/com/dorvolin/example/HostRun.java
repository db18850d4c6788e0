package com.dorvolin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.TestSupport;
import com.dorvolin.adapter.Tsdk;
import com.dorvolin.sdk.utils.PermissionHelper;
import com.dorvolin.template.SSWLSdkApi;
import com.tanwan.game.sdk.TWSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host platform's part for the Tsdk adapter under Robolectric against the stand-in server:
 * mvn test -Dtest=HostRun
 * It prints the result codes the host receives from init and the first screen that login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void run() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // the player allows what the SDK asks for
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        SSWLSdkApi.getInstance().initApplication(app);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TWSDK.getInstance().setContext(host);
        Tsdk.getInstance().init();
        TestSupport.waitFor(() -> !TWSDK.getInstance().getResults().isEmpty());
        System.out.println("host init results: " + TWSDK.getInstance().getResults());

        Tsdk.getInstance().login();
        ExampleRun.printLoginScreen(host);
    }
}
