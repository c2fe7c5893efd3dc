package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class InterstitialAd extends FullScreenAd {
    InterstitialAd(AdInventory.Entry entry) {
        super(entry);
    }

    /**
     * Context and request go unused here, unlike the SDK.
     */
    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(unitId, InterstitialAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        showOn(activity, null);
    }
}
