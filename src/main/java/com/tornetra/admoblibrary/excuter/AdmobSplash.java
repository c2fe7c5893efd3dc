/*
 * Loads an AdMob app-open ad as a splash and shows it full-screen over the top activity.
 * onSplashStartLoad runs fetchAd, which waits for the AdMob SDK check, then loads into a callback
 * that stores the ad, reports it loaded and attaches the full-screen callbacks. onSplashShow runs
 * showAdIfAvailable. A static flag shared by all instances records that an app-open ad is on
 * screen, so another show is refused until that ad is dismissed, fails to show or is destroyed by
 * the instance that showed it. Dismissal or a failed show drops the stored ad, so another show
 * needs a new fetchAd.
 */
package com.tornetra.admoblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tornetra.admoblibrary.check.ExistsCheck;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

/**
 * 适配类，adMob的Splash广告拉取展示
 */
public class AdmobSplash extends BaseSplash {
    private static final String TAG = "AdmobSplash";
    /**
     * Held from onAdLoaded until dismissal, a failed show or destroyAd; isAdAvailable reports
     * whether it is set.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so it spans every AdmobSplash instance. It is set when an ad reaches the screen and
     * cleared on dismissal, a failed show, or destroy after a show.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Non-null only after showAdIfAvailable has tried to show the ad.
     */
    private Activity currentActivity;

    public AdmobSplash(Context context, Network network) {
        super(context, network);
    }
    @Override
    public void onSplashStartLoad() {
        fetchAd();
    }

    @Override
    public void onSplashShow() {
        showAdIfAvailable();
    }

    @Override
    public boolean supportTimer() {
        return false;
    }

    /**
     * Removing the full-screen callback before dropping the ad means a later dismissal or click is
     * no longer reported to this instance.
     */
    @Override
    public void destroyAd() {
        super.destroyAd();
        if (appOpenAd!=null) {
            // An ad this splash put on screen reports no dismissal once its callback is dropped,
            // so the shared flag is cleared here.
            if (currentActivity != null) isShowingAd = false;
            appOpenAd.setFullScreenContentCallback(null);
            appOpenAd = null;
        }
        if (loadCallback!=null) {
            loadCallback=null;
        }
        AdLogUtil.Log().d(TAG, "destroy "+getLogString());
    }

    /**
     * 获取广告视图
     *
     * @return view
     */
    @Override
    public View getSplash() {
        // The app-open ad draws its own full-screen content, so the view returned is an empty
        // placeholder on the application context, or null when no context is available.
        if(ContextUtil.getContext()!=null){
            return new View(ContextUtil.getContext().getApplicationContext());
        }
        return null;
    }

    /**
     * Builds a fresh load callback, then waits for the AdMob init callback before loading. When an
     * ad is already held, no new request is made and nothing is reported again.
     */
    public void fetchAd() {
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Nothing is stored or reported for a null ad.
                        if (ad == null) return;
                        appOpenAd = ad;

                        if (ad.getResponseInfo().getLoadedAdapterResponseInfo() == null) {
                            AdLogUtil.Log().d(TAG, "admob appOpenAd onAdLoaded"+getLogString());
                        } else {
                            String sourceName = ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                            AdLogUtil.Log().d(TAG, "admob appOpenAd onAdLoaded"+getLogString()+"\n----->>mediator source: " + sourceName);
                            setMediatorInfo(sourceName, null);
                        }
                        // The ad counts as loaded as soon as it is stored; the show callbacks are
                        // attached right after.
                        adLoaded();
                        appOpenAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        // Dismissal is reported as a skip, and the ad is dropped
                                        // so it is not shown a second time.
                                        onSkipClick();
                                        appOpenAd = null;
                                        isShowingAd = false;
                                        AdLogUtil.Log().d(TAG, "admob splashview onAdClicked"+getLogString());
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        // The ad cannot be shown again, so it is dropped.
                                        appOpenAd = null;
                                        isShowingAd = false;
                                        if(adError!=null) {
                                            onAdShowError(new TAdErrorCode(adError.getCode(), adError.getMessage()));
                                            AdLogUtil.Log().d(TAG, "admob splashview show fail:" + adError.getMessage()+getLogString());
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                        AdLogUtil.Log().d(TAG, "onAdImpression");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        // The impression is reported when the content appears, not
                                        // from onAdImpression, which only logs. Setting the flag
                                        // then stops any instance from showing another app-open
                                        // ad.
                                        adImpression(null);
                                        isShowingAd = true;
                                        AdLogUtil.Log().d(TAG, "admob splashview onAdShow"+getLogString());
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                        // Clicks, like impressions, are reported with a null info
                                        // object.
                                        adClicked(null);
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if(loadAdError!=null) {
                            adFailedToLoad(new TAdErrorCode(loadAdError.getCode(), loadAdError.getMessage()));
                            AdLogUtil.Log().w(TAG, "admob splashview onError:" + loadAdError.toString()+getLogString());
                        }
                    }

                };
        try {
                ExistsCheck.initAdMob(ContextUtil.getContext(), new ExistsCheck.InitCallback() {
                    @Override
                    public void onSuccess() {
                        // An ad already held is kept, and no new request is made.
                        if (isAdAvailable()) {
                            return;
                        }
                        // A missing code seat id fails the load at once with code 30003.
                        if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
                            adFailedToLoad(new TAdErrorCode(30003, "codeSeatId is null"));
                            return;
                        }
                        // Results arrive in loadCallback, which was built before init started.
                        AppOpenAd.load(ContextUtil.getContext(), mNetwork.getCodeSeatId(), PlatformUtil.createAdRequest(), loadCallback);
                    }

                    @Override
                    public void onFailure() {
                        adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                    }
                });
        } catch (Exception exception) {
            // A throw from the init check itself fails the load with code 30003 and the stack
            // trace as message.
            exception.printStackTrace();
            adFailedToLoad(new TAdErrorCode(30003, Log.getStackTraceString(exception)));
        }
    }

    /**
     * True from onAdLoaded until the ad is dismissed, fails to show, or this instance is
     * destroyed.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Shows only when no app-open ad from any instance is on screen and this instance holds an ad.
     * Both failure paths report a show error and call onTimeReach: code 50001 when show throws,
     * and ERROR_SHOW_EXCEPTION when nothing can be shown.
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            try {
                // The paid listener is attached just before showing. A null value is ignored;
                // otherwise revenue goes to both price tracking and onAdditionalShowed.
                appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if(adValue==null){
                            return;
                        }
                        long valueMicros = adValue.getValueMicros();
                        String currencyCode = adValue.getCurrencyCode();
                        int precisionType = adValue.getPrecisionType();
                        AdLogUtil.Log().d(TAG, "onPaidEvent valueMicros " + valueMicros + ",currencyCode " + currencyCode + ",precisionType " + precisionType);
                        admobShowPriceTracking(valueMicros, currencyCode, precisionType);
                        onAdditionalShowed(valueMicros, currencyCode, precisionType);
                    }
                });
                // The app-open ad shows on the activity now on top.
                currentActivity = ActivityUtils.getTopActivity();
                appOpenAd.show(currentActivity);
            } catch (Exception e) {
                onAdShowError(new TAdErrorCode(50001,e.getMessage()));
                onTimeReach();
                AdLogUtil.Log().e(TAG, "showAdIfAvailable " + Log.getStackTraceString(e));
            }
        } else {
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            onTimeReach();
            AdLogUtil.Log().e(TAG,"showAdIfAvailable,show error,ad is showing or ad is not available");
        }
    }
}
