/*
 * Adapts AppLovin's incentivized interstitial to the shared BaseVideo lifecycle as a rewarded
 * video. initVideo builds the interstitial from the network's code seat id and creates each
 * listener once. onVideoStartLoad then has ExistsCheck initialise AppLovin with the application id
 * and hands it preloadAd, which preloads with the load listener. adReceived stores the ad, which
 * isLoaded checks and onVideoShow passes to show with the reward, playback, display and click
 * listeners before clearing it. initVideo must run first, because onVideoStartLoad returns early
 * while the interstitial is null.
 */
package com.tornetra.applovin.excuter;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.applovin.check.ExistsCheck;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

import java.util.Map;

public class AppLovinVideo extends BaseVideo {
    public final String logTag = "AppLovinVideo";

    /**
     * These objects are created lazily in initVideo and then reused; destroyAd here clears only
     * incentivizedInterstitial, so the listeners and any stored ad outlive it.
     */
    public AppLovinIncentivizedInterstitial incentivizedInterstitial;
    public AppLovinAdRewardListener rewardListener;
    public AppLovinAdVideoPlaybackListener playbackListener;
    public AppLovinAdDisplayListener displayListener;
    public AppLovinAdClickListener clickListener;
    public AppLovinAdLoadListener mAdLoadListener;
    /**
     * Set by adReceived and cleared by a successful show, so a non-null value together with the
     * interstitial marks an ad that is ready to show.
     */
    public AppLovinAd ad;

    public AppLovinVideo(Context context, Network baseAdNetwork) {
        super(context, baseAdNetwork);
    }

    /**
     * Has the shape of AppLovinAdClickListener's single method, so initVideo installs it as a
     * method reference; the clicked ad is ignored and adClicked gets null.
     */
    private void handleAdClick(AppLovinAd ad) {
        AdLogUtil.Log().d(logTag, "ad click, " + getLogString());
        adClicked(null);
    }

    /**
     * Its parameter list fits the callback passed to ExistsCheck.initAppLovin, and the
     * configuration is not used. Any exception from preload, such as the one raised when destroyAd
     * has nulled the interstitial before this runs, becomes ERROR_AD_REQUEST_FAILED.
     */
    private void preloadAd(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        try {
            incentivizedInterstitial.preload(mAdLoadListener);
        } catch (Exception e) {
            AdLogUtil.Log().e(logTag, "onVideoStartLoad,initAppLovin error:" + e.getMessage());
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Until initVideo runs again, onVideoStartLoad returns early and onVideoShow reports a
        // show error.
        incentivizedInterstitial = null;
        AdLogUtil.Log().d(logTag, "destroyAd " + getLogString());
    }

    @Override
    public void initVideo() {
        // Each null check makes initVideo safe to repeat: a second call keeps the existing
        // interstitial and listeners.
        if(incentivizedInterstitial == null) {
            incentivizedInterstitial = new AppLovinIncentivizedInterstitial(mNetwork.getCodeSeatId());
        }
        if(rewardListener == null) {
            rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    AdLogUtil.Log().d(logTag, "userRewardVerified " + getLogString());
                    // Only a verified reward reaches onReward; over-quota, rejected and
                    // failed-validation callbacks do nothing, so no reward is granted in those
                    // cases.
                    onReward();
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

                }
            };
        }
        if(playbackListener == null) {
            // Playback progress is ignored; percentViewed and fullyWatched play no part in the
            // reward.
            playbackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

                }
            };
        }
        if(displayListener == null) {
            displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AdLogUtil.Log().d(logTag, "adDisplayed, " + getLogString());
                    adImpression(null);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AdLogUtil.Log().d(logTag, "adDisplayed, " + getLogString());
                    // Hiding the ad is what the base sees as the ad closing.
                    adClosed();
                }
            };
        }

        if(clickListener == null) clickListener = this::handleAdClick;

        if(mAdLoadListener == null) {
            mAdLoadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    AdLogUtil.Log().d(logTag, "adReceived " + getLogString());
                    // The ad is stored before adLoaded, so isLoaded already returns true when the
                    // base reacts to the load.
                    AppLovinVideo.this.ad = appLovinAd;
                    adLoaded();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    AdLogUtil.Log().d(logTag, "failedToReceiveAd errorCode = " + errorCode + getLogString());
                    // AppLovin's numeric error code is passed through unchanged.
                    adFailedToLoad(new TAdErrorCode(errorCode, "AppLovinVideo --> failedToReceiveAd"));
                }
            };
        }
    }

    @Override
    public boolean isLoaded() {
        // True only once adReceived has handed over an ad that is not yet shown.
        return incentivizedInterstitial != null && ad != null;
    }

    @Override
    public void onVideoShow(Activity activity) {
        if(incentivizedInterstitial != null && ad != null) {
            incentivizedInterstitial.show(ad, rewardListener, playbackListener, displayListener, clickListener);
            // A shown ad is used up.
            ad = null;
        } else {
            // Example: a second show without a new load finds ad null, because the first show
            // cleared it, and lands here.
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e(logTag, "onVideoShow,incentivizedInterstitial is null");
        }
    }

    @Override
    public void onVideoStartLoad() {
        // Returns without any failure callback, so a missing network or a skipped initVideo leaves
        // the load silently unstarted.
        if(mNetwork == null || incentivizedInterstitial == null) return;
        ExistsCheck.initAppLovin(mNetwork.getApplicationId(), this::preloadAd);
    }
}
