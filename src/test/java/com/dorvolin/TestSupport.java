package com.dorvolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server, waiting for answers, and clearing the SDK's static state.
 * Test classes extend it, so that each test ends with nothing in flight.
 */
public class TestSupport {
    /** Classes of the SDK and of the stand-ins that run work on threads of their own. */
    private static final Pattern SDK_CODE = Pattern.compile("com\\.(dorvolin|bun|alibaba\\.sdk)\\.");
    private static StubServer server;

    public static synchronized StubServer server() {
        try {
            if (server == null) {
                server = StubServer.start();
            }
            System.setProperty("dorvolin.server.url", "http://127.0.0.1:" + server.port());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper until cond holds; requests answer on worker threads, so it sleeps between runs.
     */
    public static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs after each test: waits till no other thread runs the SDK's or a stand-in's code and the main
     * looper has run what they posted, so that no answer lands in the next test.
     */
    @After
    public void drain() {
        final int[] quiet = {0};
        waitFor(() -> (quiet[0] = busy() ? 0 : quiet[0] + 1) > 2);
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (SDK_CODE.matcher(frame.getClassName()).lookingAt()) {
                    return true;
                }
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Clears the singletons and static fields that outlive a test in the shared class loader.
     */
    public static void resetSdk() {
        clear("com.dorvolin.sdk.api.SdkEntry", "instance");
        clear("com.dorvolin.template.SSWLSdkApi", "instance");
        clear("com.dorvolin.sdk.listener.GlobalListener", "callback");
        clear("com.dorvolin.sdk.net.model.request.BaseSdkConfig", "TOKEN");
        clear("com.dorvolin.sdk.module.login.activity.PageContainerActivity", "skipAutoLogin");
        clear("com.dorvolin.adapter.Tsdk", "mInstance");
        clear("com.tanwan.game.sdk.TWSDK", "instance");
    }

    public static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
