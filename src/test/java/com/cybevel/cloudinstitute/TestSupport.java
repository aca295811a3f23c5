/*
 * Tests start a StandInBackend before opening screens, run the main looper until the app has
 * handled the answers, and inspect the raw requests the backend recorded. After each test they
 * reset the static state the app keeps outside any activity, because static fields outlive a
 * single test.
 */
package com.cybevel.cloudinstitute;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import backend.StandInBackend;

/** Starts the backend stand-in and lets the main looper run until the app has handled its answers. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Forgets what earlier tests left in the app's static caches (settings objects bound to an
     * earlier Application, the activity stack) and stops the requests and picture loads still out,
     * as a fresh process would.
     */
    public static void freshProcess() {
        com.android.volley.RequestQueue queue = com.cybevel.cloudinstitute.base.BaseApplication.getRequestQueue();
        // Cancelling every queued request before stopping the queue keeps late replies from an
        // earlier test out of the next one.
        queue.cancelAll(request -> true);
        queue.stop();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        clear("com.cybevel.cloudinstitute.util.ConfigSpUtil", "prefs");
        clear("com.cybevel.cloudinstitute.util.cache.ConfigPrefs", "prefs");
        clear("com.cybevel.cloudinstitute.common.ConfigCache", "instance");
        clear("com.cybevel.cloudinstitute.util.AppManager", "activityStack");
        clear("com.cybevel.cloudinstitute.util.ToastUtil", "toast");
    }

    private static void clear(String className, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed class or field makes the teardown fail loudly instead of leaving stale
            // state behind unnoticed.
            throw new IllegalStateException(e);
        }
    }

    /** Logs a user in as the app keeps one: saved through BaseApplication and marked logged in. */
    public static void logIn(int id) {
        com.cybevel.cloudinstitute.data.User user = new com.cybevel.cloudinstitute.data.User();
        user.setId(id);
        user.setNick_name("Lin");
        user.setMobile("13800000000");
        user.setAvatar("/a.png");
        com.cybevel.cloudinstitute.base.BaseApplication.getInstance().saveUserInfo(user);
        com.cybevel.cloudinstitute.base.BaseApplication.getInstance().setLoggedIn(true);
    }

    /** The stand-in serving the start's data folder. */
    public static StandInBackend backend() {
        return StandInBackend.start(new File("stubs/backend/data"));
    }

    /** The stand-in serving nothing but what the test gives it. */
    public static StandInBackend emptyBackend() {
        return StandInBackend.start(new File("target/no-data"));
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not looper time, so work on background threads such
        // as network replies gets real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            // The short sleep gives those threads time to post their results to the main looper
            // before the next idle.
            Thread.sleep(20);
        }
    }

    /** Whether the stand-in has seen a request for the path. */
    public static boolean requested(StandInBackend backend, String path) {
        for (String request : backend.requests()) {
            // Only the first line counts. For GET /api/x?a=1 the text after the first space is
            // /api/x?a=1, and cutting at the question mark leaves /api/x, so query parameters
            // never affect the match.
            String line = request.split("\n")[0];
            if (line.substring(line.indexOf(' ') + 1).split("\\?")[0].equals(path)) {
                return true;
            }
        }
        return false;
    }
}
