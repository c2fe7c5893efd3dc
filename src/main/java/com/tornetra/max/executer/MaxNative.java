/*
 * Adapts AppLovin MAX native ads to BaseNative. initNative creates a MaxNativeAdLoader whose
 * listener turns each loaded MaxAd into a TAdNativeInfo through PlatformUtil, runs it through the
 * base filter and keeps the ones that pass in mNatives. onNativeAdStartLoad initializes the SDK
 * through ExistsCheck and then loads on that loader, so initNative must run first. Only the latest
 * MaxAd is held. registerViewForInteraction renders it into a MaxNativeAdView supplied by the
 * caller, and destroyAd releases both the held ad and the loader.
 */
package com.tornetra.max.executer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.common.utils.AdUtil;
import com.tornetra.max.check.ExistsCheck;
import com.tornetra.max.util.PlatformUtil;

import java.util.List;

public class MaxNative extends BaseNative {
    public MaxNativeAdLoader nativeAdLoader;
    public MaxNativeAdListener nativeAdListener;
    /**
     * The one MAX ad currently held. Each new load destroys the previous one, and
     * registerViewForInteraction renders this ad whatever info is passed in.
     */
    public MaxAd maxAd;


    public MaxNative(Context context, Network network, int adCount) {
        super(context, network, adCount);
    }


    @Override
    public void initNative() {


        if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())) {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with mNetwork == null"));
            return;
        }


        nativeAdLoader = new MaxNativeAdLoader(mNetwork.getCodeSeatId());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView maxNativeAdView, final MaxAd ad) {

                // The previous ad is destroyed before it is replaced, so only one MaxAd is alive
                // through this loader at a time.
                if (nativeAdLoader != null && maxAd != null) {
                    nativeAdLoader.destroy(maxAd);
                }
                maxAd = ad;
                AdLogUtil.Log().d("max_log", "onNativeAdLoaded");
                // A null ad, or one without native content, reports neither success nor failure.
                if (ad != null && ad.getNativeAd() != null) {
                    TAdNativeInfo tAdNativeInfo = PlatformUtil.getTAdNativeInfo(ad, mAdt, getTtl(), MaxNative.this);
                    int result = filter(tAdNativeInfo);
                    // 0 means the ad passed the filter
                    if (result == 0) {
                        mNatives.add(tAdNativeInfo);
                    } else {
                        // A rejected entry is released straight away because it never enters
                        // mNatives.
                        AdUtil.release(tAdNativeInfo);
                    }
                    // The check covers the whole list, so entries already in mNatives still lead
                    // to adLoaded even when this ad was filtered out. Only an empty list reports
                    // the filter result, so a nonzero result r becomes TAdErrorCode(r, "ad
                    // filter").
                    if (mNatives.size() > 0) {
                        adLoaded(mNatives);
                    } else {
                        adFailedToLoad(new TAdErrorCode(result, "ad filter"));
                        AdLogUtil.Log().w("max_log", "ad not pass sensitive check or no icon or image filter:" + result);
                    }
                }

            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (error != null) {
                    adFailedToLoad(
                            new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: " + error.getMessage()));
                   AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                } else {
                    adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                adClicked(null);
                AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                // Expiry is passed to the listener's default handling and changes no state here.
                // registerViewForInteraction does its own expiry check before rendering.
                super.onNativeAdExpired(ad);

            }
        });
    }


    @Override
    public void registerViewForInteraction(ViewGroup adContainer, List<View> views, AdNativeInfo info) {
        logTrigerShow(info);
        // Rendering needs the container's first child to be a MaxNativeAdView and a held,
        // unexpired ad. If any of these checks fails, nothing is rendered and no impression is
        // reported, though logTrigerShow has already run.
        if (adContainer != null && adContainer.getChildAt(0) instanceof MaxNativeAdView && maxAd != null && maxAd.getNativeAd() != null && !maxAd.getNativeAd().isExpired()) {
            nativeAdLoader.render((MaxNativeAdView)adContainer.getChildAt(0), maxAd);
            adImpression(info);
        }

    }

    @Override
    public void unregisterView(@NonNull AdNativeInfo tAdNativeInfo) {
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (nativeAdLoader != null) {
            // The held ad is destroyed through the loader before the loader itself. The listener
            // is cleared so that no late callback runs against the nulled fields.
            if (maxAd!=null){
                nativeAdLoader.destroy(maxAd);
            }
            nativeAdLoader.setNativeAdListener(null);
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        nativeAdListener = null;
        maxAd = null;
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }

    @Override
    public void onNativeAdStartLoad() {
        if (mNetwork == null) {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        long startTime = System.currentTimeMillis();
        ExistsCheck.initAdSource(mNetwork.getApplicationId(), configuration -> onSdkInitialized(startTime, configuration));
    }

    /**
     * The ExistsCheck.initAdSource callback. A null loader means initNative did not create one, so
     * the load is reported as failed.
     */
    private void onSdkInitialized(long startTime, AppLovinSdkConfiguration configuration) {
        // AppLovin SDK is initialized, start loading ads
      AdLogUtil.Log().d("max_log", "interstitial onSdkInitialized time " + (System.currentTimeMillis() - startTime));
        if (nativeAdLoader != null) {
            nativeAdLoader.loadAd();
        } else {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with nativeAdLoader == null"));
        }
    }
}
