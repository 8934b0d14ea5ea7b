/*
 * Splash screen that shows the app version and initializes the ads SDK. After three seconds it
 * opens the home screen and finishes. When offline it only warns with a toast and still moves on.
 */
package com.support.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.hd.wallpaper.desiner.fancy.mehndi.R;
import com.support.photo.util.AppUtils;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        try {
            MobileAds.initialize(this, getString(R.string.app_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findViewById(R.id.txt_version);
        textView.setText("Version " + AppUtils.getAppVersion(getActivity()));
        // The Handler is created on the main thread, so run executes there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isConnected(SplashActivity.this.getActivity())) {
                    AppUtils.showToast(SplashActivity.this.getActivity(), "Internet connection required.");
                }
                Intent mainIntent = new Intent(SplashActivity.this.getActivity(), ImageSelection.class);
                SplashActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so back on the home screen
                // does not return here.
                SplashActivity.this.finish();
            }
        }, 3000L);
    }
}
