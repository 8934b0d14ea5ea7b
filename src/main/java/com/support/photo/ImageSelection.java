/*
 * Home screen with five buttons, all handled by one shared click listener, plus a banner ad. Start
 * opens the image grid only when write storage permission is held; otherwise it asks for the
 * permission through EasyPermissions. The system result comes back through
 * onRequestPermissionsResult and is dispatched to the granted or denied callback. The banner's
 * pause, resume and destroy follow the activity lifecycle. Back opens a confirm dialog from the
 * shared dialog helper.
 */
package com.support.photo;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.photo.util.AppPromptDialogs;
import com.support.photo.util.AppUtils;
import com.support.photo.util.Logger;
import com.support.photo.util.MessageDialogs;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageSelection extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private final String logTag = "ImageSelection";
    private LinearLayout startButton, rateButton, shareButton;
    private TextView moreAppButton, disclaimerButton;
    /**
     * One dialog helper, shared by the back press and the disclaimer button.
     */
    private MessageDialogs exitRateDialog = new MessageDialogs();
    /**
     * Created in initAds. Each lifecycle method checks it for null before forwarding pause, resume
     * or destroy.
     */
    private AdView adView;

    /**
     * Must run after setContentView, because findViewById returns null before a layout is set and
     * the setOnClickListener calls would then throw.
     */
    private void bindViews() {
        startButton = (LinearLayout) findViewById(R.id.txt_Start);
        moreAppButton = (TextView) findViewById(R.id.txt_moreApp);
        rateButton = (LinearLayout) findViewById(R.id.txt_Rate);
        shareButton = (LinearLayout) findViewById(R.id.txt_share);
        disclaimerButton = (TextView) findViewById(R.id.txt_Disclaimer);

        startButton.setOnClickListener(clickListener);
        moreAppButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        disclaimerButton.setOnClickListener(clickListener);
    }

    private void requestStoragePermission() {
        try {
            // A request is only made when EasyPermissions.hasPermissions returns false, so taps after that do
            // not ask again.
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 1010 is the value the granted and denied callbacks log. The string
                // resource is the rationale text that EasyPermissions can show to the user.
                EasyPermissions.requestPermissions(
                        getActivity(),
                        getString(R.string.permission_write),
                        1010,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the ads SDK, then builds a banner. When offline, no ad is requested and the
     * placeholder shows a promo image instead. Only a missing resource is caught around the banner
     * setup.
     */
    private void initAds() {
        try {
            // A failure here is only printed, and the banner setup below still runs.
            MobileAds.initialize(getActivity(), getString(R.string.app_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);

            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            // full width, 250 high
            adView.setAdSize(new AdSize(-1, 250));
            // Online, the shared cached request from BaseActivity is used. The listener is set
            // only after this call.
            if (AppUtils.isConnected(getActivity()))
                adView.loadAd(createAdRequest(getActivity()));
            else {
                frameLayout.setBackgroundResource(R.drawable.promo_banner);
            }
            // The banner is attached only from onAdLoaded. Children are removed first because addView
            // throws if the view already has a parent, so a repeated onAdLoaded would otherwise fail.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        frameLayout.removeAllViews();
                    } catch (Exception ex) {
                    }
                    try {
                        frameLayout.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs. The user must tap Start again to open the grid.
        Logger.logEvent("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logEvent("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // The app settings dialog is shown only when a permission was denied with "don't ask
        // again", because a normal request can no longer succeed then.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity by itself.
        exitRateDialog.showConfirmDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        bindViews();
        initAds();
    }

    @Override
    public void onDestroy() {
        // The banner is released before the superclass tears the activity down.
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
        // The ad is paused before super.onPause and resumed after super.onResume, so the ad's
        // state mirrors the activity's.
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass call keeps the FragmentActivity's handling of the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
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

    /**
     * Shared by all five buttons. It tells them apart by comparing the clicked view with the
     * fields set in bindViews, so those fields must be bound before any click.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == startButton) {
                    // The permission is checked on every tap. If it is held, the grid opens. If
                    // not, a request is made, and after granting the user has to tap again.
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(getActivity(), MakeImageActivity.class);
                        startActivity(intent);
                    } else {
                        requestStoragePermission();
                    }
            } else if (view == moreAppButton) {
                // A new dialog helper is created for each tap on More apps and Rate.
                new AppPromptDialogs().showMoreAppsDialog(getActivity());
            } else if (view == rateButton) {
                trackEvent("Rate");
                new AppPromptDialogs().showRateDialog(getActivity(), getPackageName());
            } else if (view == shareButton) {
                trackEvent("Share");
                AppUtils.shareApp(getActivity(), getPackageName());
            } else if (view == disclaimerButton) {
                // The title and message both come from string resources.
                exitRateDialog.showMessageDialog(getActivity(), getString(R.string.Disclaimer),
                        getString(R.string.Disclaimer_msg));
            }
        }
    };
}
