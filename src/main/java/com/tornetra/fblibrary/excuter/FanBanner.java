/*
 * Adapts an Audience Network AdView to the shared BaseBanner lifecycle. getBanner lazily builds
 * the AdView, sized from bannerSize, together with a listener that forwards error, load, click and
 * impression events to the base callbacks. onBannerLoad posts to PltatformUtil.handler,
 * initialises Audience Network through ExistsCheck and, on success, loads the view with that
 * listener, using a bid payload when one exists. getBanner has to create the view before
 * initialisation finishes, or the load is reported as failure 30001. showBanner only makes the
 * view visible, and onBannerDestroy destroys it.
 */
package com.tornetra.fblibrary.excuter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

import java.lang.ref.WeakReference;

/**
 * banner广告实现类
 */
public class FanBanner extends BaseBanner<AdView> {
    private static final String LOG_TAG = "FanBanner";
    /**
     * Chooses the AdSize in getBanner: 1 or 3 gives the 90-high banner, 2 gives the 250-high
     * rectangle, and any other value gives the 50-high banner.
     */
    public int bannerSize;

    public AdView adView;
    public AdSize adSize;
    public AdListener adListener;

    public FanBanner(Context context, Network baseAdNetwork, int bannerSize) {
        super(context, baseAdNetwork);
        // Holds the context only weakly, so the banner does not keep it alive; the AdView itself
        // is built from ContextUtil's context.
        mContext = new WeakReference<>(context);
        this.bannerSize = bannerSize;
        AdLogUtil.Log().d(LOG_TAG, "bannerSize:="+ bannerSize + getLogString());
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        AdLogUtil.Log().d(LOG_TAG, "destroyAd " + getLogString());
    }

    @Override
    public boolean isExpired() {
        if(adView != null) {
            // Expired if Audience Network has invalidated the view or the base's own expiry rule
            // applies; with no view, only the base rule counts.
            return adView.isAdInvalidated() || super.isExpired();
        } else {
            return super.isExpired();
        }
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
        // loadAdBase is final, so the base load path stays reachable even if a subclass overrides
        // loadAd.
        loadAdBase();
    }

    @Override
    public void onBannerDestroy() {
        if(adView != null) {
            adView.destroy();
            // Nulling the field makes the next getBanner build a fresh AdView and listener.
            adView = null;
        }
    }

    @Override
    public void onBannerLoad() {
        // The load starts from the handler's thread; an exception thrown while starting
        // initialisation is only logged and produces no failure callback.
        post(PltatformUtil.handler, new Runnable() {
            @Override
            public void run() {
                try {
                    final long startTime = System.currentTimeMillis();
                    ExistsCheck.initFan(ContextUtil.getContext(), new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            AdLogUtil.Log().d(LOG_TAG, "onInitialized "+(System.currentTimeMillis() - startTime));
                            // A failed initialisation, a view not yet built by getBanner or a
                            // missing network all take the failure branch.
                            if (result != null && result.isSuccess() && adView != null && mNetwork != null) {
                                String bidPayload = null;
                                if(mNetwork.getBidInfo() != null) {
                                    bidPayload = mNetwork.getBidInfo().getPayload();
                                }

                                // TextUtils.isEmpty treats null and "" alike, so missing bid info
                                // or an empty payload both lead to a plain load without a bid.
                                if( TextUtils.isEmpty(bidPayload)) {
                                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                                } else {
                                    AdLogUtil.Log().d(LOG_TAG, "load banner with bid info");
                                    adView.loadAd(
                                            adView.buildLoadAdConfig()
                                                    .withAdListener(adListener)
                                                    .withBid(mNetwork.getBidInfo().getPayload())
                                                    .build());

                                    // The payload is cleared once used, so it applies to a single
                                    // load; a later load without new bid info takes the plain
                                    // path.
                                    mNetwork.setBidInfo(null);
                                }
                            } else {
                                // Code 30001 covers every case in the condition above; the message
                                // is empty when there is no result at all.
                                adFailedToLoad(new TAdErrorCode(30001, result == null ? "" : result.getMessage()));
                            }

                        }
                    });
                } catch (Exception e){
                    AdLogUtil.Log().e(LOG_TAG, "onBannerLoad "+Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public void showBanner() {
        if(adView != null) {
            // Only changes visibility; attaching the view to a layout is not done here.
            adView.setVisibility(View.VISIBLE);
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e(LOG_TAG, "showBanner error,adView is null");
        }
    }

    public final void loadAdBase() {
        super.loadAd();
    }

    @Override
    public AdView getBanner() {
        if(adView == null) {
            // With no network or an empty code seat id nothing is created and null is returned, so
            // adView stays null and a later onBannerLoad reports 30001.
            if(mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
                return null;
            }
            // size 0 and unknown sizes fall back to the 50 height banner
            switch (bannerSize) {
                case 1:
                case 3:
                    adSize = AdSize.BANNER_HEIGHT_90;
                    break;
                case 2:
                    adSize = AdSize.RECTANGLE_HEIGHT_250;
                    break;
                default:
                    adSize = AdSize.BANNER_HEIGHT_50;
                    break;
            }
            adView = new AdView(ContextUtil.getContext(), mNetwork.getCodeSeatId(), adSize);
            // The listener is created together with the view and shares its lifetime; onBannerLoad
            // passes it into every load config.
            adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdLogUtil.Log().w(LOG_TAG, "banner onError:" + adError.getErrorCode() + getLogString());
                    // Audience Network's error code and message are passed into TAdErrorCode
                    // unchanged.
                    adFailedToLoad(new TAdErrorCode(adError.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdLogUtil.Log().d(LOG_TAG, "banner onAdLoaded" + getLogString());
                    adLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogUtil.Log().d(LOG_TAG, "banner onAdClicked" + getLogString());
                    adClicked(null);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AdLogUtil.Log().d(LOG_TAG, "banner onLoggingImpression" + getLogString());
                    adImpression(null);
                }
            };
        }
        return adView;
    }
}
