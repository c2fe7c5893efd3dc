/*
 * Loads AdMob native ads for a code seat and passes them to the BaseNative pipeline as converted,
 * filtered info objects. initNative waits for the AdMob SDK check. It then creates an
 * AdLoader.Builder, configures the per-ad listener and options, builds the loader with its event
 * listener, and requests mAdCount ads, in that order. Each loaded ad is converted, filtered and
 * collected in mNatives. The result is reported once the loader stops loading, or, for icon ads,
 * when a 30-second timeout on the main thread fires first. destroyAd nulls the loader so that
 * later load callbacks release their ads instead of reporting them.
 */
package com.tornetra.admoblibrary.excuter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.tornetra.admoblibrary.check.ExistsCheck;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdMuteStatus;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.common.utils.AdUtil;
import com.tornetra.common.utils.AdmobInitUtil;

import java.util.List;

public class AdmobNative extends BaseNative {
    /**
     * Built by createLoader; it is null before that and after destroyAd, and the load callbacks
     * check it before reporting anything.
     */
    private AdLoader adLoader;
    /**
     * Created in initNative once AdMob init succeeds; loadAds only logs and returns while it is
     * null.
     */
    private AdLoader.Builder builder = null;
    /**
     * Set by the icon-ad timeout. From then on newly loaded ads are destroyed and load failures
     * are ignored, because the result has already been delivered.
     */
    private boolean timedOut = false;
    /**
     * Read only in configureLoader and passed to setAdChoicesPlacement, so a change made after the
     * loader is configured has no effect.
     */
    private int choicesPosition = 1;
    /**
     * Read only in configureLoader and passed to setMediaAspectRatio; it stays 0 unless
     * setAdmobMediaAspectRatio is called before that.
     */
    private int mediaAspectRatio = 0;
    /**
     * Posts the icon-ad timeout. cancelTimeout nulls it, so after a cancel loadAds cannot post
     * another timeout.
     */
    private Handler mainHandler;
    /**
     * The info last passed to registerViewForInteraction; clicks and impressions report it, or
     * null if they arrive before registration.
     */
    private AdNativeInfo nativeInfo;

    private Handler backgroundHandler;
    private HandlerThread handlerThread;

