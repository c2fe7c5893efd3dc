/*
 * Adapts an AdMob AdView to BaseBanner. getBanner lazily builds the view once, choosing its size
 * from bannerSize and its context from bannerType, and attaches listeners that forward clicks,
 * impressions, loads, failures, closes and paid events to the BaseBanner callbacks. onBannerLoad
 * makes sure the SDK is initialized through ExistsCheck before requesting an ad, so getBanner must
 * have created the view first or the load only logs an error. onBannerDestroy detaches and
 * releases the view, after which getBanner can build a new one.
 */
package com.tornetra.admoblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.tornetra.admoblibrary.check.ExistsCheck;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

public class AdmobBanner extends BaseBanner<AdView> {
    public AdView adView;

    /**
     * Selects the AdSize in getBanner: 0 is an adaptive width, 1 and 3 are LARGE_BANNER, 2 is
     * MEDIUM_RECTANGLE, any other value is BANNER.
     */
    public final int bannerSize;//banner尺寸
    /**
     * Not final because getBanner forces it to 0 when the context is not an Activity; the value
     * also decides close reporting, fold destruction and the request built on load.
     */
    public int bannerType;//banner类型

    public AdmobBanner(Context context, Network network, int adSize, int bannerType) {
        super(context, network);
        bannerSize = adSize;
        this.bannerType = bannerType;
        AdLogUtil.Log().d("AdmobBanner", "bannerSize:=" + bannerSize + getLogString());
    }

    /**
     * Destroys the ad and returns true only for a nonzero bannerType; type 0 banners keep their ad
     * and return false.
     */
    @Override
    public boolean destroyFoldAd() {
        super.destroyFoldAd();
        AdLogUtil.Log().d("AdmobBanner", "destroyFoldAd mBannerType " + bannerType);
        if (bannerType != 0) {
            destroyAd();
            return true;
        }
        return false;
    }

    @Override
    public void onBannerDestroy() {
        // Listeners are cleared before destroy so SDK callbacks stop reaching this object; the
        // reference is nulled even when destroy throws, letting getBanner rebuild the view.
        try {
            if (adView != null) {
                adView.setAdListener(null);
                adView.setOnPaidEventListener(null);
                adView.destroy();
                adView = null;
            }
        } catch (Throwable e) {
            AdLogUtil.Log().e("AdmobBanner", Log.getStackTraceString(e));
            adView = null;
        }
        AdLogUtil.Log().d("AdmobBanner", "banner destroy" + getLogString());
    }

    @Override
    public void onBannerLoad() {
        try {
            // When the SDK is already initialized, onSuccess runs synchronously inside this call;
            // otherwise it runs later from the SDK listener, by which time the view may have been
            // destroyed, hence the null check.
            ExistsCheck.initAdMob(ContextUtil.getContext(), new ExistsCheck.InitCallback() {
                @Override
                public void onSuccess() {
                    if (adView != null) {
                        adView.loadAd(PlatformUtil.createCollapsibleAdRequest(bannerType));
                    } else {
                        AdLogUtil.Log().e("AdmobBanner", "onBannerLoad adView is null");
                    }
                }

                @Override
                public void onFailure() {
                    adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Synchronous errors while starting initialization become a load failure with code
            // 30003 and the stack trace as message.
            adFailedToLoad(new TAdErrorCode(30003, Log.getStackTraceString(throwable)));
        }
    }

    @Override
    public void showBanner() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean supportTimer() {
        return false;
    }

    @Override
    public AdView getBanner() {
        // With no live context the existing view is returned unchanged, which is null if it was
        // never built.
        if (mContext == null || mContext.get() == null) {
            return adView;
        }
        Context context = mContext.get();
        if (adView == null && context != null && mNetwork != null) {
            // A non-Activity context forces type 0, and type 0 builds the view on the application
            // context instead of the given one.
            if (!(context instanceof Activity)) {
                bannerType = 0;
            }
            Context viewContext = (bannerType == 0) ? context.getApplicationContext() : context;
            adView = new AdView(viewContext);
            adView.setAdUnitId(mNetwork.getCodeSeatId());
            switch (bannerSize) {
                case 0:
                    adView.setAdSize(computeAdSize());
                    break;
                case 1:
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    break;
                case 2:
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    break;
                case 3:
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    break;

                default:
                    adView.setAdSize(AdSize.BANNER);
                    break;
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    AdLogUtil.Log().d("AdmobBanner", "onAdClicked");
                    super.onAdClicked();
                    adClicked(null);
                }

                @Override
                public void onAdClosed() {
                    // Only type 0 banners report a close to BaseBanner; other types just log it.
                    if(bannerType == 0){
                        adClosed();
                    }
                    AdLogUtil.Log().d("AdmobBanner", "onAdClosed bannerType " + bannerType);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdLogUtil.Log().w("AdmobBanner", "banner onAdFailedToLoad:" + loadAdError.toString() + getLogString());
                    adFailedToLoad(new TAdErrorCode(loadAdError.getCode(), loadAdError.getMessage()));
                }

                @Override
                public void onAdImpression() {
                    AdLogUtil.Log().d("AdmobBanner", "onAdImpression");
                    super.onAdImpression();
                    adImpression(null);
                }

                @Override
                public void onAdLoaded() {
                    // When the SDK reports which adapter served the ad, its source name is
                    // recorded through setMediatorInfo before adLoaded is signaled.
                    ResponseInfo responseInfo = adView.getResponseInfo();
                    if (responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null) {
                        String adSourceName = responseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
                        AdLogUtil.Log().d("AdmobBanner", "banner onAdLoaded" + getLogString() + "\n----->> mediator source : " + adSourceName);
                        setMediatorInfo(adSourceName, null);
                    } else {
                        AdLogUtil.Log().d("AdmobBanner", "banner onAdLoaded" + getLogString());
                    }
                    adLoaded();
                }
            });
            // AdMob reports revenue in micros (1,000,000 micros is one unit of currencyCode); the
            // same three values go to price tracking and to onAdditionalShowed.
            adView.setOnPaidEventListener(value -> {
                long valueMicros = value.getValueMicros();
                String currencyCode = value.getCurrencyCode();
                int precisionType = value.getPrecisionType();
                AdLogUtil.Log().d("AdmobBanner", "onPaidEvent valueMicros " + valueMicros + ",currencyCode " + currencyCode + ",precisionType " + precisionType);
                admobShowPriceTracking(valueMicros, currencyCode, precisionType);
                onAdditionalShowed(valueMicros, currencyCode, precisionType);
            });
        }
        return adView;
    }

    /**
     * Returns an anchored adaptive size for the current orientation from the screen width in dp,
     * falling back to AdSize.BANNER when the context is gone or not an Activity, the display is
     * missing, either metric is not positive, or the SDK returns null. Example: 1080 px at density
     * 2.75 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    public final AdSize computeAdSize() {
        AdSize defaultSize = AdSize.BANNER;
        if (mContext == null || mContext.get() == null) {
            return defaultSize;
        }
        Context context = mContext.get();
        if (context instanceof Activity) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
            if (display == null) {
                return defaultSize;
            }
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            if (adWidthPixels <= 0 || density <= 0) {
                return defaultSize;
            }
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    (Activity)context, (int) (adWidthPixels / density));
            return adSize != null ? adSize : defaultSize;
        } else {
            return defaultSize;
        }
    }
}
