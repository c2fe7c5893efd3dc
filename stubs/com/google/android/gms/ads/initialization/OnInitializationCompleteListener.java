package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
