/*
 * Adapts an Audience Network native or native-banner ad to the BaseNative flow. initNative must
 * run first: it creates fbAd for the network's code seat id and the adListener that relays load,
 * error, click and impression events into the base class. onNativeAdStartLoad then posts to
 * PltatformUtil's handler, initialises the SDK through ExistsCheck, and loads with any bid
 * payload, which it consumes once. registerViewForInteraction stores the shown AdNativeInfo in
 * nativeInfo so later click and impression callbacks report against it, and destroyAd releases
 * fbAd and clears that reference.
 */
package com.tornetra.fblibrary.excuter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.common.utils.AdUtil;
import com.tornetra.common.view.TIconView;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

import java.util.ArrayList;
import java.util.List;

public class FanNative extends BaseNative {

    /**
     * Set by initNative and cleared by destroyAd. While it is null, onNativeAdStartLoad does
     * nothing and isExpired falls back to the base result.
     */
    public NativeAdBase fbAd;
    public NativeAdListener adListener;
    /**
     * The info last passed to registerViewForInteraction. Click and impression callbacks report
     * against it, so they carry null if they arrive before any view is registered or after
     * destroyAd.
     */
    public AdNativeInfo nativeInfo;

    public FanNative(Context context, Network network, int adType) {
        super(context, network, adType);
    }

