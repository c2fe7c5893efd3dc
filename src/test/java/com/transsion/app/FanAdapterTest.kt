/*
 * Robolectric tests for the Audience Network adapter through its ExistsCheck. The bid helper runs
 * a price query and waits for success or failure. A successful bid leaves a price and bidInfo on
 * the Network, and the load that follows uses them. The tests check banner, interstitial,
 * rewarded, native and native banner flows through their Events lists, as well as failed price
 * queries and the win notice on a bid.
 */
package com.transsion.app

import android.app.Activity
import android.widget.FrameLayout
import com.facebook.ads.NativeAdLayout
import com.tornetra.common.base.BaseNative
import com.tornetra.common.base.BaseVideo
import com.tornetra.common.bean.Network
import com.tornetra.common.constant.ComConstants
import com.tornetra.common.interfacz.QueryPriceListener
import com.tornetra.fblibrary.excuter.bidding.FanBidding
import com.tornetra.fblibrary.excuter.check.ExistsCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FanAdapterTest {
    private val check = ExistsCheck()
    private val events = Events()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Queries the network's price and answers whether a bid came. */
    private fun bid(network: Network): Boolean? {
        // Stays null until a listener callback sets it, so the wait ends on either outcome.
        var answer: Boolean? = null
        val query = check.queryPrice
        query.setQueryPriceListener(object : QueryPriceListener {
            override fun onQueryPriceSuccess(networks: List<Network>) {
                // On success the list must hold only the network that was queried, as the same
                // object.
                assertSame(network, networks.single())
                answer = true
            }

            override fun onQueryPriceFailed() {
                answer = false
            }
        })
        query.queryPrice(activity, network)
        waitUntil { answer != null }
        return answer
    }

    @Test
    fun bannerLoadsWithItsBidOnceAndShows() {
        val network = network(2, 2, "fan-banner-fill")
        assertEquals(true, bid(network))
        // The successful bid set this price.
        assertEquals(2.5, network.price, 0.0)
        // Saved to compare after a second bid, which must not replace the token.
        val token = ComConstants.fbBidToken
        assertNotNull(network.bidInfo.payload)
        val banner = check.getBanner(activity, network, 0, 0)
        banner.setListener(events)
        activity.setContentView(banner.banner)
        banner.loadAd()
        waitUntil { "load" in events.list }
        // Loading the banner clears the bidInfo the bid left on the network.
        assertNull(network.bidInfo)
        banner.showBanner()
        assertEquals(listOf("load", "show"), events.list)
        // The bidder token is fetched once per process.
        bid(network(2, 3, "fan-interstitial-fill"))
        // A second query, for another unit, leaves the same token object in ComConstants.
        assertSame(token, ComConstants.fbBidToken)
    }

    @Test
    fun interstitialAndRewardedVideoShowAndClose() {
        val interstitial = check.getInterstitial(activity, network(2, 3, "fan-interstitial-fill"))
        interstitial.setListener(events)
        interstitial.loadAd()
        waitUntil { interstitial.isLoaded }
        interstitial.show(activity)
        nextAdActivity().pause().stop().destroy()
        assertEquals(listOf("load", "show", "close"), events.list)

        val rewarded = Events()
        val network = network(2, 5, "fan-video-fill")
        // The rewarded unit gets a bid before it loads, while the interstitial above loaded
        // without one.
        assertEquals(true, bid(network))
        watchRewarded(check.getVideo(activity, network), activity, rewarded)
        assertEquals(listOf("load", "show", "reward", "close"), rewarded.list)
    }

    @Test
    fun nativeAndNativeBannerAreBoundAndRegistered() {
        // Both ad types go through the same steps, each with its own Events list so their checks
        // stay apart.
        for ((adt, unit) in listOf(1 to "fan-native-fill", BaseNative.AD_TYPE_NATIVE_BANNER to "fan-native-banner-fill")) {
            val seen = Events()
            val ad = check.getNative(activity, network(2, adt, unit), 1) as BaseNative
            ad.setListener(seen)
            ad.loadAd()
            waitUntil { "load" in seen.list }
            val view = check.nativeViewHolder.bindNativeAd(FrameLayout(activity), ad.natives.single())
            assertTrue(view is NativeAdLayout)
            assertEquals(listOf("load", "show"), seen.list)
        }
    }

    @Test
    fun priceQueryFailsForAnUnmappedAdTypeOrAPlacementWithoutBid() {
        // Ad type 4 gets no bid even on a unit that bids for type 5, and its 9.0 price is reset to
        // 0.0.
        val splash = network(2, 4, "fan-video-fill", 9.0)
        assertEquals(false, bid(splash))
        assertEquals(0.0, splash.price, 0.0)
        // An unknown placement also fails the query.
        assertEquals(false, bid(network(2, 5, "fan-unknown")))
    }

    @Test
    fun aWonBidIsMarkedNotified() {
        val network = network(2, 3, "fan-interstitial-fill")
        bid(network)
        // A successful bid leaves a BidWithNotify in bidInfo. notified may only be set after
        // notifyWin returns, hence the wait.
        val bid = network.bidInfo as FanBidding.BidWithNotify
        bid.notifyWin()
        waitUntil { bid.notified }
    }
}
