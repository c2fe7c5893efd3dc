package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public Image getAdCoverImage() {
        return entry == null ? null : new Image("https://ads.invalid/" + placementId + "/cover.png", 1200, 628);
    }

    /**
     * Media and icon views are ignored here; the real SDK draws into them.
     */
    public void registerViewForInteraction(View container, MediaView mediaView, MediaView iconView, List<View> clickViews) {
        register(container, clickViews);
    }
}
