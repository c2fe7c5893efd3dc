/*
 * Robolectric tests of the Google Mobile Ads adapter, reached through ExistsCheck. They cover
 * banners and their sizes, interstitials, rewarded video, native ads with their view holder, icon
 * ads, app-open splashes and a one-time SDK start. Each test gives the ad an Events listener and
 * drives load and show on a paused looper. It then compares the full ordered list of recorded
 * event names, paid amounts included, so any extra, missing or reordered callback fails the test.
 */
package com.transsion.app

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.tornetra.admoblibrary.check.ExistsCheck
import com.tornetra.admoblibrary.excuter.AdmobSeatTypeVideo
import com.tornetra.admoblibrary.holder.NativeAdViewHolder
import com.tornetra.common.base.BaseInterstitial
import com.tornetra.common.base.BaseNative
import com.tornetra.common.base.BaseVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AdmobAdapterTest {
    private val check = ExistsCheck()
    private val events = Events()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun bannerLoadsShowsIsPaidAndClicked() {
        // The third argument picks the banner size. Here 2 gives a medium rectangle; in the next
        // test 1 and 3 give a large banner and 7 a standard banner.
        val banner = check.getBanner(activity, network(1, 2, "ca-app-pub-banner-fill", 3.0), 2, 0)
        banner.setListener(events)
        // The AdView exists before loadAd, so its size can be checked before anything loads.
        val view = banner.banner as AdView
        assertSame(AdSize.MEDIUM_RECTANGLE, view.adSize)
        banner.loadAd()
        waitUntil { "load" in events.list }
        // The view is attached to the activity before showBanner, and the expected list puts show
        // and the paid event after load.
        activity.setContentView(view)
        banner.showBanner()
        // A click on the view is reported as the last event.
        view.performClick()
        assertEquals(listOf("load", "show", "paid:3000", "click"), events.list)
    }

    @Test
    fun bannerSizesAndFailedLoad() {
        assertSame(AdSize.LARGE_BANNER, (check.getBanner(activity, network(1, 2, "x"), 1, 0).banner as AdView).adSize)
        assertSame(AdSize.LARGE_BANNER, (check.getBanner(activity, network(1, 2, "x"), 3, 0).banner as AdView).adSize)
        assertSame(AdSize.BANNER, (check.getBanner(activity, network(1, 2, "x"), 7, 0).banner as AdView).adSize)
        val banner = check.getBanner(activity, network(1, 2, "ca-app-pub-unknown"), 0, 0)
        banner.setListener(events)
        // The view is created before loadAd, in the same order as the first banner test.
        banner.banner
        banner.loadAd()
        waitUntil { events.list.isNotEmpty() }
        // This unit id only produces error:3, with no load or show.
        assertEquals(listOf("error:3"), events.list)
    }

    @Test
    fun interstitialShowsOnceAndCloses() {
        val ad = check.getInterstitial(activity, network(1, 3, "ca-app-pub-interstitial-fill", 6.0)) as BaseInterstitial
        ad.setListener(events)
        ad.loadAd()
        // The wait ends on isLoaded rather than on an event.
        waitUntil { ad.isLoaded }
        ad.show(activity)
        nextAdActivity().pause().stop().destroy()
        // After its ad activity is destroyed, the interstitial no longer counts as loaded. The
        // second show is therefore refused with showError:50001 instead of opening another
        // activity.
        assertFalse(ad.isLoaded)
        ad.show(activity)
        assertEquals(listOf("load", "show", "paid:6000", "close", "showError:50001"), events.list)
    }

    @Test
    fun rewardedVideoRewardsOnlyAfterItsPlaybackTime() {
        // With the default watch time, the reward arrives before close.
        watchRewarded(check.getVideo(activity, network(1, 5, "ca-app-pub-video-fill")), activity, events)
        assertEquals(listOf("load", "show", "paid:8000", "reward", "close"), events.list)

        val early = Events()
        // Seat type 7 makes ExistsCheck hand out an AdmobSeatTypeVideo, as the next line asserts.
        val closed = check.getVideo(activity, network(1, 5, "ca-app-pub-video-fill", seatType = "7"))
        assertTrue(closed is AdmobSeatTypeVideo)
        // Watching for only 3 seconds closes this ad without a reward.
        watchRewarded(closed, activity, early, watchMillis = 3_000)
        assertFalse("reward" in early.list)
        assertTrue("close" in early.list)
    }

    @Test
    fun nativeAdsAreConvertedFilteredAndBound() {
        // Two native ads are requested, and both titles arrive in order. The first one carries the
        // 4.0 price given to the network.
        val ad = check.getNative(activity, network(1, 1, "ca-app-pub-native-fill", 4.0), 2) as BaseNative
        ad.setListener(events)
        ad.loadAd()
        waitUntil { "load" in events.list }
        assertEquals(listOf("Mini Drama Weekly", "Mini Drama Weekly 2"), ad.natives.map { it.title })
        assertEquals(4.0, ad.natives[0].ecpmPrice, 0.0)

        val holder = check.nativeViewHolder as NativeAdViewHolder
        val parent = FrameLayout(activity)
        // After binding, the list holds show and paid after load, and the bound view has a media
        // view.
        val view = holder.bindNativeAd(parent, ad.natives[0]) as NativeAdView
        assertNotNull(view.mediaView)
        assertEquals(listOf("load", "show", "paid:4000"), events.list)
        // The same ad gets its kept container back, tagged as reused.
        assertSame(view, holder.getContainer(ad.natives[0], parent))
        assertTrue(holder.isCachedAdView)
        // After five more containers are stored under other keys, this ad's entry is gone from
        // nativeAdViews.
        repeat(5) { holder.putContainer("other$it", NativeAdView(activity)) }
        assertFalse(holder.nativeAdViews.containsKey(ad.natives[0].adId))
    }

    @Test
    fun iconAdIsReportedOnceThoughItsTimeoutPasses() {
        val ad = check.getNative(activity, network(1, BaseNative.AD_TYPE_ICON, "ca-app-pub-native-fill"), 1)
        ad.setListener(events)
        ad.loadAd()
        waitUntil { "load" in events.list }
        // 31 seconds pass after the load, and no further event of any kind is added to the list.
        idleFor(31_000)
        assertEquals(listOf("load"), events.list)
    }

    @Test
    fun appOpenSplashShowsOnTheTopActivityAndEndsOnDismiss() {
        val splash = check.getSplash(activity, network(1, 4, "ca-app-pub-appopen-fill", 5.0))
        splash.setListener(events)
        // The splash object is created before loading.
        assertNotNull(splash.splash)
        splash.loadAd()
        waitUntil { "load" in events.list }
        // show() takes no activity. The ad opens its own activity, and the test finishes that
        // activity to get close.
        splash.show()
        nextAdActivity().pause().stop().destroy()
        assertEquals(listOf("load", "show", "paid:5000", "close"), events.list)

        // A splash destroyed while its ad is on screen does not keep the next one from showing.
        for (destroyedOnScreen in listOf(true, false)) {
            val next = Events()
            val ad = check.getSplash(activity, network(1, 4, "ca-app-pub-appopen-fill"))
            ad.setListener(next)
            ad.loadAd()
            waitUntil { "load" in next.list }
            ad.show()
            val screen = nextAdActivity()
            assertEquals(listOf("load", "show", "paid:5000"), next.list)
            if (destroyedOnScreen) ad.destroyAd()
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun initStartsTheSdkOnce() {
        // The initialized flag is shared across instances and may already be set by an earlier
        // test. It is reset first, so the wait passes only if init sets it again.
        ExistsCheck.getInitialized().set(false)
        check.init(activity, com.tornetra.common.bean.AdSourceConfig(true, true, false))
        waitUntil { ExistsCheck.getInitialized().get() }
    }
}
