/*
 * Entry point for the AppLovin ad source. init records the debug and test-device flags from the
 * source config into static fields. The getters return banner, video and interstitial executors
 * wrapped by ApplovinFactory, while native, splash, view holder and price query return null.
 * initAppLovin is what the executors call before each load, and it reads those static flags, so
 * init must run first for them to take effect.
 */
package com.tornetra.applovin.check;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.tornetra.applovin.excuter.AppLovinBanner;
import com.tornetra.applovin.excuter.AppLovinInterstitial;
import com.tornetra.applovin.excuter.AppLovinVideo;
import com.tornetra.applovin.mock.ApplovinFactory;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdMuteStatus;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.AppStartInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.IBaseAdSummary;

import java.util.Collections;

public class ExistsCheck implements IBaseAdSummary {

   /**
    * Both flags are static and shared by every instance; they stay false until init receives a
    * non-null context and config.
    */
   public static boolean verboseLogging, testDevice;

    @Override
    public void init(Context context, AdSourceConfig adSourceConfig) {
        // If either argument is null, the previous flag values are kept.
        if (null != context && adSourceConfig != null) {
            verboseLogging = adSourceConfig.isDebug;
            testDevice = adSourceConfig.testDevice;
        }
    }

    @Override
    public BaseBanner getBanner(Context context, Network network, int bannerAd, int adType) {
        // adType is not used here; bannerAd is passed to AppLovinBanner as its banner size.
        return ApplovinFactory.createBaseBanner(context, network, new AppLovinBanner(context, network, bannerAd));
    }

    @Override
    public BaseNative getNative(Context context, Network network, int adType) {
        return null;
    }

    @Override
    public BaseVideo getVideo(Context context, Network network) {
        return ApplovinFactory.createBaseVideo(context, network, new AppLovinVideo(context, network));
    }

    @Override
    public BaseNativeViewHolder getNativeViewHolder() {
        return null;
    }

    @Override
    public BaseQueryPrice getQueryPrice() {
        return null;
    }

    @Override
    public BaseInterstitial getInterstitial(Context context, Network network) {
        return ApplovinFactory.createBaseInterstitial(context, network, new AppLovinInterstitial(context, network));
    }

    @Override
    public BaseSplash getSplash(Context context, Network network) {
        return null;
    }


    /**
     * Configures the shared SDK instance and starts initialization; the listener then receives the
     * SDK configuration. The executors pass their loadAd method here, so each load waits for this
     * callback.
     */
    public static void initAppLovin(String sdkKey, AppLovinSdk.SdkInitializationListener listener) {
        if (verboseLogging) {
            AppLovinSdk.getInstance(ContextUtil.getContext()).getSettings().setVerboseLogging(true);
        }

        AppLovinSdkSettings settings = AppLovinSdk.getInstance(ContextUtil.getContext()).getSettings();
        // These settings are applied before initialize is called at the end of this method.
        settings.setExtraParameter("user_agent_collection_enabled", "false");
        settings.setMuted(AdMuteStatus.MUTE_ALL);
        // Consent and do-not-sell are set as opposites from the same flag: consent true gives
        // do-not-sell false, and the reverse.
        AppLovinPrivacySettings.setHasUserConsent(AppStartInfo.userConsent);
        AppLovinPrivacySettings.setDoNotSell(!AppStartInfo.userConsent);
        AppLovinSdkInitializationConfiguration.Builder initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(sdkKey);
        // In test mode, the device's own GAID is registered as the single test advertising id.
        if (testDevice) {
            initConfigBuilder.setTestDeviceAdvertisingIds(Collections.singletonList(DeviceUtil.getGaid()));//test device
        }

        AppLovinSdk.getInstance(ContextUtil.getContext()).initialize(initConfigBuilder.build(), listener);
    }
}
