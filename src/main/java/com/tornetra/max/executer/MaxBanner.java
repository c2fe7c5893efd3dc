/*
 * Adapts an AppLovin MAX adaptive banner to the BaseBanner lifecycle. getBanner builds one
 * MaxAdView for the network's code seat id on first use and attaches a listener that passes MAX
 * events to the base class callbacks. onBannerLoad then starts SDK initialization through
 * ExistsCheck, and its callback loads the ad on that same view. onSdkInitialized reports a failure
 * when adView is still null, so getBanner must have run before the SDK callback fires. showBanner
 * sizes and shows the view, and onBannerDestroy detaches and destroys it so that a later getBanner
 * builds a fresh one.
 */
package com.tornetra.max.executer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

public class MaxBanner extends BaseBanner {


    /**
     * getBanner creates this view and onBannerDestroy sets it back to null. Loading, showing and
     * destroying all act on whichever view it holds.
     */
    public MaxAdView adView;

    public MaxBanner(Context context, Network network, int adt) {
        super(context, network);
    }

    /**
     * Runs as the ExistsCheck.initAdSource callback set up in onBannerLoad, and startTime is used
     * only to log how long initialization took. The load goes to the existing view and no view is
     * created here, so a null adView becomes a failure report instead of a load.
     */
    public final void onSdkInitialized(long startTime, AppLovinSdkConfiguration configuration) {
        // AppLovin SDK is initialized, start loading ads
        AdLogUtil.Log().d("max_log", "banner onSdkInitialized time：  " + (System.currentTimeMillis() - startTime));
        if (adView != null) {
            adView.loadAd();
        } else {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error with adView == null"));
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }

    /**
     * Returns the cached view when one exists, so repeated calls share one MaxAdView and one
     * listener. With no network it returns whatever adView holds, which is null unless an earlier
     * call built it.
     */
    @Override
    public View getBanner() {
        if (mNetwork == null) {
            return adView;
        }
        if (adView == null) {
            MaxAdViewConfiguration adViewConfiguration = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                    .build();
            adView = new MaxAdView(mNetwork.getCodeSeatId(), adViewConfiguration);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    adImpression(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdShowed");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdLogUtil.Log().d("max_log", "Max Ads onAdDismissed");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    adClicked(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
                }

                // Both branches end the load with adFailedToLoad, so a missing MaxError still
                // tells the base class that loading stopped.
                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (error != null) {
                        adFailedToLoad(
                                new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: " + error.getMessage()));
                        AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                    }else {
                        adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                    }

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (ad!=null) {
                        try {
                            // The eCPM price is the revenue multiplied by 100 and then by 1000.
                            // For example, 0.0025 becomes 250. A revenue of zero or less leaves
                            // the price unset.
                            double revenue = ad.getRevenue();
                            if (revenue > 0) {
                                AdLogUtil.Log().d("max_log", "onAdLoad，max price" + revenue);
                                setEcpmPrice(revenue * 100 * 1000);
                            }
                            AdLogUtil.Log().d("max_log", "onAdLoad，max price:" + revenue);
                        } catch (Exception e) {
                            AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                        }
                        // This runs whether or not reading the revenue threw, so a problem with
                        // the price never blocks the loaded report.
                        adLoaded();
                    } else {
                        adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdLogUtil.Log().d("max_log", "MaxAd --> onAdDisplayFailed");
                    // A display failure goes to onAdShowError, not adFailedToLoad. When there is
                    // no MaxError, the shared show-exception code is used.
                    if (error!=null){
                        onAdShowError(
                                new TAdErrorCode(error.getCode(), "MaxAd --> onAdDisplayFailed"));
                    }else {
                        onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                    }
                }
            });
        }
        return adView;
    }

    @Override
    public void onBannerDestroy() {
        AdLogUtil.Log().d("max_log", "onBannerDestroy");
        // Clearing the listener before destroy keeps late MAX callbacks away from this instance.
        // Nulling the field makes the next getBanner build a new view, and until then
        // onSdkInitialized reports a failure.
        if (adView != null) {
            adView.setListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onBannerLoad() {
        AdLogUtil.Log().d("max_log", "onBannerLoad");
        if (mNetwork == null) {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        long startTime = System.currentTimeMillis();
        ExistsCheck.initAdSource(mNetwork.getApplicationId(), configuration -> onSdkInitialized(startTime,configuration));
    }

    @Override
    public void showBanner() {
        AdLogUtil.Log().d("max_log", "showBanner");
        if (adView != null) {
            // The adaptive height is in dp and is converted to pixels for the layout params. The
            // width always fills the parent.
            int height = MaxAdFormat.BANNER.getAdaptiveSize(ContextUtil.getContext()).getHeight();
            int heightPx = AppLovinSdkUtils.dpToPx(ContextUtil.getContext(), height);
            // Existing params are cast to RelativeLayout.LayoutParams, so the view is expected to
            // sit in a RelativeLayout. They are reused and resized rather than replaced.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = heightPx;
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(params);
            adView.setVisibility(View.VISIBLE);
        }
    }
}
