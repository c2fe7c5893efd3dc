package com.applovin.mediation.ads;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxAppOpenAd extends MaxFullScreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public void showAd() {
        show(null, false);
    }
}
