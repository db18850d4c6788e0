package com.dorvolin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dorvolin.TestSupport;
import com.dorvolin.sdk.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the example game under Robolectric against the stand-in server:
 * mvn test -Dtest=ExampleRun
 * It prints the SDK's init result and the first screen that login opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleRun {

    @Test
    public void run() {
        TestSupport.server();
        // the player allows what the SDK asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.waitFor(() -> game.result.getText().length() > 0);
        System.out.println("init result: " + game.result.getText().toString().trim());

        game.findViewById(android.R.id.content).findViewWithTag("login").performClick();
        printLoginScreen(game);
    }

    /** Builds the screen that login started from this activity and prints what it shows. */
    static void printLoginScreen(Activity from) {
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(loginActivity(intent), intent).setup().get();
        TestSupport.waitFor(() -> currentFragment(screen) != null);
        System.out.println("login opens: " + screen.getClass().getSimpleName() + " showing "
                + currentFragment(screen).getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loginActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Fragment currentFragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
