package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill(String unitId) {
        return new LoadAdError(adstub.AdInventory.NO_FILL, "No fill for " + unitId);
    }
}
