/*
 * Covers the launch path. The launcher intent must name SplashActivity, which shows the version,
 * finishes once 3000 ms of main-looper time have passed and starts the home screen. A toast
 * appears only when the device is offline.
 */
package com.support.photo;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.hd.wallpaper.desiner.fancy.mehndi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.support.photo.Screens.follow;
import static com.support.photo.Screens.goOffline;
import static com.support.photo.Screens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private SplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Building from the package's real launch intent also checks which activity is the
        // launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsVersionThenOpensHomeAndFinishes() {
        SplashActivity splash = launch();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txt_version)).getText().toString());
        // Idling 2900 ms and then 100 more brackets the delay: the splash must not have finished
        // at 2900 but must have finished by 3000.
        idleFor(2900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
        ImageSelection home = follow(splash, ImageSelection.class);
        assertTrue(home.findViewById(R.id.txt_Start).isShown());
        // Online, no toast may appear at all.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void splashOfflineAlsoToasts() {
        goOffline();
        SplashActivity splash = launch();
        idleFor(3000);
        assertEquals("Internet connection required.", ShadowToast.getTextOfLatestToast());
        follow(splash, ImageSelection.class);
    }
}
