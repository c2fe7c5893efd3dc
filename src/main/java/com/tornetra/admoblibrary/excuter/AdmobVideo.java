/*
 * Wraps a Google Mobile Ads rewarded ad in the BaseVideo lifecycle and reports its events to the
 * base-class hooks. initVideo builds the load callback. onVideoStartLoad passes that callback to
 * RewardedAd.load only after ExistsCheck.initAdMob reports success, so initVideo must run first or
 * the load fails with code 30003. The loaded ad is held in rewardedAd, which isLoaded tests.
 * onVideoShow attaches full-screen and paid-event listeners, then shows the ad and forwards
 * clicks, impressions, closes, rewards and revenue. rewardedAd is cleared on load failure,
 * dismissal, show failure and destroyAd, so isLoaded turns false once an ad has been used or lost.
 */
package com.tornetra.admoblibrary.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tornetra.admoblibrary.check.ExistsCheck;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;

public class AdmobVideo extends BaseVideo {
    /**
     * Created by initVideo and handed to RewardedAd.load. While it is null, the onSuccess branch
     * of onVideoStartLoad reports a load failure instead of sending a request.
     */
    public RewardedAdLoadCallback rewardedAdLoadCallback;
    /**
     * Non-null only between a successful load and the ad's dismissal, show failure or destroyAd.
     */
    public RewardedAd rewardedAd;

    public AdmobVideo(Context context, Network network) {
        super(context,network);
    }

    @Override
    public void destroyAd() {
        // Runs the base cleanup first, then drops the ad and the callback, which captures this
        // instance.
        super.destroyAd();
        if (rewardedAd != null){
            rewardedAd = null;
        }
        AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> destroy" + getLogString());
        if (rewardedAdLoadCallback != null){
            rewardedAdLoadCallback = null;
        }
    }

