/*
 * Grid of images whose paths come from AppUtils.getImagePaths. Each path becomes an ImageItem
 * shown through ImageAdapter. Tapping a cell passes the whole path array and the tapped index to
 * the pinch-zoom details screen, so grid order and array order must match. A smart banner sits in
 * a layout container that is hidden when offline and shown once an ad loads.
 */
package com.support.photo;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.photo.adapter.ImageAdapter;
import com.support.photo.adapter.ImageItem;
import com.support.photo.util.AppUtils;
import com.support.pinchzoom.PhotoDetailsCommonActivity;

import java.util.ArrayList;

public class MakeImageActivity extends BaseActivity {
    private GridView gridView;
    /**
     * Built from imagePaths and then copied into the adapter by setItems.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private ImageAdapter adapter;
    private AdView adView;
    /**
     * Entry i is the path of grid position i, and openPhotoDetails relies on that. It is filled by
     * loadImages.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();

    /**
     * Sends every path plus an index rather than a single path. For example, tapping the third
     * cell sends the full array with position 2.
     */
    private void openPhotoDetails(int position) {
        try {
            Intent intent = new Intent(getActivity(), PhotoDetailsCommonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("img_path", imagePaths.toArray(new String[imagePaths.size()]));
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the adapter to exist already; onCreate creates it first. It builds one item per path,
     * with the index as a string and a one-based title. For example, path 0 becomes index "0" and
     * title "Frame1".
     */
    private void loadImages() {
        items.clear();
        imagePaths.addAll(AppUtils.getImagePaths(getActivity()));
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageItem imageItem = new ImageItem("" + i, "Frame" + (i + 1), imagePaths.get(i), null);
            items.add(imageItem);
        }
        adapter.setItems(items);
    }

    /**
     * Looks up R.id.layout, so it must run after setContentView.
     */
    private void initAdBanner() {
        try {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // A smart banner sizes itself to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            // Unlike the home screen, the ad is requested and attached even when offline. The
            // container is hidden then and shown again from onAdLoaded.
            adView.loadAd(createAdRequest(getActivity()));

            layout.addView(adView);
            if (!AppUtils.isConnected(getActivity())) {
                // Hidden while offline. The onAdLoaded callback below shows the container again
                // once an ad arrives.
                layout.setVisibility(View.GONE);
            }
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_image);
        initAdBanner();
        gridView = (GridView) findViewById(R.id.listView);
        adapter = new ImageAdapter(getActivity());
        // The adapter is attached before loadImages, so setItems can notify the grid to draw.
        gridView.setAdapter(adapter);
        loadImages();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!AppUtils.isConnected(getActivity())) {
                    // Offline, positions 0 through 30 still open. From position 31 on, which is
                    // the 32nd cell, only a toast appears and the details screen is not started.
                    if (position > 30) {
                        AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
                        return;
                    }
                }
                openPhotoDetails(position);
            }
        });
        trackEvent("Fancy Mehndi:Image Selection");
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
