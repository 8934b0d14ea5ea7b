/*
 * Stand-in for the Mobile Ads SDK, which can't be had here: the AdMob adapter class whose extras an
 * AdRequest carries.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
