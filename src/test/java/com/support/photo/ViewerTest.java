/*
 * Robolectric tests of the full-screen viewer, opened from a grid tap so that it receives the real
 * position and path extras. They check paging and the arrows, the offline stop past index 30, and
 * pinch zoom and drag on TouchImageView. The save, share, set-as and wallpaper actions are checked
 * against the pixel colour of the matching asset. The tests also cover the storage gate, the
 * menu's store intents and the interstitial shown on every fifth counted page change. freshProcess
 * resets static state that would otherwise carry over from one test to the next.
 */
package com.support.photo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.photo.util.AdCounter;
import com.support.pinchzoom.PhotoDetailsCommonActivity;
import com.support.pinchzoom.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import static com.support.photo.GridTest.grid;
import static com.support.photo.GridTest.tap;
import static com.support.photo.Screens.dialogTitled;
import static com.support.photo.Screens.follow;
import static com.support.photo.Screens.goOffline;
import static com.support.photo.Screens.idleFor;
import static com.support.photo.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void freshProcess() throws Exception {
        // Starting the static counter at 1 in every test makes the ad cadence predictable, and
        // noInterstitialWithoutALoadedOne expects it to stay at 1.
        AdCounter.count = 1;
        // FileProvider keeps the folders it hands out in a static map, but each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection opens the private sCache field; without clearing it, a Uri could resolve into
        // an earlier test's cache folder, and reading it back would fail.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The viewer as a tap on the grid opens it; storage is granted unless revoked. */
    private static PhotoDetailsCommonActivity viewer(int position) {
        MakeImageActivity grid = grid();
        tap(grid, position);
        PhotoDetailsCommonActivity viewer = follow(grid, PhotoDetailsCommonActivity.class);
        // Lets the viewer's posted setup run before any test touches the pager.
        idleFor(0);
        return viewer;
    }

    private static ViewPager pager(PhotoDetailsCommonActivity viewer) {
        return viewer.findViewById(R.id.viewpager);
    }

    private static TouchImageView shownImage(PhotoDetailsCommonActivity viewer) {
        ViewPager pager = pager(viewer);
        // Asks the adapter for the fragment at the current page and reads that fragment's
        // full-size image view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.img_full_photo);
    }

    private static int shownColour(PhotoDetailsCommonActivity viewer) {
        // Pixel (0,0) serves as a fingerprint of the asset being shown, which relies on
        // neighbouring assets differing there.
        return ((BitmapDrawable) shownImage(viewer).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static int assetColour(int index) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
                .open(String.format("images/%02d.png", index + 1))).getPixel(0, 0);
    }

    private static void click(PhotoDetailsCommonActivity viewer, int id) {
        viewer.findViewById(id).performClick();
        idleFor(0);
    }

    private static Intent chosen(PhotoDetailsCommonActivity viewer) {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // Every sharing action is wrapped in a chooser, and the real intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensAtTappedImageAndPagesWithArrows() throws Exception {
        PhotoDetailsCommonActivity viewer = viewer(5);
        assertEquals(5, pager(viewer).getCurrentItem());
        assertEquals(assetColour(5), shownColour(viewer));
        click(viewer, R.id.img_next);
        assertEquals(6, pager(viewer).getCurrentItem());
        assertEquals(assetColour(6), shownColour(viewer));
        click(viewer, R.id.img_pre);
        click(viewer, R.id.img_pre);
        // From page 6, two backward taps reach page 4.
        assertEquals(4, pager(viewer).getCurrentItem());
    }

    @Test
    public void arrowsHideAtTheEnds() {
        // Each row gives a start position, the expected visibility of the previous arrow and that
        // of the next arrow; position 32 is the last of 33.
        int[][] cases = {{0, View.GONE, View.VISIBLE}, {15, View.VISIBLE, View.VISIBLE}, {32, View.VISIBLE, View.GONE}};
        for (int[] c : cases) {
            PhotoDetailsCommonActivity viewer = viewer(c[0]);
            assertEquals(c[1], viewer.findViewById(R.id.img_pre).getVisibility());
            assertEquals(c[2], viewer.findViewById(R.id.img_next).getVisibility());
        }
    }

    @Test
    public void offlineNextStopsPastIndex30() {
        goOffline();
        PhotoDetailsCommonActivity viewer = viewer(30);
        click(viewer, R.id.img_next);
        // Offline, the step from 30 to 31 still works without a toast and the next arrow stays
        // visible; the step after that is refused and only toasts.
        assertEquals(31, pager(viewer).getCurrentItem());
        assertNotEquals(viewer.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_next).getVisibility());
        click(viewer, R.id.img_next);
        assertEquals(31, pager(viewer).getCurrentItem());
        assertEquals(viewer.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutExtrasFinishes() {
        // With no extras, or with only a position and no image paths, the viewer finishes as soon
        // as it is created.
        PhotoDetailsCommonActivity viewer = Robolectric.buildActivity(PhotoDetailsCommonActivity.class).create().get();
        assertTrue(viewer.isFinishing());
        Intent noImages = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailsCommonActivity.class).putExtra("position", 2);
        assertTrue(Robolectric.buildActivity(PhotoDetailsCommonActivity.class, noImages).create().get().isFinishing());
    }

    @Test
    public void pinchZoomsAndDragMovesWhileZoomed() {
        TouchImageView image = shownImage(viewer(0));
        float[] fitted = values(image);
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x - 50, y));
        // The action's pointer-index bits mark the second finger as index 1; the two fingers start
        // 100 px apart around the centre.
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y));
        for (int step = 1; step <= 10; step++) {
            // Each move spreads the fingers 20 px further, so after ten moves they are 300 px
            // apart, a span ratio of 3 that stays under MAX_SCALE.
            image.dispatchTouchEvent(touch(t + step * 10, MotionEvent.ACTION_MOVE, x - 50 - step * 10, y, x + 50 + step * 10, y));
        }
        // Lifting pointer 1 leaves pointer 0 down, and later drags are then measured from it.
        image.dispatchTouchEvent(touch(t + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 150, y, x + 150, y));
        image.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_UP, x - 150, y));
        float[] zoomed = values(image);
        // Only a clear increase in zoom is required, not the exact span ratio.
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.5f);

        image.dispatchTouchEvent(touch(t + 200, MotionEvent.ACTION_DOWN, x, y));
        // A one-finger drag of 40 px downward while zoomed.
        image.dispatchTouchEvent(touch(t + 210, MotionEvent.ACTION_MOVE, x, y + 40));
        image.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_UP, x, y + 40));
        float[] dragged = values(image);
        assertEquals(zoomed[Matrix.MSCALE_X], dragged[Matrix.MSCALE_X], 0.001f);
        // The scale must be unchanged and the full 40 px must survive keepInside.
        assertEquals(zoomed[Matrix.MTRANS_Y] + 40, dragged[Matrix.MTRANS_Y], 0.001f);
    }

    private static float[] values(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    private static MotionEvent touch(long time, int action, float... xy) {
        // xy holds one x,y pair per pointer, and the pointers get ids 0, 1 and so on in order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveWritesCurrentImageToPictures() throws Exception {
        PhotoDetailsCommonActivity viewer = viewer(2);
        click(viewer, R.id.fab_save);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                viewer.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        // Exactly one file is expected, so the folder starts empty in each test and a single click
        // saves once.
        assertEquals(1, saved.length);
        assertEquals(assetColour(2), BitmapFactory.decodeFile(saved[0].getPath()).getPixel(0, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image saved"));
    }

    @Test
    public void shareSendsCurrentImageAsContentUri() throws Exception {
        PhotoDetailsCommonActivity viewer = viewer(2);
        click(viewer, R.id.fab_share);
        Intent share = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertSharedImage(viewer, (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM), 2);
    }

    @Test
    public void setAsAttachesCurrentImage() throws Exception {
        PhotoDetailsCommonActivity viewer = viewer(3);
        click(viewer, R.id.fab_setas);
        Intent setAs = chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertSharedImage(viewer, setAs.getData(), 3);
    }

    private static void assertSharedImage(PhotoDetailsCommonActivity viewer, Uri uri, int index) throws Exception {
        assertEquals("content", uri.getScheme());
        // Reading the image back through the content resolver goes through FileProvider, which
        // depends on the cache cleared in freshProcess.
        Bitmap image = BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(uri));
        assertEquals(assetColour(index), image.getPixel(0, 0));
    }

    @Test
    public void setWallpaperUsesCurrentImage() throws Exception {
        PhotoDetailsCommonActivity viewer = viewer(4);
        click(viewer, R.id.fab_setwall);
        // Reads the bitmap that was set as the home-screen wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(assetColour(4), wallpaper.getPixel(0, 0));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionsAskForStorageFirstAndPermanentDenialOpensSettings() {
        PhotoDetailsCommonActivity viewer = viewer(1);
        // After the denial, each of the four actions must request storage again with code 1010 and
        // do nothing else.
        shadowOf(viewer).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id : new int[]{R.id.fab_save, R.id.fab_share, R.id.fab_setas, R.id.fab_setwall}) {
            ShadowActivity.PermissionsRequest before = shadowOf(viewer).getLastRequestedPermission();
            click(viewer, id);
            // assertNotSame proves that each click made a new request rather than leaving the
            // earlier one in place.
            assertNotSame(before, shadowOf(viewer).getLastRequestedPermission());
            assertEquals(1010, shadowOf(viewer).getLastRequestedPermission().requestCode);
        }
        // Only one permission-request intent is queued after the four clicks and no other start
        // follows; with no toast, none of the actions ran.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(viewer).getNextStartedActivity().getAction());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // Once the denial arrives in the callback, the app settings holder activity is expected to
        // start.
        viewer.onRequestPermissionsResult(1010, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // Once granted, the same button works at once.
        shadowOf(viewer).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(viewer, R.id.fab_setwall);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOffersMoreAppsRateAndShareLink() {
        PhotoDetailsCommonActivity viewer = viewer(0);
        click(viewer, R.id.fab_more);
        press(dialogTitled("More Apps"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(viewer).getNextStartedActivity().getDataString().startsWith("market://search"));

        click(viewer, R.id.fab_rate);
        press(dialogTitled("RATE"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + viewer.getPackageName(), shadowOf(viewer).getNextStartedActivity().getDataString());

        click(viewer, R.id.fab_share_link);
        assertTrue(chosen(viewer).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + viewer.getPackageName()));
    }

    /** Pages forward n times and tells whether the "Loading Ad" dialog came up. */
    private static boolean pageAndSeeAd(PhotoDetailsCommonActivity viewer, int n) {
        // Resetting the dialog record means that a null afterwards shows no dialog came up during
        // these pages.
        ShadowDialog.reset();
        for (int i = 0; i < n; i++) {
            click(viewer, R.id.img_next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            return false;
        }
        assertEquals("Loading Ad", shadowOf((AlertDialog) dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        // The Loading Ad dialog is expected to close within 500 ms of looper time.
        idleFor(500);
        assertFalse(dialog.isShowing());
        return true;
    }

    @Test
    public void interstitialOnEveryFifthCountedChangeAndReloadsAfterClosing() {
        PhotoDetailsCommonActivity viewer = viewer(0);
        // The count starts at 1, so the fourth page brings the first ad; each later ad then needs
        // five pages, four quiet ones and then the ad.
        assertFalse(pageAndSeeAd(viewer, 3));
        assertTrue(pageAndSeeAd(viewer, 1));
        assertFalse(pageAndSeeAd(viewer, 4));
        assertTrue(pageAndSeeAd(viewer, 1));
    }

    @Test
    public void closingDuringTheAdDialogTakesItDownAndShowsNoAd() throws Exception {
        MakeImageActivity grid = grid();
        tap(grid, 0);
        // The controller is kept so that the test can drive the screen's lifecycle down to
        // destroy.
        ActivityController<PhotoDetailsCommonActivity> screen =
                Robolectric.buildActivity(PhotoDetailsCommonActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
        idleFor(0);
        for (int step = 0; step < 4; step++) {
            // Four pages reach the counted change that brings up the Loading Ad dialog.
            click(screen.get(), R.id.img_next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Field ad = PhotoDetailsCommonActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        // The private interstitialAd field is read by reflection so that it can still be checked
        // after the screen is gone.
        InterstitialAd interstitial = (InterstitialAd) ad.get(screen.get());
        // Destroying the screen while the dialog is showing must dismiss the dialog.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        goOffline();
        idleFor(500);
        // The test takes an ad that is still loaded after the dialog's delay as proof that none
        // was shown.
        assertTrue("the loaded ad was not shown", interstitial.isLoaded());
    }

    @Test
    public void noInterstitialWithoutALoadedOne() {
        goOffline();
        // Offline, ten pages bring no Loading Ad dialog and the counter stays at 1, so no page
        // change is counted without a loaded ad.
        assertFalse(pageAndSeeAd(viewer(0), 10));
        assertEquals(1, AdCounter.count);
    }
}
