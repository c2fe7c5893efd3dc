package com.google.android.gms.ads.nativead;

import android.content.Context;

import com.google.android.gms.ads.MediaContent;

import adstub.AdBox;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class MediaView extends AdBox {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Only stored here; the SDK's view displays the media.
     */
    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
