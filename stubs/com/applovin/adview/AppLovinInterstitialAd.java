package com.applovin.adview;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create() {
        return new AppLovinInterstitialAdDialog();
    }
}
