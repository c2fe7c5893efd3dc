/*
 * Registers AdMob as an ad source. init can mark this device as a test device and start the Mobile
 * Ads SDK, and the get methods hand out AdMob executors, each wrapped by AdWrapper except the
 * seat-type video. The static initialized flag is shared by every caller of initAdMob, including
 * the banner and interstitial loaders, so a started SDK is not started again and later callers are
 * answered at once. InitCallback carries the asynchronous result back to whoever asked for
 * initialization.
 */
package com.tornetra.admoblibrary.check;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.sdk.commonutil.util.ContextUtil;
import com.cloud.sdk.commonutil.util.HashUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.tornetra.admoblibrary.excuter.AdmobBanner;
import com.tornetra.admoblibrary.excuter.AdmobInterstitia;
import com.tornetra.admoblibrary.excuter.AdmobNative;
import com.tornetra.admoblibrary.excuter.AdmobSeatTypeVideo;
import com.tornetra.admoblibrary.excuter.AdmobSplash;
import com.tornetra.admoblibrary.excuter.AdmobVideo;
import com.tornetra.admoblibrary.holder.NativeAdViewHolder;
import com.tornetra.admoblibrary.util.PlatformUtil;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdMuteStatus;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.IBaseAdSummary;
import com.tornetra.common.utils.AdLogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import wrapper.AdWrapper;

public class ExistsCheck implements IBaseAdSummary {

    /**
     * Process-wide flag, set true only from the initialize completion listener and reset to false
     * when initialize throws; initAdMob reads it to skip re-initialization.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static AtomicBoolean getInitialized() {
        return initialized;
    }

    /**
     * Mutes app audio for all AdMob ads with the AdMuteStatus.MUTE_ALL value; any exception is
     * logged and swallowed, so callers such as the interstitial show path carry on.
     */
    public static void muteAllAds() {
        try {
            MobileAds.setAppMuted(AdMuteStatus.MUTE_ALL);
        }catch (Exception exception) {
            AdLogUtil.Log().e("ADMOB_CHECK", "setAppVolume exception "+ Log.getStackTraceString(exception));
        }
    }

    @Override
    public void init(Context context, AdSourceConfig config) {
        // A null config leaves both flags false, meaning no test-device setup and no SDK start.
        boolean isInitAdmob = false;
        boolean isTestMode = false;
        if (config != null) {
            isInitAdmob = config.isInitAdMob;
            isTestMode = config.testDevice;
        }
        if (isTestMode) {
            String androidId;
            // If reading ANDROID_ID throws, PlatformUtil.getDeviceId supplies the id instead; the
            // hashed, upper-cased value is what gets registered as the test device id.
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception exception) {
                exception.printStackTrace();
                androidId = PlatformUtil.getDeviceId();
            }
            String deviceId = HashUtil.hash(androidId).toUpperCase();
            // An empty hash skips the request configuration, leaving test-device settings as they
            // were.
            if (!TextUtils.isEmpty(deviceId)) {
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList(deviceId))
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        }
        // Copied whether or not isInitAdmob is set, and before the SDK is started.
        PlatformUtil.handler = AdSourceConfig.handler;
        AdLogUtil.Log().d("Admob ExistsCheck", "isInitAdmob == " + isInitAdmob);
        if (isInitAdmob) {
            // Uses the application-wide context from ContextUtil rather than the passed context;
            // the callbacks only update the shared flag and log.
            initAdMob(ContextUtil.getContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    getInitialized().set(true);
                    AdLogUtil.Log().d("Admob ExistsCheck", "Admob ExistsCheck 初始化成功");
                }

                @Override
                public void onFailure() {
                    getInitialized().set(false);
                    AdLogUtil.Log().d("Admob ExistsCheck", "Admob ExistsCheck 初始化失败");
                }
            });
        }
    }

    /**
     * Starts the Mobile Ads SDK. If the flag is already set, onSuccess runs synchronously and
     * initialize is not called. Otherwise onSuccess runs later from the SDK completion listener,
     * after each adapter's status is logged; onFailure runs only when initialize itself throws. A
     * call made while an earlier initialize is still pending sees the flag false and calls
     * initialize again.
     */
    public static void initAdMob(Context context, InitCallback callBack) {
        if (initialized.get()) {
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        try {
            MobileAds.initialize(context, initializationStatus -> {

                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                // Null adapter statuses are skipped; the log line is diagnostic only.
                for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                    if (entry.getValue() != null) {
                        AdLogUtil.Log().d("Admob_Init", String.format(
                                Locale.getDefault(),
                                "Adapter name: %s, Description: %s, Latency: %d",
                                entry.getKey(), entry.getValue().getDescription(),
                                entry.getValue().getLatency()));
                    }
                }
                // Set before onSuccess so any load started from the callback already finds the SDK
                // marked ready.
                initialized.set(true);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            });
        } catch (Throwable throwable) {
            AdLogUtil.Log().e("sdk_init", "ExistsCheck --> admob--> initialize exception");
            initialized.set(false);
            if (callBack != null) {
                callBack.onFailure();
            }
        }
    }

    @Override
    public BaseBanner getBanner(Context context, Network network, int adSize, int bannerType) {
        // Each call builds a fresh AdmobBanner; AdWrapper receives both the network and the
        // concrete executor.
        return AdWrapper.wrapBanner(context, network, new AdmobBanner(context, network, adSize, bannerType));
    }

    @Override
    public BaseNative getNative(Context context, Network network, int adLayout) {
        return AdWrapper.wrapNative(context, network, adLayout, new AdmobNative(context, network, adLayout));
    }

    @Override
    public BaseInterstitial getInterstitial(Context context, Network network) {
        return AdWrapper.wrapInterstitial(context, network, new AdmobInterstitia(context, network));
    }

    @Override
    public BaseVideo getVideo(Context context, Network network) {
        // Seat type "7" bypasses AdWrapper and returns the seat-type video unwrapped; any other
        // value, null or empty goes through the wrapped AdmobVideo.
        if (network != null && !TextUtils.isEmpty(network.getNetworkCodeSeatType()) && network.getNetworkCodeSeatType().equals("7")) {
            return new AdmobSeatTypeVideo(context, network);
        }
        return AdWrapper.wrapVideo(context, network, new AdmobVideo(context, network));
    }

    @Override
    public BaseSplash getSplash(Context context, Network network) {
        return AdWrapper.wrapSplash(context, network, new AdmobSplash(context, network));
    }

    @Override
    public BaseQueryPrice getQueryPrice() {
        // No price-query object exists for this source, so callers receive null.
        return null;
    }

    @Override
    public BaseNativeViewHolder getNativeViewHolder() {
        return new NativeAdViewHolder();
    }

    /**
     * Result channel for initAdMob; onSuccess may arrive synchronously inside the call or later
     * from the SDK listener, so implementations must not rely on either.
     */
    public interface InitCallback {
        void onSuccess();
        void onFailure();
    }
}
