/*
 * Adapts an Audience Network rewarded video to the BaseVideo flow. initVideo must run first: it
 * creates videoAd for the network's code seat id and the listener that turns SDK events into the
 * base class's loaded, failed, click, impression, reward and close callbacks. onVideoStartLoad
 * initialises the SDK through ExistsCheck and, once that succeeds, loads with any pending bid
 * payload, which is consumed once. onVideoShow plays the ad. An error or a close drops videoAd, so
 * isLoaded turns false and initVideo must run again before the next load.
 */
package com.tornetra.fblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;

/**
 * Rewarded video adapter for Audience Network. isLoaded means videoAd exists and Audience Network
 * has reported it loaded.
 */
public class FanVideo extends BaseVideo {
    /**
     * Created by initVideo and set to null on a load error, on close and in destroyAd. onVideoShow
     * and onVideoStartLoad both check it before use.
     */
    public RewardedVideoAd videoAd;
    public RewardedVideoAdListener videoListener;

    public FanVideo(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void loadAd() {
        loadAdInternal();
    }

    /**
     * Declared final, so subclasses cannot replace this base load step; loadAd routes here.
     */
    public final void loadAdInternal() {

        super.loadAd();
    }

    @Override
    public boolean isSupportStopRequest() {
        //可以停止请求
        return true;
    }

    @Override
    public void initVideo() {
        // mContext is a reference whose target may be gone. Without a live context or a network,
        // neither videoAd nor videoListener is created.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        if (mNetwork == null) {
            return;
        }
        videoAd = new RewardedVideoAd(context, mNetwork.getCodeSeatId());
        videoListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failure is reported only when the SDK supplies an error object, but videoAd is
                // dropped either way, so isLoaded reports false afterwards.
                if (adError != null) {
                    // Rewarded video ad failed to load
                    AdLogUtil.Log().w("video", "FanVideo --> ad load failed, error :" + adError.getErrorMessage() + getLogString());
                    adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
                }
                videoAd = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                AdLogUtil.Log().d("video", "FanVideo --> Video Ad was loaded." + getLogString());
                // Signals the base class; whether the ad is ready is then answered by isLoaded,
                // which asks the SDK.
                adLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                AdLogUtil.Log().d("video", "FanVideo --> Ad onAdClicked." + getLogString());
                // Click and impression carry null because this adapter keeps no ad info to report
                // against.
                adClicked(null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression
                AdLogUtil.Log().d("video", "FanVideo --> Ad was shown." + getLogString());
                adImpression(null);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                AdLogUtil.Log().d("video", "FanVideo --> The user earned the reward." + getLogString());
                // The reward is granted when the SDK reports that the video played to the end,
                // separately from the close event.
                onReward();
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                videoAd = null;
                // videoAd was cleared just above, so a closed ad cannot be shown again until
                // initVideo creates a new one.
                AdLogUtil.Log().d("video", "FanVideo --> video is adClosed" + getLogString());
                adClosed();
            }
        };
    }

    @Override
    public boolean isLoaded() {
        // True only after Audience Network reports the ad as loaded.
        return videoAd != null && videoAd.isAdLoaded();
    }

    @Override
    public boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }
        return videoAd != null && videoAd.isAdInvalidated();
    }

    @Override
    public void onVideoStartLoad() {
        // Both come from initVideo; without them the request is dropped with no callback.
        if (videoAd == null || videoListener == null) {
            return;
        }
        try {

            final long startTime = System.currentTimeMillis();
            ExistsCheck.initFan(ContextUtil.getContext(), new AudienceNetworkAds.InitListener() {

                @Override
                public void onInitialized(final AudienceNetworkAds.InitResult result) {
                    AdLogUtil.Log().d("FanVideo", "onInitialized " + (System.currentTimeMillis() - startTime));
                    // Checked again because destroyAd may have run during initialisation. Every
                    // failure here maps to ERROR_AD_SOURCE_INIT_FAILED.
                    if (result == null || !result.isSuccess() || videoAd == null || mNetwork == null) {
                        adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                        return;
                    }

                    try {
                        String bidResponse = mNetwork.getBidInfo() != null ? mNetwork.getBidInfo().getPayload() : null;

                        // An empty or missing payload from mNetwork means a plain load; otherwise
                        // the bid is passed to the SDK.
                        if (TextUtils.isEmpty(bidResponse)) {
                            videoAd.loadAd(
                                    videoAd.buildLoadAdConfig()
                                            .withAdListener(videoListener)
                                            .build());
                        } else {
                            videoAd.loadAd(
                                    videoAd.buildLoadAdConfig()
                                            .withBid(bidResponse)
                                            .withAdListener(videoListener)
                                            .build());
                            // Cleared after use so the same bid is not sent twice.
                            mNetwork.setBidInfo(null);
                        }
                    } catch (Exception e) {
                        // Errors from building or starting the load are logged here; the outer
                        // catch covers exceptions thrown by ExistsCheck.initFan itself.
                        AdLogUtil.Log().e("FanVideo", "onVideoStartLoad " + Log.getStackTraceString(e));
                    }


                }
            });
        } catch (Exception e) {
            AdLogUtil.Log().e("FanVideo", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onVideoShow(Activity activity) {
        // Only checks that videoAd exists; when it does not, the show error is reported to the
        // base class.
        if (videoAd != null) {
            AdLogUtil.Log().d("video", "FanVideo --> onVideoShow." + getLogString());
            videoAd.show();
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e("video", "FanVideo --> The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void destroyAd() {
        // The SDK ad is destroyed and the references are dropped. A pending init callback then sees
        // a null videoAd and reports failure.
        super.destroyAd();
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        // Dropping the listener also makes any later onVideoStartLoad return early.
        if (videoListener != null) {
            videoListener = null;
        }
        AdLogUtil.Log().d("video", "destroyAd " + getLogString());
    }
}
