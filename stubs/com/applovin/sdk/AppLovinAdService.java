package com.applovin.sdk;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinAdService {
    /** Loads the next ad of a zone later on the main looper; a zone without inventory answers no fill (204). */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AdInventory.load(zoneId, entry -> listener.adReceived(new AppLovinAd(entry)), () -> listener.failedToReceiveAd(204));
    }
}
