package com.applovin.sdk;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinAd {
    final AdInventory.Entry entry;

    public AppLovinAd(AdInventory.Entry entry) {
        this.entry = entry;
    }

    public String getZoneId() {
        return entry.unitId;
    }

    public long getDurationMillis() {
        return entry.durationMillis;
    }
}