    @Override
    public void onNativeAdStartLoad() {
        // If initNative has not created the ad there is nothing to load, so the request is dropped
        // without any callback.
        if (fbAd == null) {
            return;
        }

        // SDK initialisation and the load call both happen inside this runnable, on the handler's
        // thread.
        post(PltatformUtil.handler, new Runnable() {
            @Override
            public void run() {
                try {
                    // Captured only to log how long SDK initialisation took before its callback
                    // fired.
                    final long startTime = System.currentTimeMillis();
                    ExistsCheck.initFan(ContextUtil.getContext(), new AudienceNetworkAds.InitListener() {

                        @Override
                        public void onInitialized(final AudienceNetworkAds.InitResult result) {
                            AdLogUtil.Log().d("FanNative", "onInitialized " + (System.currentTimeMillis() - startTime));
                            // fbAd and mNetwork are checked again because destroyAd may have run
                            // while initialisation was pending. Every failure here is reported as
                            // code 30001 with the SDK message, or with an empty message when no
                            // result came back.
                            if (result == null || !result.isSuccess() || fbAd == null || mNetwork == null) {
                                adFailedToLoad(new TAdErrorCode(30001, result == null ? "" : result.getMessage()));
                                return;
                            }

                            // A non-empty bid payload means the ad is fetched through bidding;
                            // otherwise a plain load is made. Both ask the SDK to cache all media
                            // before reporting the ad as loaded.
                            String bidResponse = mNetwork.getBidInfo() != null ? mNetwork.getBidInfo().getPayload() : null;
                            if (TextUtils.isEmpty(bidResponse)) {
                                fbAd.loadAd(
                                        fbAd.buildLoadAdConfig()
                                                .withAdListener(adListener)
                                                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                                .build());
                            } else {
                                fbAd.loadAd(
                                        fbAd.buildLoadAdConfig()
                                                .withAdListener(adListener)
                                                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                                .withBid(bidResponse)
                                                .build());
                                // The payload is cleared after use so a later load on the same
                                // Network does not send a spent bid.
                                mNetwork.setBidInfo(null);
                            }

                        }
                    });
                } catch (Exception e) {
                    // Exceptions from initialisation or from starting the load are only logged
                    // here.
                    AdLogUtil.Log().e("FanNative", "onNativeAdStartLoad " + Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // Delegates to logLoadAd, which runs the base load and then logs the placement.
        logLoadAd();
    }

    @Override
    public boolean isSupportRtBidding() {
        return true;
    }

    @Override
    public boolean isSupportStopRequest() {
        //可以停止请求
        return true;
    }

    @Override
    public void initNative() {
        // Without a network there is no code seat id, so neither fbAd nor adListener is created.
        if (null == mNetwork) {
            return;
        }
        // ad type 10 is the native banner
        boolean isBanner = mAdt == AD_TYPE_NATIVE_BANNER;
        // The banner type gets a NativeBannerAd and every other type a full NativeAd; both are
        // built with the application context rather than the caller's context.
        if (isBanner) {
            fbAd = new NativeBannerAd(ContextUtil.getContext().getApplicationContext(), mNetwork.getCodeSeatId());
        } else {
            fbAd = new NativeAd(ContextUtil.getContext().getApplicationContext(), mNetwork.getCodeSeatId());
        }
        adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                //native广告下载完成
                AdLogUtil.Log().d("FanNative", "fan native ad media download");
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                //native广告异常
                AdLogUtil.Log().w("FanNative", "fan native is error, error code is " + adError.getErrorCode()
                        + ", error msg is " + adError.getErrorMessage());

                // SDK error codes and messages are passed unchanged to the base failure callback.
                adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is converted with the current TTL so its expiry can be judged later.
                // filter returns 0 when the ad passes and a non-zero reason code otherwise.
                TAdNativeInfo adNativeInfo = PltatformUtil.getTAdNativeInfo(ad, mAdt, getTtl(), FanNative.this);
                // keep only ads that pass the content filter
                int result = filter(adNativeInfo);
                if (result == 0) {
                    mNatives.add(adNativeInfo);
                } else {
                    // A rejected ad is released right away because it never enters mNatives.
                    AdUtil.release(adNativeInfo);
                }

                // mNatives is checked rather than result, so ads already gathered are still
                // delivered. When it is empty, the filter's result becomes the failure code: a
                // rejected ad with result 5 fails with code 5 and the message "ad filter".
                if (!mNatives.isEmpty()) {
                    adLoaded(mNatives);
                } else {
                    adFailedToLoad(new TAdErrorCode(result, "ad filter"));
                    AdLogUtil.Log().w("FanNative", "ad not pass sensitive check or no icon or image filter:" + result);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                /**
                 * 点击回调
                 */
                AdLogUtil.Log().d("FanNative", "fan ad clicked");
                // Reports against the info registered for display, not the Ad object the SDK
                // passes in.
                adClicked(nativeInfo);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                //广告发生曝光回调
                AdLogUtil.Log().d("FanNative", "fan ad impression");
                adImpression(nativeInfo);
            }
        };

    }

    @Override
    public boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }
        // Beyond the base TTL check, the ad also counts as expired once the SDK marks it
        // invalidated.
        return fbAd != null && fbAd.isAdInvalidated();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdNativeInfo adInfo) {
        // Stored before the checks below, so it is kept even when registration fails.
        this.nativeInfo = adInfo;
        logTrigerShow(adInfo);
        NativeAdBase baseAd = (NativeAdBase) adInfo.getNativeAdWrapper().getNativeAd();
        /**
         * 注册展现、点击事件等
         */
        if (container == null || baseAd == null || !baseAd.isAdLoaded()) {
            // Reached when there is no container, or the wrapped ad is missing or not yet loaded;
            // the error goes to onAdShowError and nothing is registered.
            onAdShowError(adInfo, TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e("FanNative", "registerViewForInteraction show error,adBase is null or expired");
            return;
        }

        // Any earlier registration of this ad is cleared before registering again.
        unregisterView(adInfo);

        // The list is filled from the container and then sorted. A MediaView whose parent is a
        // TIconView is taken as the icon, and any other MediaView as the main media; when several
        // match, the last one found wins.
        List<View> fanViewList = new ArrayList<>();
        //获取fan的mediaview和icon
        PltatformUtil.findFbMediaViewAndIconView(container, fanViewList);
        MediaView fbMediaView = null, fbICon = null;
        for (View view : fanViewList) {
            if (view instanceof MediaView) {
                if (view.getParent() instanceof TIconView) {
                    // ICON
                    fbICon = (MediaView) view;
                } else {
                    // MEDIA VIEW
                    fbMediaView = (MediaView) view;
                }
            }
        }

        // A full NativeAd takes both the media and icon views, while a NativeBannerAd takes only
        // the icon. Either view may be null if the container held none, and any other NativeAdBase
        // type is not registered.
        if (baseAd instanceof NativeAd) {
            ((NativeAd) baseAd).registerViewForInteraction(container, fbMediaView, fbICon, clickViews);
        } else if (baseAd instanceof NativeBannerAd) {
            ((NativeBannerAd) baseAd).registerViewForInteraction(container, fbICon, clickViews);
        }
    }

    @Override
    public void unregisterView(AdNativeInfo adInfo) {
        // Works on the ad held by adInfo's wrapper rather than on fbAd.
        NativeAdBase baseAd = (NativeAdBase) adInfo.getNativeAdWrapper().getNativeAd();
        if (baseAd != null) {
            baseAd.unregisterView();
        }
    }

    @Override
    public void destroyAd() {
        // Base cleanup runs first. The SDK ad is then destroyed and nulled, so a pending init
        // callback or a later start load finds no ad.
        super.destroyAd();
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        nativeInfo = null;
        AdLogUtil.Log().d("FanNative", "fan destroy" + getLogString());
    }

    public final void logLoadAd() {
        super.loadAd();
        // Logs the code seat id when a network exists, and the ad count otherwise.
        AdLogUtil.Log().d("FanNative", "fan native load mPlacementId:" + (null != mNetwork ? mNetwork.getCodeSeatId() : "  num:" + mAdCount));
    }
}
