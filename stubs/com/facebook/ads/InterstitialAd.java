package com.facebook.ads;

import android.content.Context;

import adstub.AdActivity;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class InterstitialAd extends LoadingAd<InterstitialAdListener> {
    private final Context context;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    /** Shows a loaded ad once in the stand-in ad activity. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        InterstitialAdListener l = listener;
        entry = null;
        AdActivity.show(context, new AdActivity.FullScreenAd() {
            @Override
            public void onShown() {
                l.onInterstitialDisplayed(InterstitialAd.this);
                l.onLoggingImpression(InterstitialAd.this);
            }

            @Override
            public void onClosed() {
                l.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
