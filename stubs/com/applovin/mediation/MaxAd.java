package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxAd {
    private final AdInventory.Entry entry;
    private final MaxNativeAd nativeAd;

    public MaxAd(AdInventory.Entry entry, MaxNativeAd nativeAd) {
        this.entry = entry;
        this.nativeAd = nativeAd;
    }

    /** Revenue of one impression in USD; the inventory price is scaled the way the adapters scale it back. */
    public double getRevenue() {
        return entry.price / (100d * 1000);
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    public long getDurationMillis() {
        return entry.durationMillis;
    }
}
