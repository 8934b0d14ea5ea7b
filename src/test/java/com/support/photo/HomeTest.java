/*
 * Robolectric tests of the home screen, each of which builds the screen from the intent the splash
 * starts. They cover the banner slot, which holds an ad view online and a promo background
 * offline, and the storage permission gate in front of the grid. They also cover the More Apps,
 * rate and back-press dialogs with their store intents, the share chooser, the disclaimer,
 * MessageDialogs and the bundled font. Started intents are read from the shadow's queue one at a
 * time, so each check uses up the intent it reads.
 */
package com.support.photo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.photo.util.FontLoader;
import com.support.photo.util.MessageDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static com.support.photo.Screens.dialogTitled;
import static com.support.photo.Screens.follow;
import static com.support.photo.Screens.goOffline;
import static com.support.photo.Screens.home;
import static com.support.photo.Screens.idleFor;
import static com.support.photo.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Intent started(ImageSelection home) {
        // Each call removes the intent it returns, so two calls in a row see two different starts,
        // and null means nothing more was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bannerAttachesOnlineAndPromoShowsOffline() {
        ImageSelection home = home();
        FrameLayout frame = home.findViewById(R.id.fl_adplaceholder);
        // Runs the posted work that fills the frame before its first child is inspected.
        idleFor(0);
        assertTrue(frame.getChildAt(0) instanceof AdView);

        // A new home screen is built after going offline, so its banner slot is set up in the
        // offline state.
        goOffline();
        home = home();
        frame = home.findViewById(R.id.fl_adplaceholder);
        idleFor(0);
        assertEquals(0, frame.getChildCount());
        // getCreatedFromResId confirms that the background was made from the promo drawable.
        assertEquals(R.drawable.promo_banner, shadowOf(frame.getBackground()).getCreatedFromResId());
    }

    @Test
    public void startAsksForStorageThenOpensGrid() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_Start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // 1010 is the storage request code; ViewerTest expects the same code from the viewer's
        // actions.
        assertEquals(1010, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission request itself shows up as one started intent with this action; the null
        // that follows shows the click did not open the grid.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(home).getAction());
        assertNull(started(home));

        // Once storage is granted, the same click goes straight to the grid, which follow then
        // checks.
        shadowOf(home).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.txt_Start).performClick();
        follow(home, MakeImageActivity.class);
    }

    @Test
    public void permanentDenialOpensAppSettings() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_Start).performClick();
        // A denial is fed straight into the result callback, and the EasyPermissions settings
        // holder activity is then expected to start.
        home.onRequestPermissionsResult(1010, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensPublisherListOnOkAndClosesOnCancel() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_moreApp).performClick();
        // Cancel must close the dialog without starting anything.
        press(dialogTitled("More Apps"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(started(home));

        home.findViewById(R.id.txt_moreApp).performClick();
        press(dialogTitled("More Apps"), DialogInterface.BUTTON_POSITIVE);
        // OK must start a market: search for the publisher.
        assertTrue(started(home).getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void rateOpensStorePage() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_Rate).performClick();
        press(dialogTitled("RATE"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());
    }

    @Test
    public void shareOffersStoreLink() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_share).performClick();
        // The share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void disclaimerShowsMessage() {
        ImageSelection home = home();
        home.findViewById(R.id.txt_Disclaimer).performClick();
        AlertDialog dialog = dialogTitled(home.getString(R.string.Disclaimer));
        assertEquals(home.getString(R.string.Disclaimer_msg), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backAsksToRateYesOpensStoreNoFinishes() {
        ImageSelection home = home();
        // Back shows a Rate dialog instead of closing; OK opens the store and keeps the screen,
        // while No finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        press(dialogTitled("Rate"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + home.getPackageName(), started(home).getDataString());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        press(dialogTitled("Rate"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void messageDialogsLeaveBlankTitleAndFinishOnNoOnlyWhenAsked() {
        ImageSelection home = home();
        new MessageDialogs().showMessageDialog(home, "  ", "message");
        // The title must be blank after trimming; a null title would read as "null" and fail.
        assertEquals("", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).trim());

        // With the last argument false, pressing No must leave the activity running.
        new MessageDialogs().showConfirmDialog(home, "Rate", "message", false);
        press(dialogTitled("Rate"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
    }

    @Test
    public void fontLoaderReturnsBundledFont() {
        assertNotNull(FontLoader.loadTypeface(home()));
    }
}
