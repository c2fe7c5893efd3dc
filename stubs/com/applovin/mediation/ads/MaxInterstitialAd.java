package com.applovin.mediation.ads;

import android.app.Activity;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxInterstitialAd extends MaxFullScreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void showAd(Activity activity) {
        show(activity, false);
    }
}
