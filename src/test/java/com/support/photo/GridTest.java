/*
 * Robolectric tests of the image grid. They check that the home screen's start button opens it,
 * that all 33 bundled images get 90-pixel-wide thumbnails, and that a tap starts the viewer with
 * the tapped position and every asset path. Offline, the banner is hidden and taps past index 30
 * only toast. ViewerTest reuses grid and tap to reach the viewer in the same way.
 */
package com.support.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.pinchzoom.PhotoDetailsCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.support.photo.Screens.follow;
import static com.support.photo.Screens.goOffline;
import static com.support.photo.Screens.home;
import static com.support.photo.Screens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /** The grid as the home screen's start button opens it, with storage granted. */
    public static MakeImageActivity grid() {
        ImageSelection home = home();
        // Granting storage first lets the start click open the grid directly rather than request
        // the permission, as HomeTest shows.
        shadowOf(home).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.txt_Start).performClick();
        return follow(home, MakeImageActivity.class);
    }

    public static void tap(MakeImageActivity grid, int position) {
        GridView gridView = grid.findViewById(R.id.listView);
        // With a null view, performItemClick drives the grid's item listener directly without
        // laying out any cells; the position doubles as the id.
        gridView.performItemClick(null, position, position);
    }

    @Test
    public void gridShowsEveryImageAndTapOpensViewerThere() {
        MakeImageActivity grid = grid();
        GridView gridView = grid.findViewById(R.id.listView);
        // 33 is the length of the sorted asset list that AppUtils.getImagePaths returns.
        assertEquals(33, gridView.getAdapter().getCount());
        for (int i = 0; i < 33; i++) {
            View cell = gridView.getAdapter().getView(i, null, gridView);
            ImageView thumbnail = cell.findViewById(R.id.image_mask);
            assertEquals(90, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
        // Runs the main-looper work that is already due, so the banner container's visibility is
        // settled before it is read.
        idleFor(0);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.layout).getVisibility());

        tap(grid, 3);
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(PhotoDetailsCommonActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getIntExtra("position", -1));
        // Positions are 0-based while the file names start at 01, so position 3 carries
        // images/04.png.
        assertEquals("images/04.png", viewer.getStringArrayExtra("img_path")[3]);
    }

    @Test
    public void offlineBannerHiddenAndTapsPast30OnlyToast() {
        goOffline();
        MakeImageActivity grid = grid();
        idleFor(0);
        assertEquals(View.GONE, grid.findViewById(R.id.layout).getVisibility());

        // Offline, position 31 only toasts and starts nothing, while 30 still opens the viewer;
        // the cutoff therefore lies between them.
        tap(grid, 31);
        assertEquals(grid.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
        tap(grid, 30);
        assertEquals(30, shadowOf(grid).getNextStartedActivity().getIntExtra("position", -1));
    }
}
