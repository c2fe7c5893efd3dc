package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AdMobAdapter {
}
