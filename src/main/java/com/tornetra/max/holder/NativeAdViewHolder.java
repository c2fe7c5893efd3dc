/*
 * getContainer must run before addContentView: it builds a FrameLayout with a MaxNativeAdView
 * inside and keeps both, and addContentView puts the card into that MaxNativeAdView, doing nothing
 * while none exists. destroy clears and drops both views.
 */
package com.tornetra.max.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.bean.TAdNativeInfo;

/**
 * Binds MAX native ads: the container's first child is the MaxNativeAdView that MaxNative renders
 * the ad into, and the card content goes inside it.
 */
public class NativeAdViewHolder extends BaseNativeViewHolder {
    public FrameLayout container;
    public MaxNativeAdView maxNativeAdView;

    @Override
    public View getContainer(TAdNativeInfo nativeAd, ViewGroup parent) {
        // Without a parent context no views are built and the earlier fields stay as they were.
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        container = new FrameLayout(parent.getContext());
        maxNativeAdView = new MaxNativeAdView(parent.getContext());
        container.addView(maxNativeAdView);
        return container;
    }

    @Override
    public void addContentView(View contentView) {
        if (maxNativeAdView != null) {
            // Clearing first keeps exactly one content view when this is called again.
            maxNativeAdView.removeAllViews();
            maxNativeAdView.addView(contentView);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        maxNativeAdView = null;
    }
}
