package com.facebook.ads;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
