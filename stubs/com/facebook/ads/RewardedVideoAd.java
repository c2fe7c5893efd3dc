package com.facebook.ads;

import android.content.Context;

import adstub.AdActivity;
import adstub.AdInventory;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class RewardedVideoAd extends LoadingAd<RewardedVideoAdListener> {
    private final Context context;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
        this.context = context;
    }

    /** Plays a loaded ad once in the stand-in ad activity; it completes after its playback time. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        RewardedVideoAdListener l = listener;
        AdInventory.Entry shown = entry;
        entry = null;
        AdActivity.show(context, new AdActivity.FullScreenAd() {
            @Override
            public void onShown() {
                l.onLoggingImpression(RewardedVideoAd.this);
            }

            @Override
            public long rewardAfterMillis() {
                return shown.durationMillis;
            }

            @Override
            public void onRewarded() {
                l.onRewardedVideoCompleted();
            }

            @Override
            public void onClosed() {
                l.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
