/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: the ad events, each empty until a caller
 * overrides it.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
