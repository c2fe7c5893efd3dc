/*
 * Adapts an Audience Network InterstitialAd to the shared BaseInterstitial lifecycle.
 * initInterstitial creates the ad and its listener once. The listener forwards dismiss, error,
 * load, click and impression events to the base callbacks; the displayed event is only logged.
 * onInterstitialStartLoad skips the work when the ad is missing or already loaded. Otherwise it
 * posts to PltatformUtil.handler, initialises Audience Network through ExistsCheck and loads with
 * the listener, adding a one-time bid payload when present. isLoaded and isExpired ask the SDK
 * object directly, and destroyAd destroys it.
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

public class FanInterstitial extends BaseInterstitial {
    /**
     * Created in initInterstitial and destroyed and nulled in destroyAd; while it is null,
     * isLoaded is false, a start load returns and a show reports an error.
     */
    public InterstitialAd interstitialAd;

    /**
     * Built only together with interstitialAd, so after destroyAd the next initInterstitial
     * replaces both.
     */
    public InterstitialAdListener adListener;

    public FanInterstitial(Context context, Network baseAdNetwork) {
        super(context, baseAdNetwork);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if(interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling lets a later initInterstitial build a new ad instead of reusing the
            // destroyed one.
            interstitialAd = null;
        }
        AdLogUtil.Log().d("FanInterstitial", "destroyAd " + getLogString());
    }

    @Override
    public void initInterstitial() {
        if(interstitialAd == null) {
            // Without a network, nothing is created and every later step treats the ad as absent.
            if(mNetwork == null) return;
            interstitialAd = new InterstitialAd(ContextUtil.getContext(), mNetwork.getCodeSeatId());
            adListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitial", "interstitial close" + getLogString());
                    adClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdLogUtil.Log().w("FanInterstitial", "interstitial is error, error code is " + adError.getErrorCode() + ", error msg is " + adError.getErrorMessage() + getLogString());
                    adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitial", "interstitial is Loaded" + getLogString());
                    adLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitial", "interstitial is click" + getLogString());
                    adClicked(null);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Impressions are counted from this SDK logging event, not from
                    // onInterstitialDisplayed, which only logs.
                    adImpression(null);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    AdLogUtil.Log().d("FanInterstitial", "interstitial ad show" + getLogString());
                }
            };
        }

    }

    @Override
    public boolean isExpired() {
        if(interstitialAd != null) {
            // Expired if the SDK has invalidated the ad or the base's own expiry rule applies.
            return interstitialAd.isAdInvalidated() || super.isExpired();
        }
        return super.isExpired();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's own flag rather than from a stored field.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isSupportRtBidding() {
        return true;
    }

    @Override
    public boolean isSupportStopRequest() {
        return true;
    }

    @Override
    public void loadAd() {
        loadAdBase();
    }

    @Override
    public void onInterstitialShow(Activity activity) {
        if(interstitialAd != null) {
            interstitialAd.show();
        } else {
            // Reached when initInterstitial never created the ad or destroyAd has cleared it.
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e("FanInterstitial", "onInterstitialShow show error,mInterstitialAd is null");
        }
    }

    @Override
    public void onInterstitialStartLoad() {
        // An ad that is already loaded is not requested again, and no callback is raised for the
        // skipped request.
        if(interstitialAd == null || interstitialAd.isAdLoaded()) return;
        post(PltatformUtil.handler, new Runnable() {
            @Override
            public void run() {
                try {
                    // startTime is used only to log how long initialisation took.
                    final long startTime = System.currentTimeMillis();
                    ExistsCheck.initFan(ContextUtil.getContext(), new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            AdLogUtil.Log().d("FanInterstitial", "onInitialized "+(System.currentTimeMillis() - startTime));
                            // A failed initialisation, an ad destroyed meanwhile or a missing
                            // network all take the failure branch.
                            if (result != null && result.isSuccess() && interstitialAd != null && mNetwork != null) {
                                String bidPayload = null;
                                if(mNetwork.getBidInfo() != null) {
                                    bidPayload = mNetwork.getBidInfo().getPayload();
                                }
                                // Null bid info and an empty payload both lead to a plain load
                                // without a bid.
                                if( TextUtils.isEmpty(bidPayload)) {
                                    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
                                } else {
                                    interstitialAd.loadAd(
                                            interstitialAd.buildLoadAdConfig()
                                                    .withAdListener(adListener)
                                                    .withBid(mNetwork.getBidInfo().getPayload())
                                                    .build());

                                    // Clearing the bid makes the payload single-use for this load.
                                    mNetwork.setBidInfo(null);
                                }
                            } else {
                                // Code 30001 covers every failure in the condition above; the
                                // message is empty when there is no result.
                                adFailedToLoad(new TAdErrorCode(30001, result == null ? "" : result.getMessage()));
                            }

                        }
                    });
                } catch (Exception e){
                    // The exception is only logged; no load failure reaches the base.
                    AdLogUtil.Log().e("FanInterstitial", "onInterstitialStartLoad "+ Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Final, so the base load path stays reachable even if loadAd is overridden in a subclass.
     */
    public final void loadAdBase() {
        super.loadAd();
    }
}
