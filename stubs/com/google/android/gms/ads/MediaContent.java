package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }

    public float getAspectRatio() {
        // Fixed 16:9 here; the real ratio comes from the loaded media.
        return 16f / 9f;
    }
}
