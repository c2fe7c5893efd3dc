package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
