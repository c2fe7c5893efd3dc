/*
 * Static helpers around the Facebook Audience Network SDK. Some wrap AdSettings debug and
 * test-device settings. One finds MediaView descendants in a view tree. getTAdNativeInfo converts
 * a loaded NativeAd or NativeBannerAd into an AdNativeInfo. That object carries the ad's text,
 * images and a NativeAdWrapper, whose callbacks report expiry and asset validity and destroy the
 * ad.
 */
package com.tornetra.fblibrary.excuter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.sdk.commonutil.util.Preconditions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.NativeAdWrapper;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import prefs.KeyValueStore;

public class PltatformUtil {
    public static Handler handler;

    /**
     * set debug build
     */
    public static void setDebugBuild(boolean isDebug) {
        AdSettings.setDebugBuild(isDebug);
    }

    /**
     * add test device
     */
    public static void addTestDevice(Context context) {
        // A device hash is registered only when the SDK is not already in test mode. It is read
        // from KeyValueStore under "deviceIdHash", and a missing or empty value adds nothing.
        if (!AdSettings.isTestMode(context)) {
            String trackMobile = KeyValueStore.getInstance().getString("deviceIdHash", null);
            if (!TextUtils.isEmpty(trackMobile)) {
                AdSettings.addTestDevice(trackMobile);
            }
        }
    }

    /**
     * is test device
     */
    public static boolean isTestMode(Context context) {
        return AdSettings.isTestMode(context);
    }

    public static void addTestDevices(Collection<String> collection) {
        AdSettings.addTestDevices(collection);
    }

    public static void clearTestDevices() {
        AdSettings.clearTestDevices();
    }

    @SuppressLint("RestrictedApi")
    public static void findFbMediaViewAndIconView(ViewGroup parent, List<View> result) {
        // result must be non-null, since matches are only ever appended to it.
        Preconditions.checkNotNull(result);
        final int childCount = parent.getChildCount();
        for (int childInd = 0; childInd < childCount; childInd++) {
            final View child = parent.getChildAt(childInd);
            if (child instanceof MediaView) {
                result.add(child);
            } else if (child instanceof ViewGroup) {
                findFbMediaViewAndIconView((ViewGroup) child, result);
            }
        }
    }

