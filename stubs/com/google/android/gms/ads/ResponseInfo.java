package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class ResponseInfo {
    private final AdapterResponseInfo loaded;

    ResponseInfo(AdapterResponseInfo loaded) {
        // Fixed when built here and never set afterwards; the SDK fills it from each ad response.
        this.loaded = loaded;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }
}
