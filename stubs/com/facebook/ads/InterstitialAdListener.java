package com.facebook.ads;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