    /**
     * Returns null for a null ad, for any ad type other than NativeAd or NativeBannerAd, and when
     * conversion throws. adType and ttl are copied unchanged. baseNative is optional and supplies
     * the price, trigger id, ad source and the destroy callback.
     */
    public static TAdNativeInfo getTAdNativeInfo(final Ad ad, final int adType, final int ttl, final BaseNative baseNative) {
        if (ad == null) {
            return null;
        }
        try {
            // The banner branch never fills this list, so it is always empty there.
            List<TAdNativeInfo.Image> image = new ArrayList<>();
            // native ad
            if (ad instanceof NativeAd) {
                final AdNativeInfo adNativeInfo = new AdNativeInfo();

                NativeAd nativeAd = (NativeAd) ad;
                // set ad id
                adNativeInfo.setAdId(nativeAd.getId());
                // set ad title
                adNativeInfo.setTitle(nativeAd.getAdvertiserName());
                // set ad description
                adNativeInfo.setDescription(nativeAd.getAdBodyText());
                // set social context
                adNativeInfo.setSocialContext(nativeAd.getAdSocialContext());
                // set sponsored translation
                adNativeInfo.setSponsoredTranslation(nativeAd.getSponsoredTranslation());
                // set call to action
                adNativeInfo.setAdCallToAction(nativeAd.getAdCallToAction());

                // Price is set only when a network is present; otherwise AdNativeInfo keeps
                // whatever default it has.
                if (baseNative != null && baseNative.getNetwork() != null) {
                    adNativeInfo.setEcpmPrice(baseNative.getNetwork().getPrice());
                }
                // set ad icon
                AdNativeInfo.Image icon = null;
                // The icon records only width and height, with no URL. It stays null when the SDK
                // has no icon.
                if (nativeAd.getAdIcon() != null) {
                    icon = new AdNativeInfo.Image();
                    icon.setWidth(nativeAd.getAdIcon().getWidth());
                    icon.setHeight(nativeAd.getAdIcon().getHeight());
                }
                adNativeInfo.setIcon(icon);

                // The cover image is the only image added, so the list ends with zero or one
                // entry. Unlike the icon, it carries a URL.
                if (nativeAd.getAdCoverImage() != null) {
                    AdNativeInfo.Image coverImage = new AdNativeInfo.Image();
                    coverImage.setWidth(nativeAd.getAdCoverImage().getWidth());
                    coverImage.setHeight(nativeAd.getAdCoverImage().getHeight());
                    coverImage.setUrl(nativeAd.getAdCoverImage().getUrl());
                    image.add(coverImage);
                }
                adNativeInfo.setImageList(image);
                adNativeInfo.setTriggerId(baseNative == null ? null : baseNative.getTriggerId());
                // adNativeInfo is final so the anonymous wrapper can pass this same object back to
                // baseNative when it is destroyed.
                adNativeInfo.setNativeAdWrapper(
                        new NativeAdWrapper<NativeAd>(nativeAd, baseNative) {
                            @Override
                            public void destroy() {
                                if (baseNative != null) {
                                    // baseNative is notified before the SDK objects are torn down.
                                    baseNative.destroySingleAd(adNativeInfo);
                                }
                                // Catching Throwable means a failing SDK destroy, or a null
                                // getAdImpl(), is only logged and never propagates to the caller.
                                try {
                                    getNativeAd().destroy();
                                    getAdImpl().destroyAd();
                                } catch (Throwable e) {
                                    AdLogUtil.Log().w("facebook", "destroy ad error:" + e.getMessage());
                                }
                            }

                            @Override
                            public boolean isExpired() {
                                // Expiry follows the SDK's invalidation flag, not ttl.
                                return nativeAd.isAdInvalidated();
                            }

                            @Override
                            public boolean isIconValid() {
                                return getNativeAd().getAdIcon() != null;
                            }

                            @Override
                            public Bundle getTrackBundle() {
                                if (getAdImpl() != null) {
                                    return getAdImpl().mBundle;
                                }
                                return null;
                            }

                            @Override
                            public boolean isImageValid() {
                                return getNativeAd().getAdCoverImage() != null;
                            }

                            @Override
                            public boolean isMaterielValid() {
                                return true;
                            }
                        });
                adNativeInfo.setAdType(adType);
                adNativeInfo.setTtl(ttl);
                // This branch sets no ad source when baseNative is null, whereas the banner branch
                // falls back to 2.
                if (baseNative != null)
                    adNativeInfo.setAdSource(baseNative.getAdSource());
                return adNativeInfo;
            } else if (ad instanceof NativeBannerAd) {
                // Mirrors the NativeAd branch, but sets no eCPM price and no cover image.
                final AdNativeInfo adNativeInfo = new AdNativeInfo();
                NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;

                adNativeInfo.setAdId(nativeBannerAd.getId());
                adNativeInfo.setTitle(nativeBannerAd.getAdvertiserName());
                adNativeInfo.setDescription(nativeBannerAd.getAdBodyText());
                adNativeInfo.setSocialContext(nativeBannerAd.getAdSocialContext());
                adNativeInfo.setSponsoredTranslation(nativeBannerAd.getSponsoredTranslation());
                adNativeInfo.setAdCallToAction(nativeBannerAd.getAdCallToAction());
                AdNativeInfo.Image icon = null;
                if (nativeBannerAd.getAdIcon() != null) {
                    icon = new AdNativeInfo.Image();
                    icon.setWidth(nativeBannerAd.getAdIcon().getWidth());
                    icon.setHeight(nativeBannerAd.getAdIcon().getHeight());
                }
                adNativeInfo.setIcon(icon);

                adNativeInfo.setImageList(image);
                adNativeInfo.setTriggerId(baseNative == null ? null : baseNative.getTriggerId());

                adNativeInfo.setNativeAdWrapper(
                        new NativeAdWrapper<NativeBannerAd>(nativeBannerAd, baseNative) {
                            @Override
                            public void destroy() {
                                // Only the SDK ad is destroyed here; baseNative is not told and
                                // destroyAd is not called, unlike the NativeAd wrapper.
                                getNativeAd().destroy();
                            }

                            @Override
                            public boolean isExpired() {
                                return nativeBannerAd.isAdInvalidated();
                            }

                            @Override
                            public boolean isIconValid() {
                                return getNativeAd().getAdIcon() != null;
                            }

                            @Override
                            public Bundle getTrackBundle() {
                                if (getAdImpl() != null) {
                                    return getAdImpl().mBundle;
                                }
                                return null;
                            }

                            @Override
                            public boolean isImageValid() {
                                // Always false, matching the empty image list this branch builds.
                                return false;
                            }

                            @Override
                            public boolean isMaterielValid() {
                                return true;
                            }
                        });

                adNativeInfo.setAdType(adType);
                adNativeInfo.setTtl(ttl);
                adNativeInfo.setAdSource(baseNative == null ? 2 : baseNative.getAdSource());
                return adNativeInfo;
            }
        } catch (Exception e) {
            // A failure is logged with its full stack trace and then falls through to return null.
            AdLogUtil.Log().w("PlatformUtil", Log.getStackTraceString(e));
        }
        return null;
    }


}
