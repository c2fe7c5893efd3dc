/*
 * Runs an AppLovin banner through the common BaseBanner lifecycle. getBanner lazily builds the
 * AppLovinAdView and its listeners. onBannerLoad requires that view, initializes the SDK and then
 * asks the ad service for the next ad in the network's zone, storing the result in loadedAd.
 * showBanner renders that ad into the view at full width and standard banner height. Load results,
 * impressions, clicks and display failures are forwarded to the base class callbacks.
 */
package com.tornetra.applovin.excuter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.tornetra.applovin.check.ExistsCheck;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

public class AppLovinBanner extends BaseBanner {
    /**
     * Created on the first getBanner call and cleared by onBannerDestroy.
     */
    public AppLovinAdView adView;
    /**
     * Set only when a non-null ad arrives; showBanner requires it.
     */
    public AppLovinAd loadedAd;
    public final String logTag = "AppLovinBanner";
    /**
     * Stored as given; the view in getBanner is always created with the standard BANNER size.
     */
    public int bannerSize;
    public AppLovinAdLoadListener adLoadListener;

    public AppLovinBanner(Context context, Network network, int bannerSize) {
        super(context, network);
        AdLogUtil.Log().d(logTag, "bannerSize:=" + bannerSize + "," + getLogString());
        this.bannerSize = bannerSize;
    }

    /**
     * Target of the click listener; the ad argument is ignored, and the base callback receives
     * null.
     */
    public final void onAdClicked(AppLovinAd ad) {
        adClicked(null);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        AdLogUtil.Log().d(logTag, "destroy " + getLogString());
    }

    @Override
    public View getBanner() {
        // The view and its listeners are built once, and later calls return the same view, so the
        // load listener created here is the one loadAd uses.
        if (adView == null) {
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, mNetwork.getCodeSeatId());

            // Kept in a field because loadAd passes it to the ad service rather than to the view.
            adLoadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // A null ad is ignored, so neither success nor failure is reported.
                    if (null != appLovinAd) {
                        loadedAd = appLovinAd;
                        AdLogUtil.Log().d("applovin_log", "adReceived " + getLogString());

                        adLoaded();
                    }
                }

                @Override
                public void failedToReceiveAd(int code) {
                    AdLogUtil.Log().d("applovin_log", "failedToReceiveAd errorCode = " + code + "," + getLogString());
                    // The SDK's integer code is wrapped with a message that names this class.
                    adFailedToLoad(new TAdErrorCode(code, logTag + " --> " + "failedToReceiveAd"));
                }
            };

            adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AdLogUtil.Log().d(logTag, "adDisplayed " + getLogString());
                    adImpression(null);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    //no-op
                }
            });
            adView.setAdClickListener(this::onAdClicked);
            adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                @Override
                public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    AdLogUtil.Log().d(logTag, "adOpenedFullscreen");
                }

                @Override
                public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    AdLogUtil.Log().d(logTag, "adClosedFullscreen");
                }

                @Override
                public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
                    AdLogUtil.Log().d(logTag, "adLeftApplication");
                }

                @Override
                public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                    AdLogUtil.Log().d(logTag, "adFailedToDisplay");
                    // A display failure is reported as a show error, not as a load error.
                    onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                }
            });
        }
        return adView;
    }

    @Override
    public void onBannerDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onBannerLoad() {
        if (mNetwork == null || mContext == null) {
            AdLogUtil.Log().w(logTag, "banner load error:" + getLogString() + ", network :" + mNetwork);
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        // Loading depends on getBanner having run first; without the view, the load fails
        // immediately.
        if (null == adView) {
            AdLogUtil.Log().w(logTag, "load error: bannerAdView is null, " + getLogString());
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;

        }
        // The actual request happens in loadAd, which is called back once the SDK has initialized.
        ExistsCheck.initAppLovin(mNetwork.getApplicationId(), this::loadAd);

    }

    /**
     * Requests the next ad for the network's seat id, used as the zone id; results arrive through
     * adLoadListener. An exception thrown by the request call is reported as a failed load.
     */
    public final void loadAd(AppLovinSdkConfiguration config) {
        try {
            AppLovinSdk.getInstance(ContextUtil.getContext()).getAdService().loadNextAdForZoneId(mNetwork.getCodeSeatId(), adLoadListener);
        } catch (Exception e) {
            AdLogUtil.Log().e(logTag, "load error: " + e.getMessage());
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
        }
    }


    @Override
    public void showBanner() {
        // Both the view and a received ad are required; otherwise a show error is reported.
        if (null != adView && loadedAd != null) {
            adView.setVisibility(View.VISIBLE);
            adView.renderAd(loadedAd);
            // full width, standard banner height (90dp on tablets, 50dp otherwise)
            boolean isTablet = AppLovinSdkUtils.isTablet(ContextUtil.getContext());
            final int currentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is converted from dp to pixels for the current screen; for example, 50dp
            // at density 2.0 gives 100 px.
            final int currentHeight = AppLovinSdkUtils.dpToPx(ContextUtil.getContext(), isTablet ? 90 : 50);

            // Existing params are taken as RelativeLayout params. When there are none, new ones
            // are created; otherwise their width and height are overwritten in place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(currentWidth, currentHeight);
            } else {
                layoutParams.width = currentWidth;
                layoutParams.height = currentHeight;
            }
            adView.setLayoutParams(layoutParams);
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e(logTag, "showBanner failed,adView or applovinAd is null");
        }
    }


}
