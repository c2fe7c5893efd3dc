package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * The icon view is ignored here; the real SDK draws the icon into it.
     */
    public void registerViewForInteraction(View container, MediaView iconView, List<View> clickViews) {
        register(container, clickViews);
    }
}
