package com.tornetra.max.util;

import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.NativeAdWrapper;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxNative;

import java.util.ArrayList;

/**
 * Static helpers for the MAX adapter: converting a loaded MAX native ad into the shared model.
 */
public class PlatformUtil {

    /**
     * Builds the common native info from a MAX ad with native content; null for an ad without one
     * or when building throws. The price follows the ad's revenue, scaled as the other MAX ads.
     */
    public static TAdNativeInfo getTAdNativeInfo(final MaxAd ad, final int adType, final int ttl, final MaxNative maxNative) {
        // Any MAX ad without native content gives null.
        if (ad == null || ad.getNativeAd() == null) {
            return null;
        }
        try {
            MaxNativeAd nativeAd = ad.getNativeAd();
            final AdNativeInfo info = new AdNativeInfo();
            // A fresh id on every call, so two infos built from one MAX ad differ.
            info.setAdId(DeviceUtil.generateAdId());
            info.setTitle(nativeAd.getTitle());
            info.setDescription(nativeAd.getBody());
            info.setAdCallToAction(nativeAd.getCallToAction());
            // Revenue × 100 × 1000: a revenue of 0.0015 gives 150.
            info.setEcpmPrice(ad.getRevenue() * 100 * 1000);
            info.setImageList(new ArrayList<>());
            info.setTriggerId(maxNative == null ? null : maxNative.getTriggerId());
            // The MAX ad is released through the loader that holds it, so destroying the info
            // destroys the adapter's current ad.
            info.setNativeAdWrapper(new NativeAdWrapper<MaxAd>(ad, maxNative) {
                @Override
                public void destroy() {
                    // Without a loader, this wrapper cannot release the MAX ad.
                    if (maxNative != null) {
                        maxNative.destroySingleAd(info);
                        maxNative.destroyAd();
                    }
                }

                @Override
                public boolean isExpired() {
                    return getNativeAd().getNativeAd().isExpired();
                }

                @Override
                public boolean isMaterielValid() {
                    // Every MAX native ad counts as having usable material.
                    return true;
                }

                // MAX renders its own assets into the MaxNativeAdView, so icon and image count as
                // present.
                @Override
                public boolean isIconValid() {
                    return true;
                }

                @Override
                public boolean isImageValid() {
                    return true;
                }

                @Override
                public Bundle getTrackBundle() {
                    // The tracking data is the loader's bundle, or null without a loader.
                    return getAdImpl() != null ? getAdImpl().mBundle : null;
                }
            });
            info.setAdType(adType);
            info.setTtl(ttl);
            if (maxNative != null) {
                info.setAdSource(maxNative.getAdSource());
            }
            return info;
        } catch (Exception e) {
            AdLogUtil.Log().w("max PlatformUtil", Log.getStackTraceString(e));
        }
        return null;
    }
}
