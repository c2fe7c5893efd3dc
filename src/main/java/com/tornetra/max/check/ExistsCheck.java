/*
 * Entry point for the AppLovin MAX adapter, reached through IBaseAdSummary. init copies the debug
 * and test-device flags from the config into static fields. initAdSource then reads those flags
 * while it configures and starts the AppLovin SDK, so init needs to run before it. The factory
 * methods return MAX-specific executors for each ad format and a MAX native view holder.
 * getQueryPrice returns null.
 */
package com.tornetra.max.check;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.cloud.sdk.commonutil.util.ContextUtil;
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
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.max.executer.MaxBanner;
import com.tornetra.max.executer.MaxInterstitial;
import com.tornetra.max.executer.MaxNative;
import com.tornetra.max.executer.MaxSplash;
import com.tornetra.max.executer.MaxVideo;
import com.tornetra.max.holder.NativeAdViewHolder;

import java.util.Collections;

public class ExistsCheck implements IBaseAdSummary {
    public static final String MAX_TAG = "max_log";
    /**
     * Static, so the flags are shared by every instance. They stay false until init succeeds.
     */
    public static boolean sIsTest = false;
    public static boolean isDebug = false;

    @Override
    public void init(@NonNull Context context, AdSourceConfig adSourceConfig) {
        // If either argument is null, the call only logs and leaves both flags at their previous
        // values.
        if (context == null || adSourceConfig == null) {
            AdLogUtil.Log().d(MAX_TAG, "Max initialize exception");
        } else {
            isDebug = adSourceConfig.isDebug;
            sIsTest = adSourceConfig.testDevice;
        }
    }

    /**
     * Configures the SDK instance bound to ContextUtil's context and then starts it, reporting
     * completion to initializationListener. Settings changes come before initialize so they apply
     * to that start.
     */
    public static void initAdSource(String sdkKey, AppLovinSdk.SdkInitializationListener initializationListener) {
        if (isDebug) {
            AppLovinSdk.getInstance(ContextUtil.getContext()).getSettings().setVerboseLogging(true);
        }
        AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(ContextUtil.getContext()).getSettings();
        // Turns off user-agent collection by passing "false" as an extra SDK parameter.
        appLovinSdkSettings.setExtraParameter("user_agent_collection_enabled", "false");

        // Set verbose logging as per environment
        appLovinSdkSettings.setVerboseLogging(isDebug);

        // Set mute status
        appLovinSdkSettings.setMuted(AdMuteStatus.MUTE_ALL);
        // Set user consent
        AppLovinPrivacySettings.setHasUserConsent(AppStartInfo.userConsent);
        // Set do not sell
        AppLovinPrivacySettings.setDoNotSell(!AppStartInfo.userConsent);
        // Set the test device ID for testing on real devices
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(sdkKey);
        // In test mode only the current device's advertising id is registered, as a one-element
        // list.
        if (sIsTest) {
            builder.setTestDeviceAdvertisingIds(Collections.singletonList(DeviceUtil.getGaid()));
        }
        // Declares MAX as the mediation provider in the initialization configuration.
        builder.setMediationProvider("max");
        AppLovinSdk.getInstance(ContextUtil.getContext())
                .initialize(builder.build(), initializationListener);
    }

    @Override
    public BaseNative getNative(Context context, Network network, int adType) {
        return new MaxNative(context, network, adType);
    }

    @Override
    public BaseNativeViewHolder getNativeViewHolder() {
        return new NativeAdViewHolder();
    }

    @Override
    public BaseInterstitial getInterstitial(Context context, Network network) {
        return new MaxInterstitial(context, network);
    }

    @Override
    public BaseQueryPrice getQueryPrice() {
        return null;
    }

    @Override
    public BaseBanner getBanner(Context context, Network network, int adType, int orientation) {
        return new MaxBanner(context, network, adType);
    }

    @Override
    public BaseVideo getVideo(Context context, Network network) {
        return new MaxVideo(context, network);
    }

    @Override
    public BaseSplash getSplash(Context context, Network network) {
        return new MaxSplash(context, network);
    }
}
