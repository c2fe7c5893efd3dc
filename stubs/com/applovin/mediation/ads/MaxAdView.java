package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.blankj.utilcode.util.Utils;

import adstub.AdBox;
import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxAdView extends AdBox {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd loaded;
    private boolean displayed;

    /**
     * The configuration is ignored in this stub, so an anchored adaptive type does not change the
     * banner's size, unlike MAX, which sizes adaptive banners from it.
     */
    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(Utils.getApp());
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (loaded != null && listener != null) {
                listener.onAdClicked(loaded);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        displayed = false;
        AdInventory.load(adUnitId, entry -> {
            loaded = new MaxAd(entry, null);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
            display();
        }, () -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, MaxError.noFill(adUnitId));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    /** A loaded banner on screen is displayed once. */
    private void display() {
        if (loaded != null && !displayed && isAttachedToWindow() && listener != null) {
            displayed = true;
            listener.onAdDisplayed(loaded);
        }
    }

    public void destroy() {
        listener = null;
        loaded = null;
    }
}
