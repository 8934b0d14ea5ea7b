/*
 * Holds one static counter, starting at 1, that the photo viewer uses to pace interstitial ads.
 */
package com.support.photo.util;

public class AdCounter {

    public static int count = 1;

}
