/*
 * Adapts an AppLovin MAX app-open ad to the BaseSplash lifecycle. getSplash builds the
 * MaxAppOpenAd for the network's code seat id and attaches a listener that turns MAX callbacks
 * into base-class events. onSplashStartLoad then initialises the SDK through ExistsCheck, and its
 * callback starts the load on that ad. So getSplash must have run before that callback fires, or
 * the load fails with code 30003. onSplashShow displays the ad once MAX reports it ready, and
 * destroyAd detaches and releases it.
 */
package com.tornetra.max.executer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.check.ExistsCheck;

/**
 * Applovin MAX splash ad realization
 */
public class MaxSplash extends BaseSplash {

    /**
     * Created in getSplash and cleared in destroyAd; while it is null, a load reports 30003 and a
     * show reports 50001.
     */
    public MaxAppOpenAd appOpenAd;
    /**
     * Kept in a field as well as registered on appOpenAd, so destroyAd can drop both references
     * together.
     */
    public MaxAdListener listener;

    public MaxSplash(Context context, Network network) {
        super(context, network);
    }

    /**
     * 初始化完成回调
     */
    private void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
        // Reached after SDK initialisation; appOpenAd exists here only if getSplash already ran
        // with a valid network.
        if (null != appOpenAd) {
            appOpenAd.loadAd();
        } else {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error "
                    + "with appOpenAd == null"));
        }
    }

    @Override
    public void onSplashStartLoad() {
        // Only a null network is rejected here; the seat and application ids are validated in
        // getSplash.
        if (mNetwork == null) {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
            return;
        }
        // AppLovinSdk初始化
        ExistsCheck.initAdSource(mNetwork.getApplicationId(), sdkConfiguration -> {
            onSdkInitialized(sdkConfiguration);
        });
    }

    @Override
    public View getSplash() {
        AdLogUtil.Log().d("max_log", "onSplashLoad");
        // All three are needed: the code seat id becomes the MAX ad unit id, and onSplashStartLoad
        // initialises the SDK with the application id.
        if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId()) || TextUtils.isEmpty(mNetwork.getApplicationId())) {
            adFailedToLoad(new TAdErrorCode(30003, "Max Ads failed to load ad error "
                    + "with mNetwork == null"));
        } else {
            appOpenAd = new MaxAppOpenAd(mNetwork.getCodeSeatId());
            listener = new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    if (ad != null) {
                        try {
                            // Reading the revenue is wrapped so that any exception is only logged,
                            // and the load still succeeds through adLoaded below.
                            double revenue = ad.getRevenue();
                            if (revenue > 0) {
                                // The price is the revenue multiplied by 100 and by 1000, so 0.002
                                // becomes 200; zero or negative revenue leaves the price unset.
                                setEcpmPrice(revenue * 100d * 1000);
                            }
                            AdLogUtil.Log().d("max_log", "onAdLoad，max price:" + revenue);
                        } catch (Exception e) {
                            AdLogUtil.Log().d("max_log", Log.getStackTraceString(e));
                        }
                        adLoaded();
                    } else {
                        failLoadNullAd(new TAdErrorCode(30003, "Max Ads failed to load ad with error "));
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    if (error != null) {
                        // The MAX error code is passed through unchanged; only a missing error
                        // object falls back to 30003.
                        failLoadWithError(new TAdErrorCode(error.getCode(), "Max Ads failed to load ad with error message: "
                                + error.getMessage()));
                        AdLogUtil.Log().d("max_log", "Max onError max code：" + error.getCode() + "，message：" + error.getMessage());
                    } else {
                        failLoadUnknownError(new TAdErrorCode(30003,
                                "Max Ads failed to load ad with error "));
                    }
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    // No ad details are forwarded for clicks or impressions; the base class
                    // receives null.
                    adClicked(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdClick");
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    adImpression(null);
                    AdLogUtil.Log().d("max_log", "Max Ads onAdShowed");
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    AdLogUtil.Log().d("max_log", "MaxAd --> onAdDisplayFailed");
                    if (error != null) {
                        // Display failures go to the show-error path, not the load-failure path,
                        // and carry the MAX code but not its message.
                        showFailWithError(new TAdErrorCode(error.getCode(), "MaxAd --> onAdDisplayFailed"));
                    } else {
                        showFailException(TAdErrorCode.ERROR_SHOW_EXCEPTION);
                    }
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    // Hiding the ad is the only route by which adClosed is raised.
                    notifyClosed();
                    AdLogUtil.Log().d("max_log", "Max Ads onAdDismissed");
                }

            };
            appOpenAd.setListener(listener);
            // The returned View is empty and built on the application context; the ad itself is
            // displayed by showAd in onSplashShow. Null is returned when no context is available.
            return ContextUtil.getContext() != null ? new View(ContextUtil.getContext().getApplicationContext()) : null;
        }
        return null;
    }

    @Override
    public void onSplashShow() {
        // isReady prevents showing before a load has completed; a null or unready ad is reported
        // as 50001 instead.
        if (appOpenAd != null && appOpenAd.isReady()) {
            appOpenAd.showAd();
        } else {
            onAdShowError(new TAdErrorCode(50001, "Max Ads failed to show"));
            AdLogUtil.Log().d("max_log", "Max Ads failed to show");
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        listener = null;
        if (appOpenAd != null) {
            // The listener is detached before destroy so no later MAX callback reaches this
            // object; nulling the field makes any later show report 50001.
            appOpenAd.setListener(null);
            appOpenAd.destroy();
            appOpenAd = null;
        }
        AdLogUtil.Log().d("max_log", "destroy" + getLogString());
    }

    /**
     * 通知加载失败
     */
    private void failLoadNullAd(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }

    /**
     * 通知加载失败
     */
    private void failLoadWithError(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }

    /**
     * 通知加载失败
     */
    private void failLoadUnknownError(TAdErrorCode adError) {
        // 失败
        adFailedToLoad(adError);
    }

    /**
     * 通知展示失败
     */
    private void showFailWithError(TAdErrorCode adError) {
        // show失败
        onAdShowError(adError);
    }

    /**
     * 通知show失败
     */
    private void showFailException(TAdErrorCode adError) {
        // show失败
        onAdShowError(adError);
    }


    /**
     * 通知关闭
     */
    private void notifyClosed() {
        // 关闭
        adClosed();
    }

}
