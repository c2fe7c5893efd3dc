package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class InitializationStatus {
    private final Map<String, AdapterStatus> statusMap;

    public InitializationStatus(Map<String, AdapterStatus> statusMap) {
        this.statusMap = statusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return statusMap;
    }
}
