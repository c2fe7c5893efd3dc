/*
 * Entry point of the Facebook ad source: it stores the debug and test flags from config, builds
 * wrapped banner, native, interstitial, video and query-price objects, and returns no splash. It
 * also owns process-wide static state for bidding: a one-time kit init flag, a three-state token
 * fetch and a queue of callbacks waiting for the bidder token. takeFbBidToken initializes the kit,
 * then calls back at once, queues behind a fetch in progress, or starts a background fetch whose
 * completion on the main thread releases the queued callbacks. init needs to run first so the
 * debug flag handed to BiddingKit and the test-device flag read after the fetch are set.
 */
package com.tornetra.fblibrary.excuter.check;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cloud.sdk.commonutil.util.HSScopeHelper;
import com.cloud.sdk.commonutil.util.Preconditions;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;
import com.tornetra.common.constant.ComConstants;
import com.tornetra.common.interfacz.IBaseAdSummary;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.fblibrary.excuter.FanBanner;
import com.tornetra.fblibrary.excuter.FanInterstitial;
import com.tornetra.fblibrary.excuter.FanNative;
import com.tornetra.fblibrary.excuter.FanVideo;
import com.tornetra.fblibrary.excuter.bidding.FanBidding;
import com.tornetra.fblibrary.excuter.holder.NativeAdViewHolder;
import com.tornetra.fblibrary.excuter.util.PltatformUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import wrapper.AdWrapper;

public class ExistsCheck implements IBaseAdSummary {

    /**
     * Set only after both BiddingKit calls succeed, so a failed init is tried again on the next
     * token request.
     */
    public static AtomicBoolean biddingKitInitialized = new AtomicBoolean(false);
    // 0: token not requested, 1: request in progress, 2: request finished
    public static AtomicInteger tokenState = new AtomicInteger(0);
    public static boolean debug = false;
    public static boolean testDevice = false;
    /**
     * Copy-on-write lets the drain loop remove entries while iterating over them.
     */
    public final static CopyOnWriteArrayList<TokenCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void init(@NonNull Context context, AdSourceConfig adSourceConfig) {
        // A null config keeps the flags from any earlier init.
        if (adSourceConfig != null) {
            debug = adSourceConfig.isDebug;
            testDevice = adSourceConfig.testDevice;
        }

        if (testDevice) {
            PltatformUtil.addTestDevice(context);
        }
        // Copied on every init, whether or not a config was given.
        PltatformUtil.handler = AdSourceConfig.handler;
    }

    public static void initFan(Context context, AudienceNetworkAds.InitListener initListener) {
        // With a null context the SDK is not initialized and initListener is never called.
        if (context == null) {
            return;
        }
        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(initListener)
                .initialize();
    }

    @Override
    public BaseBanner getBanner(Context context, Network network, int adSize, int bannerType) {
        return AdWrapper.wrapBanner(context, network, new FanBanner(context, network, adSize));
    }

    @Override
    public BaseNative getNative(Context context, Network network, int nativeSize) {
        return AdWrapper.wrapNative(context, network, nativeSize, new FanNative(context, network, nativeSize));
    }

    @Override
    public BaseNativeViewHolder getNativeViewHolder() {
        return new NativeAdViewHolder();
    }

    @Override
    public BaseInterstitial getInterstitial(Context context, Network network) {
        return AdWrapper.wrapInterstitial(context, network, new FanInterstitial(context, network));
    }

    @Override
    public BaseVideo getVideo(Context context, Network network) {
        return AdWrapper.wrapVideo(context, network, new FanVideo(context, network));
    }

    @Override
    public BaseSplash getSplash(Context context, Network network) {
        // No splash is offered for this source; callers get null.
        return null;
    }


    @Override
    public BaseQueryPrice getQueryPrice() {
        return AdWrapper.wrapQueryPrice(new FanBidding());
    }

    public static void takeFbBidToken(Context context, TokenCallback tokenCallback) {
        initBiddingKit(context);

        // Once state is 2, later requests reuse ComConstants.fbBidToken without fetching again,
        // even if the fetch failed.
        if (tokenState.get() == 2) {
            tokenCallback.onTokenReady();
            return;
        }

        // Queued before the in-progress check, so a caller arriving during a fetch waits for that
        // fetch.
        pendingCallbacks.add(tokenCallback);

        if (tokenState.get() == 1) {
            return;
        }

        AdLogUtil.Log().d("FanExistsCheck", "start to takeFbBidToken");
        tokenState.set(1);

        HSScopeHelper.INSTANCE.runInBackground(() -> {
            try {
                // Fetched on a background thread; the result is shared through a static field, not
                // passed to callbacks.
                ComConstants.fbBidToken = BidderTokenProvider.getBidderToken(context);
                AdLogUtil.Log().d("FanExistsCheck", "ExistsCheck -fb-> get fbtoken success!!!");
                if (testDevice) {
                    AdSettings.setTestMode(true);
                }
            } catch (Exception e) {
                // A failure is only logged; the state still moves to 2, so waiting callbacks run
                // with whatever token is stored.
                AdLogUtil.Log().e("sdk_init", Log.getStackTraceString(e));
            }

            // State changes to 2 and the queue is drained together on the main thread. Only the
            // callbacks that were called are removed, so one added meanwhile stays for its request.
            Preconditions.runOnMainThread(()-> {
                tokenState.set(2);
                for (TokenCallback pendingCallback : pendingCallbacks) {
                    pendingCallback.onTokenReady();
                    pendingCallbacks.remove(pendingCallback);
                }
            });
        });
    }

    public interface TokenCallback {
        void onTokenReady();
    }

    public static void initBiddingKit(Context context) {
        if (biddingKitInitialized.get()) {
            return;
        }
        AdLogUtil.Log().d("FanExistsCheck", "start to initBiddingKit");
        try {
            JSONObject paramsData = new JSONObject();
            JSONObject auction = new JSONObject();
            // The kit receives the JSON string {"auction":{"timeout_ms":2000}}.
            auction.put("timeout_ms", 2000);
            paramsData.put("auction", auction);
            BiddingKit.c(context.getApplicationContext(), paramsData.toString());
            // The debug value is read only here; since init runs once, later changes to debug
            // don't reach the kit.
            BiddingKit.d(debug);
            biddingKitInitialized.set(true);
        } catch (Exception e) {
            // The exception leaves the flag false, so the next call tries again.
            AdLogUtil.Log().w("sdk_init", "fan bidding init error, " + e.getMessage());
        }
    }

}
