package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;


import adstub.AdActivity;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
final class FullScreenShow {
    /** Shows an ad in the stand-in ad activity; with a reward listener it rewards after its playback time. */
    static void show(AppLovinAd ad, AppLovinAdDisplayListener displayListener, AppLovinAdVideoPlaybackListener playbackListener,
                     Runnable reward) {
        android.content.Context context = ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : Utils.getApp();
        AdActivity.show(context, new AdActivity.FullScreenAd() {
            private boolean rewarded;

            @Override
            public void onShown() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (playbackListener != null) {
                    playbackListener.videoPlaybackBegan(ad);
                }
            }

            @Override
            public long rewardAfterMillis() {
                return reward == null ? -1 : ad.getDurationMillis();
            }

            @Override
            public void onRewarded() {
                rewarded = true;
                reward.run();
            }

            @Override
            public void onClosed() {
                if (playbackListener != null) {
                    // Percent viewed is only 100 after the reward or 0 otherwise, unlike the SDK,
                    // which reports the share of the video actually watched.
                    playbackListener.videoPlaybackEnded(ad, rewarded ? 100 : 0, rewarded);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
