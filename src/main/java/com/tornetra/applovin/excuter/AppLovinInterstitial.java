/*
 * Runs an AppLovin interstitial through the common BaseInterstitial lifecycle. initInterstitial
 * creates the load listener once. onInterstitialStartLoad initializes the SDK and then requests
 * the next ad for the network's zone. The received ad is kept in loadedAd until onInterstitialShow
 * renders it in a lazily created dialog. Display, hide and click events map to the impression,
 * closed and clicked callbacks.
 */
package com.tornetra.applovin.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.tornetra.applovin.check.ExistsCheck;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

public class AppLovinInterstitial extends BaseInterstitial {
    /**
     * Non-null means an ad is ready; isLoaded reports exactly this, and showing the ad clears it.
     */
    public AppLovinAd loadedAd;
    public AppLovinInterstitialAdDialog interstitialDialog;
    public final String logTag = "AppLovinInterstitial";
    /**
     * Must exist before loadAd runs, and only initInterstitial creates it.
     */
    public AppLovinAdLoadListener loadListener;

    public AppLovinInterstitial(Context context, Network network) {
        super(context, network);
    }


    private void onAdClicked(AppLovinAd appLovinAd) {
        AdLogUtil.Log().d(logTag, "ad click," + getLogString());
        adClicked(null);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Dropping the dialog makes the next show build a fresh one with new listeners.
        interstitialDialog = null;
        loadedAd = null;
        AdLogUtil.Log().d(logTag, "destroyAd " + getLogString());
    }

    @Override
    public void initInterstitial() {
        // The guard keeps the first listener when init is called more than once.
        if (loadListener == null) {
            loadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // The received ad replaces any earlier one before success is reported.
                    loadedAd = appLovinAd;
                    AdLogUtil.Log().d(logTag, "adReceived " + getLogString());
                    adLoaded();
                }

                @Override
                public void failedToReceiveAd(int code) {
                    AdLogUtil.Log().d(logTag, "failedToReceiveAd " + getLogString());
                    adFailedToLoad(new TAdErrorCode(code, logTag + " --> " + "failedToReceiveAd"));
                }
            };
        }
    }

    @Override
    public boolean isLoaded() {
        return loadedAd != null;
    }

    @Override
    public void onInterstitialShow(Activity activity) {
        // A missing ad or a missing activity both lead to a show error; the activity is checked
        // but not passed to the dialog.
        if (loadedAd != null && activity != null) {
            // The dialog and its listeners are created once and reused across shows until
            // destroyAd clears them.
            if (interstitialDialog == null) {
                interstitialDialog = AppLovinInterstitialAd.create();

                interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        AdLogUtil.Log().d(logTag, "adDisplayed, " + getLogString());
                        adImpression(null);
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        AdLogUtil.Log().d(logTag, "adDisplayed, " + getLogString());
                        // Hiding the ad is reported as the interstitial being closed.
                        adClosed();
                    }
                });
                interstitialDialog.setAdClickListener(this::onAdClicked);
                interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {

                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                        AdLogUtil.Log().d(logTag, "videoPlaybackBegan, " + getLogString());
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                        AdLogUtil.Log().d(logTag, "videoPlaybackEnded, " + getLogString());
                    }
                });
            }

            interstitialDialog.showAndRender(loadedAd);
            // A shown ad is used up.
            loadedAd = null;
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e(logTag, "onInterstitialShow show error,ad is null");
        }
    }

    @Override
    public void onInterstitialStartLoad() {
        // Without a seat id, nothing is requested and the load fails at once.
        if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
            ExistsCheck.initAppLovin(mNetwork.getApplicationId(), this::loadAd);
        } else {
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
        }
    }

    /**
     * Uses the loadListener created by initInterstitial; results come back through it, and a
     * thrown exception counts as a failed load.
     */
    private void loadAd(AppLovinSdkConfiguration config) {
        try {
            AppLovinSdk.getInstance(ContextUtil.getContext()).getAdService().loadNextAdForZoneId(mNetwork.getCodeSeatId(), loadListener);
        } catch (Exception e) {
            AdLogUtil.Log().e(logTag, "onInterstitialStartLoad error:" + e.getMessage());
            adFailedToLoad(TAdErrorCode.ERROR_AD_REQUEST_FAILED);
        }
    }
}
