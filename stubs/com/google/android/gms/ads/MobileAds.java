/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: it keeps the app id and tells the ad
 * views whether the device is online, the only thing a real ad load here would depend on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobileAds {
    /** The code an ad load reports to onAdFailedToLoad when no network is connected. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private static String appId;

    public static void initialize(Context context, String appId) {
        // Only the id is stored, while the SDK's initialize sets up the SDK itself.
        MobileAds.appId = appId;
    }

    static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
