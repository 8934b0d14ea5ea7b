/*
 * Test helpers that walk the app's screens the way the app links them, building each screen from
 * the intent its predecessor actually started. Time moves only when idleFor advances the main
 * looper, so the tests control every delay. goOffline and the dialog helpers set up and read the
 * state that the screens react to.
 */
package com.support.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves between the app's screens as the app joins them, and sets the device's state.
 */
public class Screens {

    /** The home screen, as the splash opens it. */
    public static ImageSelection home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms covers the splash delay that LaunchTest pins down, so the home intent has been
        // started by this point.
        idleFor(3000);
        return follow(splash, ImageSelection.class);
    }

    /** Builds the screen that from started, from the very intent it started it with. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if a different screen was started; if none was, next is null and the test
        // fails there.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is exactly what AppUtils.isConnected reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static void idleFor(long millis) {
        // Runs every main-looper task that falls due within the given time; 0 runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The latest alert dialog, which must be showing with that title. */
    public static AlertDialog dialogTitled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that the work posted by the click runs before the caller checks the outcome.
        idleFor(0);
    }
}
