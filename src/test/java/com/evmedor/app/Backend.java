package com.evmedor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evmedor.app.utils.Config;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import backend.OaServer;

/** Test helper: the backend stand-in on a data file, the app's settings pointed at it, and a wait for callbacks. */
public final class Backend {

    private Backend() {
    }

    /**
     * Starts the stand-in on the data file and saves its protocol and address as SetupIP and Login
     * would. The device's storage is mounted, as the local contact database needs.
     */
    public static OaServer start(String dataFile) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OaServer server = OaServer.start(dataFile);
        Application app = RuntimeEnvironment.getApplication();
        Config.cacheHttp(app, "http");
        Config.cacheIP_Adress(app, server.address());
        return server;
    }

    /** The user allows the permissions the screen asked for last; the answer goes back to the screen as the system sends it. */
    public static void allowAsked(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // an int[] of zeros: PERMISSION_GRANTED for each
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The user's finger pulls the pull-to-refresh view down and lets go. */
    public static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** Taps the view once the screen can take it: until the choices it reads have come, its handler throws. */
    public static void clickOnceLoaded(View view) {
        waitFor(() -> {
            try {
                view.performClick();
                return true;
            } catch (IndexOutOfBoundsException notYet) {
                return false;
            }
        });
    }

    /** Scrolls the list to its end, as the user would, and lets the screen take the answer to its next-page request. */
    public static void scrollToEnd(OaServer server, String endpoint, AbsListView.OnScrollListener pull, AbsListView list) {
        long asked = answered(server, endpoint);
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> answered(server, endpoint) > asked);
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    private static long answered(OaServer server, String endpoint) {
        synchronized (server) {
            return server.log.stream().filter(line -> line.endsWith("/" + endpoint)).count();
        }
    }

    /** Runs the main looper until the condition holds (HTTP callbacks arrive from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
