/*
 * Returns either the caller's AppLovin ad object or, when automatic testing is on, a mock built by
 * reflection. All three methods follow the same pattern. If ComConstants.AUTOMATIC_TEST_STATUS is
 * set, each looks up a fixed class name, calls its (Context, Network) constructor and casts the
 * result. Any exception along the way is logged, and the instance the caller passed in is
 * returned. When the flag is off, that instance comes back untouched, so the caller always builds
 * the real object even if a mock replaces it.
 */
package com.tornetra.applovin.mock;

import android.content.Context;

import com.tornetra.applovin.excuter.AppLovinBanner;
import com.tornetra.applovin.excuter.AppLovinInterstitial;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.constant.ComConstants;
import com.tornetra.common.utils.AdLogUtil;

import java.lang.reflect.Constructor;

/**
 * 反射生成Applovin广告实例
 */
public class ApplovinFactory {

    /**
     * 获取applovin的banner广告对象，在正常广告要求下，直接返回参数的banner实例；在api测试要求下，尝试通过反射加载api
     * 的模拟广告，如抛出异常，说明上游侧无模拟广告，返回参数的banner实例
     */
    public static AppLovinBanner createBaseBanner(Context context, Network network, AppLovinBanner banner) {
        // The flag is read on every call, so changing it affects only later creations.
        if (ComConstants.AUTOMATIC_TEST_STATUS) {
            try {
                Class<?> mockClass = Class.forName("com.tornetra.mock_util.applovin.MockAppLovinBanner");
                // The mock needs a public constructor taking exactly (Context, Network); a missing
                // class, a missing constructor or a failed construction ends in the catch below.
                Constructor<?> constructor = mockClass.getConstructor(Context.class, Network.class);
                AdLogUtil.Log().d("automatic_test", "applovinBanner mock");
                // A mock that does not extend AppLovinBanner fails this cast with a
                // ClassCastException, which the catch also handles, falling back to the real
                // banner.
                return (AppLovinBanner) constructor.newInstance(context, network);
            } catch (Exception e) {
                // Only a fixed message is logged, not the exception itself, so the cause of a
                // failed mock is not recorded.
                AdLogUtil.Log().e("automatic_test_error - applovinBanner");
            }
        }
        return banner;
    }

    /**
     * 获取applovin的interstitial广告对象，在正常广告要求下，直接返回参数的interstitial实例；在api测试要求下，尝试通过反射加载api
     * 的模拟广告，如抛出异常，说明上游侧无模拟广告，返回参数的interstitial实例
     */
    public static AppLovinInterstitial createBaseInterstitial(Context context, Network network, AppLovinInterstitial interstitial) {
        if (ComConstants.AUTOMATIC_TEST_STATUS) {
            try {
                Class<?> mockClass = Class.forName("com.tornetra.mock_util.applovin.MockAppLovinInterstitial");
                Constructor<?> constructor = mockClass.getConstructor(Context.class, Network.class);
                AdLogUtil.Log().d("automatic_test", "applovinInterstitialAd mock");
                return (AppLovinInterstitial) constructor.newInstance(context, network);
            } catch (Exception e) {
                AdLogUtil.Log().e("automatic_test_error - applovinInterstitial");
            }

        }
        return interstitial;
    }

    /**
     * 获取applovin的video广告对象，在正常广告要求下，直接返回参数的video实例；在api测试要求下，尝试通过反射加载api
     * 的模拟广告，如抛出异常，说明上游侧无模拟广告，返回参数的video实例
     */
    public static BaseVideo createBaseVideo(Context context, Network network, BaseVideo video) {
        if (ComConstants.AUTOMATIC_TEST_STATUS) {
            try {
                Class<?> mockClass = Class.forName("com.tornetra.mock_util.applovin.MockAppLovinVideo");
                Constructor<?> constructor = mockClass.getConstructor(Context.class, Network.class);
                AdLogUtil.Log().d("automatic_test", "applovinVideoAd mock");
                // The declared return type is BaseVideo, so the mock only has to extend BaseVideo,
                // not AppLovinVideo.
                return (BaseVideo) constructor.newInstance(context, network);
            } catch (Exception e) {
                AdLogUtil.Log().e("automatic_test_error - applovinvideo");
            }

        }
        return video;
    }
}
