/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: a banner size in dp, where -1 means
 * the full width and -2 a height that wraps the banner.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** The full-width banner. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
