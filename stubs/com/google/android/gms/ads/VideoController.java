package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class VideoController {
    /** The stand-in's native ads carry images, never video. */
    public boolean hasVideoContent() {
        return false;
    }
}
