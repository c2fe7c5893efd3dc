package com.google.android.gms.ads;

import android.app.Activity;

import adstub.AdActivity;
import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public abstract class FullScreenAd {
    protected final AdInventory.Entry entry;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(AdInventory.Entry entry) {
        this.entry = entry;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * The source name is fixed in this stub, unlike the SDK, which names the network that filled
     * the ad.
     */
    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(new AdapterResponseInfo("AdMob Network"));
    }

    /** Starts the stand-in ad activity; an ad shows once, and a missing activity fails the show. */
    protected void showOn(Activity activity, Runnable reward) {
        if (activity == null || shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, shown ? "The ad has already been shown." : "No activity."));
            }
            return;
        }
        shown = true;
        AdActivity.show(activity, new AdActivity.FullScreenAd() {
            @Override
            public void onShown() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (paidListener != null) {
                    paidListener.onPaidEvent(AdValue.ofImpression(entry.price));
                }
            }

            @Override
            public long rewardAfterMillis() {
                return reward == null ? -1 : entry.durationMillis;
            }

            @Override
            public void onRewarded() {
                reward.run();
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    /** Answers a load on the main looper with the ad or the no-fill error. */
    protected static <T> void load(String unitId, java.util.function.Function<AdInventory.Entry, T> create,
                                   java.util.function.Consumer<T> loaded, java.util.function.Consumer<LoadAdError> failed) {
        AdInventory.load(unitId, entry -> loaded.accept(create.apply(entry)), () -> failed.accept(LoadAdError.noFill(unitId)));
    }
}
