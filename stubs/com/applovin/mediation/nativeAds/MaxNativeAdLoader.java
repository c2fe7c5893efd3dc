package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.HashSet;
import java.util.Set;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Set<MaxAd> destroyed = new HashSet<>();
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads one native ad later on the main looper, handed on without a view (the app renders it). */
    public void loadAd() {
        AdInventory.load(adUnitId, entry -> {
            if (listener != null) {
                listener.onNativeAdLoaded(null, new MaxAd(entry, new MaxNativeAd(entry)));
            }
        }, () -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, MaxError.noFill(adUnitId));
            }
        });
    }

    /** Renders an ad into the view: a click on the view is the ad's click. Destroyed ads do not render. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (ad == null || destroyed.contains(ad)) {
            return false;
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
        destroyed.add(ad);
    }

    public void destroy() {
        listener = null;
    }
}
