/*
 * Adapts an AppLovin MAX interstitial to the BaseInterstitial lifecycle. initInterstitial checks
 * the network settings, creates the MaxInterstitialAd and attaches a listener that passes MAX
 * events to the base class callbacks. onInterstitialStartLoad then initializes the SDK through
 * ExistsCheck and loads the ad in the callback, so initInterstitial must run first or the load is
 * reported as failed. isLoaded and onInterstitialShow both depend on the MAX readiness check, and
 * destroyAd detaches and releases everything.
 */
package com.tornetra.max.executer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

public class MaxInterstitial extends BaseInterstitial {
    /**
     * Null until initInterstitial passes its checks, and null again after destroyAd. Every load,
     * show and readiness path tests it first.
     */
    public MaxInterstitialAd interstitialAd;
    public MaxAdListener adListener;

    public MaxInterstitial(Context context, Network network) {
        super(context, network);
    }


    @Override
    public void initInterstitial() {


        // An empty code seat id or application id fails here just like a missing network does, and
        // in that case the ad object is never created.
        if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())) {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with params == null"));
            return;
        }

        interstitialAd = new MaxInterstitialAd(mNetwork.getCodeSeatId());
        adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad != null) {
                    try {
                        double revenue = ad.getRevenue();
                        if (revenue > 0) {
                            // Revenue is multiplied by 100,000, so 0.004 gives a price of 400. A
                            // revenue of zero or less leaves the price unset. A failure while
                            // reading it is only logged, and adLoaded still runs.
                            setEcpmPrice(revenue * 100 * 1000);
                        }
                         AdLogUtil.Log().d("max_log", "onAdLoad，max price:" + revenue);
                    } catch (Exception e) {
                      AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                    }
                    adLoaded();
                } else {
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                adImpression(null);
                AdLogUtil.Log().d("max_log", "Max Ads onAdShowed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Hiding the interstitial is the event that reports it closed to the base class.
                adClosed();
                AdLogUtil.Log().d("max_log", "Max Ads onAdDismissed");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                adClicked(null);
                AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (error != null) {
                    adFailedToLoad(
                            new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: " + error.getMessage()));
                    AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                } else {
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdLogUtil.Log().d("max_log", "MaxAd --> onAdDisplayFailed");
                if (error != null) {
                    onAdShowError(
                            new TAdErrorCode(error.getCode(), error.getMessage()));
                } else {
                    onAdShowError(new TAdErrorCode(30003, "MaxAd --> onAdDisplayFailed"));
                }
            }

        };
        this.interstitialAd.setListener(adListener);
    }


    @Override
    public boolean isLoaded() {
        // Returns false before initInterstitial, after destroyAd, or whenever MAX reports the ad
        // as not ready.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void onInterstitialShow(Activity activity) {
        // Showing without a ready ad is reported through onAdShowError with code 50001, and showAd
        // is not called.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(activity);
        } else {
            onAdShowError(new TAdErrorCode(50001, "Max Ads failed to show"));
            AdLogUtil.Log().d("max_log", "Max Ads failed to show");
        }
    }

    @Override
    public void onInterstitialStartLoad() {
        if (mNetwork == null) {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        long startTime = System.currentTimeMillis();
        ExistsCheck.initAdSource(mNetwork.getApplicationId(), configuration -> onSdkInitialized(startTime,configuration));
    }

    /**
     * The ExistsCheck.initAdSource callback. It only logs the elapsed time and starts the load,
     * and the result arrives through the listener set in initInterstitial.
     */
    private void onSdkInitialized(long startTime, AppLovinSdkConfiguration configuration) {
        AdLogUtil.Log().d("max_log", "interstitial onSdkInitialized time:" + (System.currentTimeMillis() - startTime));
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with interstitialAd == null"));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The listener is detached before destroy so that no MAX callback reaches this instance
        // afterwards. The null field then makes isLoaded return false.
        adListener = null;
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }
}
