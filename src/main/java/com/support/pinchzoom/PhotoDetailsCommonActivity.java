/*
 * Displays the image paths passed in the launching intent as a full-screen pager, one
 * PhotoFragment per path. It adds previous/next arrows and a floating menu for saving, sharing,
 * set-as, wallpaper, sharing the app, more apps and rating. onCreate reads the extras first, then
 * setupViews builds the pager and listeners, then setupAds adds a banner and an interstitial.
 * imagePaths is the shared state: the adapter counts it, the actions index it by the current page,
 * and each fragment reads it from its host activity. Each selected page refreshes the arrows,
 * closes the menu and may show the interstitial, paced by the static AdCounter. The four image
 * actions need write-storage permission, which is requested through EasyPermissions.
 */
package com.support.pinchzoom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.image.ImageLoader;
import com.support.image.ImageViewLoader;
import com.support.photo.BaseActivity;
import com.support.photo.util.AdCounter;
import com.support.photo.util.AppPromptDialogs;
import com.support.photo.util.AppUtils;
import com.support.photo.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoDetailsCommonActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private String tag = getClass().getSimpleName();
    /**
     * Set only from the "img_path" extra. It is read by the adapter's count, the arrow logic, the
     * four storage actions and each PhotoFragment through its host activity.
     */
    private ArrayList<String> imagePaths;
    /**
     * The page shown first; it stays 0 when there is no "position" extra.
     */
    private int startPosition = 0;

    private ViewPager viewPager;

    private FloatingActionMenu fabMenu;
    /**
     * All seven buttons share clickListener, which tells them apart by view id.
     */
    private FloatingActionButton saveButton, shareLinkButton, setAsButton, setWallpaperButton, shareButton, moreButton, rateButton;

    private AdView adView;
    /**
     * Created once in setupAds and reloaded after every close. It is null until then, and
     * loadInterstitial's catch absorbs that case.
     */
    private InterstitialAd interstitialAd;
    /**
     * Hidden or shown by updateNavigationArrows after each page change.
     */
    private ImageView nextButton, prevButton;

    /**
     * Created in setupViews and shown for 500 ms before each interstitial; onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();

    /**
     * With no extras, the activity finishes and onCreate goes no further. Without "img_path", imagePaths
     * stays null and onCreate finishes the activity too; without "position", startPosition stays 0.
     * Exceptions are printed, not rethrown.
     */
    private void readIntentExtras() {
        try {
            if (getIntent().getExtras() == null) {
                this.finish();
                return;
            }
            if (getIntent().getExtras().containsKey("img_path")) {
                // If the value is not a String array, srcs is null and Arrays.asList throws. The
                // catch then leaves imagePaths null, so onCreate finishes the activity.
                String[] srcs = getIntent().getStringArrayExtra("img_path");
                imagePaths = new ArrayList<String>(Arrays.asList(srcs));
            }

            if (getIntent().getExtras().containsKey("position")) {
                startPosition = getIntent().getIntExtra("position", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imagePaths must already be set, because the adapter's getCount reads it once the pager has
     * the adapter.
     */
    private void setupViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Loading Ad");
        // This second setMessage replaces the first, so the dialog shows the ad-loading text.
        progressDialog.setMessage("Please wait while loading advt.");

        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_pre);

        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // The jump to startPosition happens before the page listener is added, so it neither
        // counts toward an ad nor refreshes the arrows. The direct arrow update at the end of this
        // method covers that.
        viewPager.setCurrentItem(startPosition);

        saveButton = (FloatingActionButton) findViewById(R.id.fab_save);
        setAsButton = (FloatingActionButton) findViewById(R.id.fab_setas);
        setWallpaperButton = (FloatingActionButton) findViewById(R.id.fab_setwall);
        shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
        moreButton = (FloatingActionButton) findViewById(R.id.fab_more);
        rateButton = (FloatingActionButton) findViewById(R.id.fab_rate);
        shareLinkButton = (FloatingActionButton) findViewById(R.id.fab_share_link);

        saveButton.setOnClickListener(clickListener);
        shareLinkButton.setOnClickListener(clickListener);
        setAsButton.setOnClickListener(clickListener);
        setWallpaperButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);


        fabMenu = (FloatingActionMenu) findViewById(R.id.menuButton);

        // onPageSelected refreshes the arrows, closes the FAB menu and counts toward
        // the interstitial. The other two callbacks do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNavigationArrows();
                closeFabMenu();
                showInterstitial();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        updateNavigationArrows();
    }

    /**
     * Every tap first closes the floating menu, then acts by view id. The storage and arrow
     * branches print and swallow their own failures.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeFabMenu();
            switch (v.getId()) {
                case R.id.fab_save:
                    try {
                        // Save, share, set-as and wallpaper follow one pattern. With write
                        // permission, the current page's bitmap goes to the matching AppUtils
                        // call, and a null bitmap does nothing. Without permission, only the
                        // request is made; onPermissionsGranted just logs, so the user must tap
                        // again after granting.
                        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The index is the pager's current item. An out-of-range index
                            // throws, and the catch below prints the exception and swallows it.
                            Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), imagePaths.get(viewPager.getCurrentItem()));
                            if (bitmap != null) {
                                AppUtils.saveImage(getActivity(), bitmap);
                            }
                        } else {
                            requestStoragePermission();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fab_share:
                    try {
                        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), imagePaths.get(viewPager.getCurrentItem()));
                            if (bitmap != null) {
                                AppUtils.shareImage(getActivity(), bitmap);
                            }
                        } else {
                            requestStoragePermission();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fab_setas:
                    try {
                        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), imagePaths.get(viewPager.getCurrentItem()));
                            if (bitmap != null) {
                                AppUtils.setImageAs(getActivity(), bitmap);
                            }
                        } else {
                            requestStoragePermission();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fab_setwall:
                    try {
                        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Bitmap bitmap = ImageLoader.loadBitmap(getActivity(), imagePaths.get(viewPager.getCurrentItem()));
                            if (bitmap != null) {
                                AppUtils.setWallpaper(getActivity(), bitmap);
                            }
                        } else {
                            requestStoragePermission();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fab_more:
                    // AppPromptDialogs keeps no state, so a new instance for each tap is enough.
                    new AppPromptDialogs().showMoreAppsDialog(getActivity());
                    break;
                case R.id.fab_rate:
                    new AppPromptDialogs().showRateDialog(getActivity(), getPackageName());
                    break;

                case R.id.fab_share_link:
                    // Passes this app's package name to AppUtils.shareApp, with no dialog or
                    // permission check first.
                    AppUtils.shareApp(getActivity(), getPackageName());
                    break;
                case R.id.img_next:
                    try {
                        // Offline, paging stops after the first 30 photos.
                        if (!AppUtils.isConnected(getActivity())) {
                            // Example: offline at index 30, the tap still moves to 31. From 31 on,
                            // the toast appears and return leaves onClick.
                            if (viewPager.getCurrentItem() > 30) {
                                AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
                                return;
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        } else {
                            // Online there is no limit, and on the last page the next arrow is
                            // already hidden by updateNavigationArrows.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.img_pre:
                    try {
                        // At index 0 the previous arrow is hidden, and ViewPager clamps a negative
                        // index to 0.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets arrow visibility from the current index: at 0 only next, at or past the last index only
     * previous, otherwise both. With 5 paths, index 4 shows only previous. With one path, index 0
     * takes the first branch, so next stays visible. Null views or a null list throw, and the
     * exception is printed.
     */
    private void updateNavigationArrows() {
        try {
            if (viewPager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= imagePaths.size() - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the floating menu only when it is open. A null fabMenu, as before setupViews runs,
     * throws and is printed.
     */
    private void closeFabMenu() {
        try {
            if (fabMenu.isOpened()) {
                fabMenu.close(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getCount() returns imagePaths.size(), so imagePaths must be non-null before the pager calls it.
     * Each page is a new PhotoFragment that carries only its index.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is an instance method, so a throwaway PhotoFragment builds the real one
            // that carries the index.
            return new PhotoFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }
    }

    /**
     * Requests the permission only if it is still missing, using request code 1010 and the
     * permission_write rationale. The user's answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no reference to the activity; it reaches imagePaths through
     * getActivity() when its view is built.
     */
    public static class PhotoFragment extends Fragment {
        private String tag = getClass().getSimpleName();

        /**
         * Stores only the index in the arguments Bundle, which the framework keeps when it
         * recreates the fragment; the path is looked up again from the host.
         */
        public PhotoFragment newInstance(int position) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle extras = new Bundle();
            extras.putInt("position", position);
            fragment.setArguments(extras);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new ImageViewLoader is made for each view; it loads this page's path into the
            // TouchImageView.
            ImageViewLoader loader = new ImageViewLoader(getActivity());
            View view  = inflater.inflate(R.layout.item_full_mage_view, null);
                    TouchImageView photoView =  (TouchImageView) view.findViewById(R.id.img_full_photo);
            // The cast of getActivity() requires PhotoDetailsCommonActivity as the host, and its imagePaths
            // must hold the stored position.
            loader.displayImage(((PhotoDetailsCommonActivity) getActivity()).imagePaths.get(getArguments().getInt
                    ("position")), photoView);
            return view;
        }

    }

    /**
     * Adds a smart banner to the container with id layout, prepares one interstitial, then
     * requests both ads. Only Resources.NotFoundException is caught around the whole block, so
     * other exceptions leave this method.
     */
    private void setupAds() {
        try {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(createAdRequest(getActivity()));
            // The banner is added and already loading before the connectivity check, so offline it
            // stays in the hierarchy with only its container hidden.
            layout.addView(adView);
            // Offline, the banner container starts hidden. The listener's onAdLoaded below
            // makes it visible again.
            if (!AppUtils.isConnected(getActivity())) {
                layout.setVisibility(View.GONE);

            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });

            try
            {
                // The null check keeps a single interstitial if this method runs again.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.int_ad_unit_id));
                }
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // onAdClosed calls loadInterstitial, so every closed ad is followed by a new
            // request.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    loadInterstitial();
                }

            });
            // The first interstitial request, made once the close listener is attached.
            loadInterstitial();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showInterstitial() {
        try {
            // The counter only moves when an ad is loaded. Otherwise loadInterstitial runs and this
            // page change is not counted.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // Show the loaded interstitial on every fifth page change.
                AdCounter.count++;
                // Example: count starts at 1, so counted page changes raise it to 2, 3, 4 and 5,
                // and the fourth shows an ad; after that every fifth counted change does. The
                // count is static, so it carries over to later viewer screens in the same process.
                if (AdCounter.count % 5 == 0) {
                    progressDialog.show();
                    // handler posts to the main thread's Looper; onDestroy removes the task if
                    // the screen goes first. The 500 ms keeps the progress dialog visible before
                    // interstitialAd.show() runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Dismiss runs first so the progress dialog is gone before the ad
                            // covers the screen.
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                loadInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadInterstitial() {
        try {
            // The request is skipped while one is loading or loaded. A null interstitialAd throws
            // here, and the exception is printed.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                // createAdRequest is inherited, the same call the banner request uses.
                interstitialAd.loadAd(createAdRequest(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logger.logEvent has an empty body, so a grant has no effect here and the tapped action
        // is not retried.
        Logger.logEvent("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logEvent("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When the user has chosen not to be asked again, EasyPermissions' settings dialog points
        // them to the app's system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to the permission callbacks of the
        // receiver passed, here getActivity().
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_photo);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        readIntentExtras();
        // isFinishing catches the no-extras case, where readIntentExtras has already called
        // finish. imagePaths is null when "img_path" was absent or unreadable. Returning here
        // keeps setupViews from reading a null list.
        if (isFinishing() || imagePaths == null) {
            finish();
            return;
        }
        setupViews();
        // Ads come after the views because showInterstitial uses the progress dialog that
        // setupViews creates.
        setupAds();
    }

    @Override
    public void onDestroy() {
        try {
            // adView stays null if setupAds threw before creating it. destroy() runs before
            // super.onDestroy().
            if (adView != null) {
                adView.destroy();
            }
            // A pending interstitial is not shown for a closed screen, and its dialog goes with it.
            handler.removeCallbacksAndMessages(null);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // pause() runs before super.onPause(), with the same null guard as onDestroy.
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // resume() runs after super.onResume(), mirroring the order used in onPause.
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
