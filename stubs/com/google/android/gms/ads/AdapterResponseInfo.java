package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AdapterResponseInfo {
    private final String adSourceName;

    AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