    @Override
    public void initVideo() {
        // On a load failure the ad reference is cleared before adFailedToLoad, so isLoaded already
        // reports false when listeners are notified.
        rewardedAdLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                rewardedAd = null;
                AdLogUtil.Log().w("AdmobVideo", "AdmobVideo --> ad load failed, error :" + loadAdError.toString() + getLogString());
                adFailedToLoad(new TAdErrorCode(loadAdError.getCode(),loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                // The loaded-adapter info can be null. The mediated source name is passed to
                // setMediatorInfo only when that info is present.
                if (ad.getResponseInfo().getLoadedAdapterResponseInfo() == null){
                    AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> Video Ad was loaded." + getLogString());
                }
                else {
                    String adapterClass = ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                    AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> Video Ad was loaded." + getLogString()
                            + "\n----->> mediator source : " + adapterClass);
                    setMediatorInfo(adapterClass, null);
                }
                // adLoaded runs after rewardedAd is assigned, so a listener that calls isLoaded
                // from it sees true.
                adLoaded();
            }
        };
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null;
    }

    @Override
    public void onVideoShow(Activity activity) {
        // A null activity is only logged. No show error is reported to the base class.
        if (activity == null) {
            AdLogUtil.Log().w("AdmobVideo", "AdmobVideo --> onVideoShow null == activity " + getLogString());
            return;
        }
        if (rewardedAd != null) {
            try {
                // The listeners are set before show() so that events from this showing reach them.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        adClicked(null);
                    }

                    // Dismissal clears the ad before adClosed, so a second onVideoShow call
                    // reports a show error instead of showing it again.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd = null;
                        AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> video is adClosed");
                        adClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        AdLogUtil.Log().w("AdmobVideo", "AdmobVideo --> Ad failed to show." + getLogString());
                        // The ad is dropped on every show failure, but onAdShowError runs only
                        // when adError is non-null.
                        rewardedAd = null;
                        if (adError != null){
                            onAdShowError(new TAdErrorCode(adError.getCode(),adError.getMessage()));
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> Ad was shown." + getLogString());
                        // An impression is counted when the full-screen content appears. Rewards
                        // arrive separately through the show() lambda.
                        adImpression(null);
                    }
                });
                AdLogUtil.Log().d("AdmobVideo"," activity is finish =" + activity.isFinishing());
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        if (adValue == null) {
                            return;
                        }
                        // The value is in micros of the currency: 1500000 with currency code USD
                        // means 1.5 dollars. The same three values go to both tracking calls.
                        long value = adValue.getValueMicros();
                        String currencyCode = adValue.getCurrencyCode();
                        //The accuracy type of this ad value. This value represents an estimate, a publisher provided value,
                        // or is unknown. The value returned will be one of the following values from AdValue.PrecisionType:
                        //UNKNOWN The precision of this measurement is undefined.
                        //ESTIMATED The measured values are estimated. The publisher will receive an estimate revenue value for the impressions.
                        //PUBLISHER_PROVIDED The measured values are provided by the publisher. The publisher will receive a corrected revenue value for the impressions.
                        //PRECISE The measured values are precise . The publisher will receive an exact revenue value for the impressions.
                        int precisionType = adValue.getPrecisionType();
                        AdLogUtil.Log().d("AdmobVideo", "onPaidEvent valueMicros " + value + ",currencyCode " + currencyCode + ",precisionType " + precisionType);
                        admobShowPriceTracking(value,currencyCode,precisionType);
                        onAdditionalShowed(value, currencyCode, precisionType);
                    }
                });
                // ExistsCheck.muteAllAds is called just before show(), after all listeners are
                // attached.
                ExistsCheck.muteAllAds();
                // onReward fires only from this reward callback, independently of adClosed.
                rewardedAd.show(activity, rewardItem -> {
                    AdLogUtil.Log().d("AdmobVideo", "AdmobVideo --> The user earned the reward." + getLogString());
                    onReward();
                });
            } catch (Exception e) {
                // Any exception while attaching the listeners or showing is reported as show error
                // 50001 with the exception message.
                e.printStackTrace();
                onAdShowError(new TAdErrorCode(50001, e.getMessage()));
                AdLogUtil.Log().e("AdmobVideo", "AdmobVideo --> onVideoShow 展示异常" + Log.getStackTraceString(e) + getLogString());
            }
        } else {
            // No loaded ad: the caller gets ERROR_SHOW_EXCEPTION rather than a silent return.
            onAdShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            AdLogUtil.Log().w("AdmobVideo", "AdmobVideo --> The rewarded ad wasn't ready yet." + getLogString());
        }
    }

    @Override
    public void onVideoStartLoad() {
        try {
            // The request is sent only from the init success callback, so a failed init never
            // reaches RewardedAd.load.
            ExistsCheck.initAdMob(ContextUtil.getContext(), new ExistsCheck.InitCallback() {
                @Override
                public void onSuccess() {
                    //加载广告请求
                    if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId()) && rewardedAdLoadCallback != null) {
                        // The top activity is preferred as the load context. When no activity
                        // exists, the application context is used instead.
                        Context context = ActivityUtils.getTopActivity();
                        RewardedAd.load(context == null ? ContextUtil.getContext() : context, mNetwork.getCodeSeatId(),
                                PlatformUtil.createAdRequest(), rewardedAdLoadCallback);
                    } else {
                        adFailedToLoad(new TAdErrorCode(30003, "rewardedAdLoadCallback or codeSeatId is null"));
                    }
                }

                @Override
                public void onFailure() {
                    // An init failure is reported as ERROR_AD_SOURCE_INIT_FAILED, separate from
                    // request errors.
                    adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously by the initAdMob call are caught here, and they
            // are reported as 30003.
            adFailedToLoad(new TAdErrorCode(30003, e.getMessage()));
            AdLogUtil.Log().e("AdmobVideo", "onVideoStartLoad " + Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean supportTimer() {
        return false;
    }

}
