/*
 * Base for the app's screens. It hides the window title when an activity is created. It also
 * builds one ad request per activity instance on first use and hands back that same request on
 * later calls.
 */
package com.support.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.support.photo.util.Logger;

public class BaseActivity extends FragmentActivity {

    /**
     * Cached request, null until createAdRequest builds one successfully.
     */
    private AdRequest adRequest = null;

    /**
     * Returns the cached request, building it on the first call. If building throws, the exception
     * is printed, the field stays null and null is returned, so the next call tries again.
     */
    public AdRequest createAdRequest(Activity activity) {
        if (adRequest == null) {
            try {
                Logger.logDebug("AdRequest", "NEW");
                Bundle extras = new Bundle();
                extras.putBoolean("tag_for_under_age_of_consent", false);
                extras.putString("max_ad_content_rating", "G");
                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(false)
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .addTestDevice("CC322FAEE0902CA1C734FB9337AB3691")
                        .addTestDevice("30B54DE66B545A5231C86F1E4FB3FA0B")
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logDebug("AdRequest", "OLD");
        }
        return adRequest;
    }

    public void trackEvent(String label) {

    }

    /**
     * Gives anonymous listeners in subclasses a short way to reach the activity instance.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. Subclasses call super.onCreate first and set their
        // layout afterwards, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
