package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.blankj.utilcode.util.Utils;

import java.util.Collections;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;

    public AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(Utils.getApp()).getAdService().loadNextAdForZoneId(zoneId, listener);
    }

    /**
     * The click listener is ignored in this stub, so clicks on a rewarded ad are never reported,
     * unlike the SDK; the reward response is always a fixed single-entry map.
     */
    public void show(AppLovinAd ad, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        FullScreenShow.show(ad, displayListener, playbackListener,
                () -> rewardListener.userRewardVerified(ad, Collections.singletonMap("amount", "1")));
    }
}
