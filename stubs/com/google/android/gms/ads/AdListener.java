package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
