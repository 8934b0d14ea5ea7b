/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: the ad events, each empty until a caller
 * overrides it.
 */
package com.google.android.gms.ads;

public class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad opened. */
    public void b() {
    }

    /** The ad closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
