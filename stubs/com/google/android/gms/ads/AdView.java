package com.google.android.gms.ads;

import android.content.Context;

import adstub.AdBox;
import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AdView extends AdBox {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private AdInventory.Entry loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (loaded != null && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * The source name is fixed in this stub, unlike the SDK, which names the network that actually
     * filled the request.
     */
    public ResponseInfo getResponseInfo() {
        return loaded == null ? null : new ResponseInfo(new AdapterResponseInfo("AdMob Network"));
    }

    /**
     * There is no check here that the ad unit ID and size are set, unlike the SDK, which throws
     * IllegalStateException when either is missing.
     */
    public void loadAd(AdRequest request) {
        impressed = false;
        AdInventory.load(adUnitId, entry -> {
            loaded = entry;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            reportImpression();
        }, () -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill(adUnitId));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    /** A loaded banner counts one impression, and is paid for, once it is on screen. */
    private void reportImpression() {
        if (loaded == null || impressed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(AdValue.ofImpression(loaded.price));
        }
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
        loaded = null;
    }
}
