package com.applovin.sdk;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
