package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import adstub.AdActivity;
import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public abstract class MaxFullScreenAd {
    protected final String adUnitId;
    protected MaxAdListener listener;
    protected MaxAd loaded;

    protected MaxFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.load(adUnitId, entry -> {
            loaded = new MaxAd(entry, null);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, MaxError.noFill(adUnitId));
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows a loaded ad once in the stand-in ad activity; without one the display fails. */
    protected void show(android.content.Context context, boolean rewarded) {
        MaxAd ad = loaded;
        MaxAdListener l = listener;
        if (ad == null) {
            if (l != null) {
                l.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready"));
            }
            return;
        }
        loaded = null;
        if (context == null) {
            context = ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : Utils.getApp();
        }
        // Clicks on a full-screen ad are never reported here: onAdClicked is not called, unlike
        // MAX, which reports them through the listener.
        AdActivity.show(context, new AdActivity.FullScreenAd() {
            @Override
            public void onShown() {
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
            }

            @Override
            public long rewardAfterMillis() {
                return rewarded ? ad.getDurationMillis() : -1;
            }

            @Override
            public void onRewarded() {
                onReward(ad);
            }

            @Override
            public void onClosed() {
                if (l != null) {
                    l.onAdHidden(ad);
                }
            }
        });
    }

    protected void onReward(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        loaded = null;
    }
}
