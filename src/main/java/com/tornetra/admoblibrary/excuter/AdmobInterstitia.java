/*
 * Adapts an AdMob InterstitialAd to BaseInterstitial. initInterstitial builds the load callback
 * and must run before onInterstitialStartLoad, which, after SDK initialization through
 * ExistsCheck, loads with that callback and reports a failure if it is missing. A successful load
 * stores the ad, which is what isLoaded reports, and attaches a full-screen callback that forwards
 * clicks, impressions, dismissals and show errors. onInterstitialShow attaches the paid-event
 * listener, mutes ads and shows; dismissal or a failed show drops the ad, so a new load is needed
 * after each show.
 */
package com.tornetra.admoblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tornetra.admoblibrary.check.ExistsCheck;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

public class AdmobInterstitia extends BaseInterstitial {

    /**
     * Set only by a successful load and cleared by a failed load, dismissal, failed show or
     * destroyAd; isLoaded is just a null check on it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Created by initInterstitial and required by onInterstitialStartLoad; destroyAd clears it, so
     * a destroyed instance cannot load again until initInterstitial runs.
     */
    public InterstitialAdLoadCallback loadCallback;

    public AdmobInterstitia(Context context, Network network) {
        super(context, network);
        AdLogUtil.Log().d("AdmobInterstitia","Admob Interstitial");
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The paid listener is removed before the reference is dropped so revenue callbacks stop
        // reaching this object.
        if (interstitialAd != null) {
            interstitialAd.setOnPaidEventListener(null);
            interstitialAd = null;
        }
        AdLogUtil.Log().d("AdmobInterstitia", "destroy" + getLogString());
        if (loadCallback != null) {
            loadCallback = null;
        }
    }

    @Override
    public void initInterstitial() {
        loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                interstitialAd = null;
                // A null error clears the ad but reports no failure to the base class.
                if (loadAdError != null) {
                    AdLogUtil.Log().w("AdmobInterstitia", "ad load failed, error :" + loadAdError.toString() + getLogString());
                    adFailedToLoad(new TAdErrorCode(loadAdError.getCode(), loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                ResponseInfo responseInfo = ad.getResponseInfo();
                // The source name is recorded through setMediatorInfo only when the SDK reports
                // which adapter served the ad.
                AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo == null) {
                    AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is Loaded" + getLogString());
                } else {
                    String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
                    AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is Loaded" + getLogString() + "\n----->> mediator source : " + adSourceName);
                    setMediatorInfo(adSourceName, null);
                }
                // Stored before adLoaded so isLoaded is already true for anything the base class
                // does on that signal.
                interstitialAd = ad;
                adLoaded();
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        adClicked(null);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Clearing on dismissal makes isLoaded false, so the shown ad is not
                        // reported ready again.
                        interstitialAd = null;
                        AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is adClosed" + getLogString());
                        adClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                        if (adError != null) {
                            onAdShowError(new TAdErrorCode(adError.getCode(), adError.getMessage()));
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is onAdImpression" + getLogString());
                        adImpression(null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AdLogUtil.Log().d("AdmobInterstitia", "Interstitial is onAdShowedFullScreenContent" + getLogString());

                    }
                });
            }

        };
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    @Override
    public void onInterstitialShow(Activity activity) {
        // Needs both a loaded ad and a non-null Activity; otherwise ERROR_SHOW_EXCEPTION is
        // reported as a show error and nothing is displayed.
        if (interstitialAd != null && activity != null) {
            // The paid listener is attached at show time rather than on load; a null AdValue is
            // ignored, and each value in micros goes to both price tracking and
            // onAdditionalShowed.
            interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue value) {
                    if (value == null) {
                        return;
                    }
                    long valueMicros = value.getValueMicros();
                    String currencyCode = value.getCurrencyCode();
                    int precisionType = value.getPrecisionType();
                    AdLogUtil.Log().d("AdmobInterstitia", "onPaidEvent valueMicros " + valueMicros + ",currencyCode " + currencyCode + ",precisionType " + precisionType);
                    admobShowPriceTracking(valueMicros, currencyCode, precisionType);
                    onAdditionalShowed(valueMicros, currencyCode, precisionType);
                }
            });
            // Ads are muted just before show so the interstitial starts without sound.
            ExistsCheck.muteAllAds();
            interstitialAd.show(activity);
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().e("AdmobInterstitia", "The ad wasn't ready or activity is null. " + getLogString());
        }
    }
    @Override
    public void onInterstitialStartLoad() {
        try {
            // onSuccess may run synchronously or later from the SDK listener; network, seat id and
            // callback are checked at that moment, so a destroyAd in between turns the load into a
            // 30003 failure.
            ExistsCheck.initAdMob(ContextUtil.getContext(), new ExistsCheck.InitCallback() {
                @Override
                public void onSuccess() {
                    if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId()) && loadCallback != null) {
                        // Loads with the top Activity when one exists, else with the application
                        // context from ContextUtil.
                        Context context = ActivityUtils.getTopActivity();
                        InterstitialAd.load(context == null ? ContextUtil.getContext() : context,
                                mNetwork.getCodeSeatId(),
                                PlatformUtil.createAdRequest(),
                                loadCallback);
                    } else {
                        adFailedToLoad(new TAdErrorCode(30003, "onInterstitialStartLoad loadCallback or codeSeatId is null"));
                        AdLogUtil.Log().e("AdmobInterstitia", "onInterstitialStartLoad loadCallback or codeSeatId is null");
                    }
                }

                @Override
                public void onFailure() {
                    adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                }
            });
        } catch (Exception exception) {
            AdLogUtil.Log().e("AdmobInterstitia", "onInterstitialStartLoad " + Log.getStackTraceString(exception));
            // Exceptions thrown while starting initialization become a 30003 load failure carrying
            // the stack trace.
            adFailedToLoad(new TAdErrorCode(30003,Log.getStackTraceString(exception)));
        }
    }

    @Override
    public boolean supportTimer() {
        return false;
    }
}
