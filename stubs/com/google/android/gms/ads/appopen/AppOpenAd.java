package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AppOpenAd extends FullScreenAd {
    AppOpenAd(AdInventory.Entry entry) {
        super(entry);
    }

    /**
     * Context and request go unused here, unlike the SDK.
     */
    public static void load(Context context, String unitId, AdRequest request, AppOpenAdLoadCallback callback) {
        load(unitId, AppOpenAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        showOn(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
