/*
 * Robolectric tests for the AppLovin and MAX adapters, each reached through its own ExistsCheck.
 * They cover banner layout, interstitial dialog reuse, rewarded video and a no-fill error. They
 * also cover the static test-mode factory switch, network prices rewritten after loading and
 * showing, a native ad that loads again, a splash, and loads refused for an empty app value. As in
 * the other adapter tests, each ad reports into an Events listener, and the tests compare the
 * ordered event names.
 */
package com.transsion.app

import android.app.Activity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.tornetra.applovin.excuter.AppLovinBanner
import com.tornetra.applovin.excuter.AppLovinInterstitial
import com.tornetra.applovin.mock.ApplovinFactory
import com.tornetra.common.base.BaseNative
import com.tornetra.common.base.BaseVideo
import com.tornetra.common.constant.ComConstants
import com.tornetra.max.executer.MaxNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AppLovinMaxAdapterTest {
    private val appLovin = com.tornetra.applovin.check.ExistsCheck()
    private val max = com.tornetra.max.check.ExistsCheck()
    private val events = Events()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun appLovinBannerRendersFullWidth() {
        // After showBanner the banner view spans the full width and is 50 density-scaled pixels
        // high; at a density of 2.0 that is 100 pixels.
        val banner = appLovin.getBanner(activity, network(3, 2, "applovin-banner-fill"), 0, 0)
        banner.setListener(events)
        val view = banner.banner
        banner.loadAd()
        waitUntil { "load" in events.list }
        banner.showBanner()
        val params = view.layoutParams as RelativeLayout.LayoutParams
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width)
        assertEquals((50 * activity.resources.displayMetrics.density).toInt(), params.height)
        // No paid event appears for this AppLovin banner.
        assertEquals(listOf("load", "show"), events.list)
    }

    @Test
    fun appLovinInterstitialReusesItsDialogAndVideoRewards() {
        val interstitial = appLovin.getInterstitial(activity, network(3, 3, "applovin-interstitial-fill")) as AppLovinInterstitial
        interstitial.setListener(events)
        interstitial.loadAd()
        waitUntil { interstitial.isLoaded }
        interstitial.show(activity)
        // The dialog from the first show is kept, and the second load and show must reuse that
        // same object.
        val dialog = interstitial.interstitialDialog
        nextAdActivity().pause().stop().destroy()
        interstitial.loadAd()
        waitUntil { interstitial.isLoaded }
        interstitial.show(activity)
        assertSame(dialog, interstitial.interstitialDialog)
        nextAdActivity().pause().stop().destroy()
        // Each load and show cycle reports load, show and close exactly once.
        assertEquals(listOf("load", "show", "close", "load", "show", "close"), events.list)

        val rewarded = Events()
        watchRewarded(appLovin.getVideo(activity, network(3, 5, "applovin-video-fill")), activity, rewarded)
        assertEquals(listOf("load", "show", "reward", "close"), rewarded.list)
    }

    @Test
    fun appLovinNoFillAndTheMockLookupFallsBack() {
        // An unknown unit reports error:204 and nothing else.
        val interstitial = appLovin.getInterstitial(activity, network(3, 3, "applovin-unknown"))
        interstitial.setListener(events)
        interstitial.loadAd()
        waitUntil { events.list.isNotEmpty() }
        assertEquals(listOf("error:204"), events.list)
        // AUTOMATIC_TEST_STATUS is a static flag seen by every later test. It is reset in finally
        // so that a failing assertion cannot leave it switched on.
        ComConstants.AUTOMATIC_TEST_STATUS = true
        try {
            val banner = AppLovinBanner(activity, network(3, 2, "x"), 0)
            // With the flag on, the factory returns the banner passed in rather than a new one.
            assertSame(banner, ApplovinFactory.createBaseBanner(activity, network(3, 2, "x"), banner))
        } finally {
            ComConstants.AUTOMATIC_TEST_STATUS = false
        }
    }

    @Test
    fun maxBannerAndInterstitialTakeTheirPriceFromRevenue() {
        // The network starts at 0.5 and holds 2.0 once the banner has loaded and shown.
        val bannerNetwork = network(4, 2, "max-banner-fill", 0.5)
        val banner = max.getBanner(activity, bannerNetwork, 0, 0)
        banner.setListener(events)
        activity.setContentView(RelativeLayout(activity).apply { addView(banner.banner) })
        banner.loadAd()
        waitUntil { "load" in events.list }
        banner.showBanner()
        assertEquals(2.0, bannerNetwork.price, 1e-9)

        val shown = Events()
        val network = network(4, 3, "max-interstitial-fill", 0.5)
        val interstitial = max.getInterstitial(activity, network)
        interstitial.setListener(shown)
        interstitial.loadAd()
        waitUntil { interstitial.isLoaded }
        // For the interstitial the price is already replaced after load, before show: 0.5 becomes
        // 6.5.
        assertEquals(6.5, network.price, 1e-9)
        interstitial.show(activity)
        nextAdActivity().pause().stop().destroy()
        // The banner's listener got no close, while the interstitial's own listener got close
        // after its activity ended, so each ad reports only to its own listener.
        assertEquals(listOf("load", "show"), events.list)
        assertEquals(listOf("load", "show", "close"), shown.list)
    }

    @Test
    fun maxVideoRewardsAndClosesAsTwoEvents() {
        watchRewarded(max.getVideo(activity, network(4, 5, "max-video-fill")), activity, events)
        assertEquals(listOf("load", "show", "reward", "close"), events.list)
    }

    @Test
    fun maxNativeHoldsOneAdAndRendersOnRegister() {
        // MaxNative holds its loaded ad in maxAd. natives.single() below fails unless exactly one
        // native entry exists.
        val ad = max.getNative(activity, network(4, 1, "max-native-fill"), 1) as MaxNative
        ad.setListener(events)
        ad.loadAd()
        waitUntil { "load" in events.list }
        val first = ad.maxAd
        // Binding renders the ad into a MaxNativeAdView, the first child of the returned
        // container, and reports show.
        val container = max.nativeViewHolder.bindNativeAd(FrameLayout(activity), ad.natives.single()) as FrameLayout
        assertEquals(listOf("load", "show"), events.list)
        (container.getChildAt(0) as MaxNativeAdView).performClick()
        assertEquals("click", events.list.last())
        // Starting a new load replaces maxAd. The natives list then has two entries.
        ad.onNativeAdStartLoad()
        waitUntil { ad.maxAd !== first }
        assertEquals(2, (ad as BaseNative).natives.size)
    }

    @Test
    fun maxSplashShowsAndMissingIdsAreRefused() {
        val splash = max.getSplash(activity, network(4, 4, "max-appopen-fill"))
        splash.setListener(events)
        // Reading splash creates the splash object before loadAd.
        splash.splash
        splash.loadAd()
        waitUntil { "load" in events.list }
        splash.show()
        nextAdActivity().pause().stop().destroy()
        assertEquals(listOf("load", "show", "close"), events.list)

        val refused = Events()
        // An empty app value makes the interstitial fail with error:30003 and the video with
        // error:30001. Only the first two events are checked.
        max.getInterstitial(activity, network(4, 3, "max-interstitial-fill", app = "")).apply { setListener(refused) }.loadAd()
        max.getVideo(activity, network(4, 5, "max-video-fill", app = "")).apply { setListener(refused) }.loadAd()
        waitUntil { refused.list.size >= 2 }
        assertEquals(listOf("error:30003", "error:30001"), refused.list.take(2))
    }
}
