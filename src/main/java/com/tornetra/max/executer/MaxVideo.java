/*
 * Adapts an AppLovin MAX rewarded ad to the BaseVideo lifecycle. initVideo obtains the
 * MaxRewardedAd for the network's code seat id and registers a listener that maps MAX callbacks,
 * including the reward, onto base-class events. onVideoStartLoad initialises the SDK through
 * ExistsCheck and loads that ad in the callback. initVideo must therefore run before that callback
 * fires, or the load fails with 30003. isLoaded reports readiness, onVideoShow displays the ad in
 * the given Activity, and destroyAd unregisters and releases it.
 */
package com.tornetra.max.executer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

/**
 * Applovin MAX video ad realization
 */
public class MaxVideo extends BaseVideo {

    /**
     * Obtained in initVideo and nulled in destroyAd; while it is null, a load fails with 30003 and
     * a show with 50001.
     */
    public MaxRewardedAd rewardedAd;

    /**
     * Held alongside its registration so destroyAd can drop it together with the ad.
     */
    public MaxRewardedAdListener listener;

    public MaxVideo(Context context, Network network) {
        super(context, network);
    }

    /**
     * 初始化完成回调
     */
    private void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
        // Non-null only if initVideo passed its validation before the SDK finished initialising.
        if (null != rewardedAd) {
            rewardedAd.loadAd();
        } else {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error "
                    + "with rewardedAd == null"));
        }
    }

    @Override
    public void initVideo() {
        // An invalid network is reported here with 30001, while the other failure paths in this
        // class use 30003.
        if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())) {
            adFailedToLoad(new TAdErrorCode(30001, "Max Ads failed to load ad error "
                    + "with mNetwork == null"));
        } else {
            // The code seat id is used as the MAX ad unit id; the application id checked above is
            // used only by onVideoStartLoad.
            rewardedAd = MaxRewardedAd.getInstance(mNetwork.getCodeSeatId());
            listener = new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    if (ad != null) {
                        try {
                            // An exception while reading the revenue is only logged and does not
                            // stop adLoaded from firing.
                            double revenue = ad.getRevenue();
                            if (revenue > 0) {
                                // The revenue is multiplied by 100 and by 1000, so 0.0035 yields
                                // 350; non-positive revenue sets no price.
                                setEcpmPrice(revenue * 100d * 1000);
                            }
                            AdLogUtil.Log().d("max_log", "onAdLoad，max price:" + revenue);
                        } catch (Exception e) {
                            AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                        }
                        adLoaded();
                    } else {
                        failLoadNullAd(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    if (error != null) {
                        // The MAX code is forwarded as is; a null error falls back to 30003.
                        failLoadWithError(new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: "
                                + error.getMessage()));
                        AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                    } else {
                        failLoadUnknownError(new TAdErrorCode(30003,
                                "Max Ads failed to load ad with error "));
                    }
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    // Clicks and impressions pass null to the base class rather than any details
                    // from the MaxAd.
                    adClicked(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    adImpression(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdShowed");
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    AdLogUtil.Log().d("max_log", "MaxAd --> onAdDisplayFailed");
                    if (error != null) {
                        // The error code is kept, but unlike load failures the MAX message is not
                        // included.
                        showFailWithError(new TAdErrorCode(error.getCode(), "MaxAd --> onAdDisplayFailed"));
                    } else {
                        showFailException(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                    }
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    // Hiding the ad is the only route by which adClosed is raised.
                    notifyClosed();
                    AdLogUtil.Log().d("max_log", "Max Ads onAdDismissed");
                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    // No reward amount or type is passed on; MaxReward is ignored and onReward is
                    // called.
                    notifyRewarded();
                    AdLogUtil.Log().d("max_log", "Max Ads onUserEarnedReward");
                }
            };

            // Without this registration, adLoaded, the failure reports, the reward and the close
            // event would never be raised for this object.
            rewardedAd.setListener(listener);

        }

    }

    @Override
    public void onVideoStartLoad() {
        // Only the network itself is checked here; the id validation happens in initVideo.
        if (mNetwork == null) {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        // AppLovinSdk初始化
        ExistsCheck.initAdSource(mNetwork.getApplicationId(), sdkConfiguration -> {
            onSdkInitialized(sdkConfiguration);
        });
    }

    @Override
    public void onVideoShow(Activity activity) {
        // Unlike the splash show, no readiness check is made here; callers can use isLoaded first.
        if (rewardedAd != null) {
            rewardedAd.showAd(activity);
        } else {
            onAdShowError(new TAdErrorCode(50001, "MAX Ads failed to show, rewardedAd is null"));
            AdLogUtil.Log().d("max_log", "Max Ads failed to show, pageRewardedAd is null");
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        listener = null;
        if (rewardedAd != null) {
            // The listener is removed before destroy so that later MAX callbacks cannot reach this
            // object.
            rewardedAd.setListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }

    @Override
    public boolean isLoaded() {
        // True only when the ad exists and MAX reports it ready, so it is false after destroyAd or
        // a failed initVideo.
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * 通知加载失败
     */
    private void failLoadNullAd(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }


    /**
     * 通知加载失败
     */
    private void failLoadWithError(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }


    /**
     * 通知加载失败
     */
    private void failLoadUnknownError(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }


    /**
     * 通知展示失败
     */
    private void showFailWithError(TAdErrorCode adError) {
        // show失败
        onAdShowError(adError);
    }

    /**
     * 通知show失败
     */
    private void showFailException(TAdErrorCode adError) {
        // show失败
        onAdShowError(adError);
    }

    /**
     * 通知关闭
     */
    private void notifyClosed() {
        // 关闭
        adClosed();
    }

    /**
     * 通知上报
     */
    private void notifyRewarded() {
        //奖励上报
        onReward();
    }

}
