package com.applovin.mediation.nativeAds;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxNativeAd {
    /** A native ad may be rendered for an hour after it loaded. */
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;
    private final AdInventory.Entry entry;
    private final long loadedAt = System.currentTimeMillis();

    public MaxNativeAd(AdInventory.Entry entry) {
        this.entry = entry;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > EXPIRY_MILLIS;
    }

    public String getTitle() {
        return entry.title;
    }

    public String getBody() {
        return entry.body;
    }

    public String getCallToAction() {
        return entry.cta;
    }
}