    public AdmobNative(Context mContext, Network network, int adCount) {
        super(mContext, network, adCount);
        // start() is called before the looper of the shared thread is taken for backgroundHandler.
        this.handlerThread = AdmobInitUtil.getHanderThread();
        AdmobInitUtil.start();
        this.backgroundHandler = new Handler(handlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends one request for mAdCount ads, but only when the loader exists and is not already
     * loading; otherwise nothing happens. For icon ads it also arms a 30-second timeout that sets
     * timedOut and delivers what has been collected so far, e.g. 2 of 3 requested ads are still
     * reported as loaded. A throw from the request becomes a failure with code 30003.
     */
    private void loadAds() {
        if (builder == null) {
            AdLogUtil.Log().d("AdmobNative", "builder is null");
            return;
        }
        if (adLoader != null && !adLoader.isLoading()) {
            try {
                adLoader.loadAds(PlatformUtil.createAdRequest(), mAdCount);
                if (isIconAd() && mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timedOut = true;
                            deliverResult(TAdErrorCode.ERROR_AD_REQUEST_TIME_OUT);
                        }
                    }, 30000L);
                }
            } catch (Throwable e) {
                AdLogUtil.Log().e("AdmobNative", Log.getStackTraceString(e));
                adFailedToLoad(new TAdErrorCode(30003, e.getMessage()));
            }
        }
    }

    /**
     * 取消到期处理
     */
    private void cancelTimeout() {
        // Only icon ads arm a timeout, so only they clear it. removeCallbacksAndMessages(null)
        // drops every pending post on this handler, and nulling the handler makes the cancel
        // happen once.
        if (isIconAd() && mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * 处理最终结果并返回
     *
     * @param tAdErrorCode 对应的网络错误码
     */
    private void deliverResult(TAdErrorCode tAdErrorCode) {
        // With the loader gone, no result is reported. Otherwise any collected ads take priority
        // over the error code, so a partial load still counts as a success.
        if (adLoader != null) {
            if (!mNatives.isEmpty()) {
                adLoaded(mNatives);
            } else {
                adFailedToLoad(tAdErrorCode);
            }
        } else {
            AdLogUtil.Log().d("AdmobNative", " adLoader isLoading");
        }
    }

    @Override
    public boolean isNativeBanner() {
        return false;
    }

    /**
     * Nulling the loader before cancelling the timeout makes any load callback that still arrives
     * release its ad and skip reporting.
     */
    @Override
    public void destroyAd() {
        super.destroyAd();
        adLoader = null;
        cancelTimeout();
        nativeInfo = null;
        AdLogUtil.Log().d("AdmobNative", "destroy" + getLogString());
    }

    /**
     * Must run before createLoader, because build() there creates the loader from whatever the
     * builder holds at that moment. Videos start muted according to AdMuteStatus.MUTE_ALL and
     * request click-to-expand.
     */
    private void configureLoader() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(AdMuteStatus.MUTE_ALL).setClickToExpandRequested(true).build();
        // position 4 is not passed through; it falls back to 1
        int position = choicesPosition != 4 ? choicesPosition : 1;
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setAdChoicesPlacement(position)
                .setMediaAspectRatio(mediaAspectRatio)
                .build();
        // Called once for each loaded ad, so it can run several times for one request when
        // mAdCount is above 1.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                // Mediator info is recorded only when the response names the adapter that served
                // the ad.
                if (responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null) {
                    String sourceName = responseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
                    AdLogUtil.Log().d("AdmobNative", "onNativeAdLoaded : " + getLogString() + "\n----->> mediator source : " + sourceName);
                    setMediatorInfo(sourceName, null);
                }
                // After the icon-ad timeout the result has already gone out, so late ads are
                // released rather than collected.
                if (timedOut) {
                    try {
                        nativeAd.destroy();
                    } catch (Throwable e) {
                        AdLogUtil.Log().e("AdmobNative", Log.getStackTraceString(e));
                    }
                } else {
                    // A null loader means destroyAd has run, and the else branch releases the ad.
                    if (adLoader != null) {
                        TAdNativeInfo ad = null;
                        try {
                            ad = PlatformUtil.convertNativeAd(nativeAd, mAdt, getTtl(), AdmobNative.this);
                        } catch (Exception e) {
                            AdLogUtil.Log().e("AdmobNative", "onNativeAdLoaded " + Log.getStackTraceString(e));
                            // No info wraps the ad, so it is released here.
                            nativeAd.destroy();
                        }
                        // Each paid event is forwarded both to price tracking and to
                        // onAdditionalShowed with the same value, currency and precision.
                        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue value) {
                                long valueMicros = value.getValueMicros();
                                String currencyCode = value.getCurrencyCode();
                                int precisionType = value.getPrecisionType();
                                AdLogUtil.Log().d("AdmobNative", "onPaidEvent valueMicros " + valueMicros + ",currencyCode " + currencyCode + ",precisionType " + precisionType);
                                admobShowPriceTracking(valueMicros, currencyCode, precisionType);
                                onAdditionalShowed(valueMicros, currencyCode, precisionType);
                            }
                        });
                        // filter returns 0 for an ad that may be kept. Any other value rejects the
                        // ad, and that value becomes the error code if no ad is kept.
                        final int filter = filter(ad);
                        if (filter == 0) {
                            mNatives.add(ad);
                        } else {
                            AdUtil.release(ad);
                        }
                        // The loader keeps reporting loading while more ads of the batch are
                        // pending, so the result goes out only after the last one. For example,
                        // with mAdCount 3 and one ad rejected, the third callback reports the two
                        // kept ads.
                        if (adLoader != null && !adLoader.isLoading()) {
                            cancelTimeout();
                            AdLogUtil.Log().d("AdmobNative", " ad load finish ==" + mNatives.size());
                            if (!mNatives.isEmpty()) {
                                adLoaded(mNatives);
                            } else {
                                adFailedToLoad(new TAdErrorCode(filter, "adMob load failed filter"));
                                AdLogUtil.Log().w("AdmobNative", "ad not pass sensitive check or no icon or image" + " filter:" + filter);
                            }
                        }
                    } else {
                        try {
                            nativeAd.destroy();
                        } catch (Throwable e) {
                            AdLogUtil.Log().e("AdmobNative", Log.getStackTraceString(e));
                        }
                        AdLogUtil.Log().w("AdmobNative", "adLoader is null");
                    }
                }

            }
        }).withNativeAdOptions(adOptions);
    }

    /**
     * Attaches the event listener and builds the loader that loadAds then uses. Click and
     * impression events are reported against the info last registered for display.
     */
    private void createLoader() {
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adClicked(nativeInfo);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdLogUtil.Log().w("AdmobNative", "ad load failed, error " + (error != null ? error.toString() : ""));
                if (adLoader != null) {
                    // An icon-ad failure while other ads are still loading is left for the
                    // remaining ads or the timeout to settle. After a timeout the result has
                    // already been delivered.
                    if ((isIconAd() && adLoader.isLoading()) || timedOut) {
                        AdLogUtil.Log().d("AdmobNative", " adLoader load fail");
                        return;
                    }
                    cancelTimeout();
                    // A null error falls back to code 30003 with an empty message; ads already
                    // collected are still reported as loaded by deliverResult.
                    deliverResult(new TAdErrorCode(error != null ? error.getCode() : 30003, error != null ? error.getMessage() : ""));
                } else {
                    AdLogUtil.Log().d("AdmobNative", " adLoader isLoading");
                }
            }

            @Override
            public void onAdImpression() {
                AdLogUtil.Log().d("AdmobNative", "ad impression");
                adImpression(nativeInfo);
            }
        })
                .build();
    }

    @Override
    public void setChoicesPosition(int position) {
        this.choicesPosition = position;
    }

    @Override
    public void setAdmobMediaAspectRatio(int mediaAspectRatio) {
        this.mediaAspectRatio = mediaAspectRatio;
    }

    @Override
    public void onNativeAdStartLoad() {
    }

    /**
     * All work waits for the AdMob init callback. Success with a non-blank code seat id builds,
     * configures and starts the loader, while a blank id, an init failure or a throw from the
     * check each ends in adFailedToLoad.
     */
    @Override
    public void initNative() {
        try {
            ExistsCheck.initAdMob(ContextUtil.getContext(), new ExistsCheck.InitCallback() {
                @Override
                public void onSuccess() {
                    if (mNetwork != null && !TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
                        // The code seat id is trimmed before it is used as the ad unit.
                        builder = new AdLoader.Builder(ContextUtil.getContext(), mNetwork.getCodeSeatId().trim());
                        AdLogUtil.Log().d("AdmobNative", "start load native ad");
                        configureLoader();
                        createLoader();
                        loadAds();
                    } else {
                        adFailedToLoad(new TAdErrorCode(30003, "codeSeatId is null"));
                    }
                }

                @Override
                public void onFailure() {
                    adFailedToLoad(TAdErrorCode.ERROR_AD_SOURCE_INIT_FAILED);
                }
            });

        } catch (Exception exception) {
            AdLogUtil.Log().d("AdmobNative", Log.getStackTraceString(exception));
            adFailedToLoad(new TAdErrorCode(30003, Log.getStackTraceString(exception)));
        }
    }


    /**
     * No views are bound here; the info is stored for the click and impression callbacks and a
     * show is logged.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> relatedViews, AdNativeInfo nativeInfo) {
        this.nativeInfo = nativeInfo;
        logTrigerShow(nativeInfo);
    }

    @Override
    public boolean supportTimer() {
        return false;
    }

    @Override
    public void unregisterView(@NonNull AdNativeInfo adNativeInfo) {

    }

}
