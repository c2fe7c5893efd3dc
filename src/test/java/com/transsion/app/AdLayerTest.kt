/*
 * Robolectric tests for the scene-based bidding and ad layer. They cover a rewarded auction that
 * picks its winner and reports load, reward and close, and interstitial auctions that fail because
 * no network fills or the scene is unknown. They also cover AdManager, which keeps ads by scene
 * and index and releases them by scene, by page or all at once. A last test has the list manager
 * insert native ads into a RecyclerView. The shared listener appends every callback to seen and
 * keeps the last loaded bean in won, so each test can assert on callback order and on the winner.
 */
package com.transsion.app

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.ads.AdView
import com.tornetra.common.bean.TAdErrorCode
import com.tornetra.common.bean.TAdNativeInfo
import com.tornetra.fblibrary.excuter.FanVideo
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.ad.bidding.nativead.BiddingListManager
import com.transsion.fluttersupport.ad.AdManager
import interstitial.InterstitialAdBidding
import listener.AdBiddingListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import rewarded.RewardedAdBidding

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AdLayerTest {
    /**
     * setup() takes the activity through to resumed, so tests can set content on it and show ads
     * from it right away.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val seen = mutableListOf<String>()
    /**
     * Only onLoad sets this. The tests read it with !!, so any assertion on it needs a load to
     * have arrived first.
     */
    private var won: BiddingIntermediateMaterialBean? = null
    private val listener = object : AdBiddingListener() {
        // Error codes are stored as text so that one list can hold every kind of callback. A null
        // code would appear as error:null.
        override fun onError(tAdErrorCode: TAdErrorCode?) { seen += "error:${tAdErrorCode?.errorCode}" }
        override fun onLoad(bean: BiddingIntermediateMaterialBean?) { seen += "load"; won = bean }
        override fun onClose(bean: BiddingIntermediateMaterialBean?) { seen += "close" }
        override fun onReward(bean: BiddingIntermediateMaterialBean?) { seen += "reward" }
    }

    @Test
    fun rewardedBiddingPicksTheHighestPriceShowsAndRewards() {
        val bidding = RewardedAdBidding()
        bidding.setSceneId("ShortTvVideoScene")
        bidding.setListener(listener)
        bidding.loadAd()
        // The first callback of any kind ends the wait, whether it is a load or an error. The
        // assertions below decide which one it was.
        waitUntil { seen.isNotEmpty() }
        // Audience Network bids 10 against AdMob's 8 and AppLovin's 6; MAX does not fill.
        assertEquals(10.0, won!!.ecpm, 0.0)
        assertTrue(won!!.ad is FanVideo)
        // Shows the exact bean that onLoad handed over as the auction winner.
        bidding.showAd(activity, won)
        val player = nextAdActivity()
        // Gives the ad player 15 seconds of clock before its activity is torn down. The reward is
        // expected within that span.
        idleFor(15_000)
        player.pause().stop().destroy()
        // Exactly three callbacks in this order: the reward comes before close, and no error
        // appears.
        assertEquals(listOf("load", "reward", "close"), seen)
    }

    @Test
    fun interstitialBiddingReportsTheErrorWhenNoNetworkFills() {
        // Runs the load with the scene limited to two networks, neither of which is expected to
        // fill.
        withSceneNetworks("ShortTvInterstitialScene", listOf(network(1, 3, "ca-app-pub-none"), network(4, 3, "max-none", app = "k"))) {
            val bidding = InterstitialAdBidding()
            bidding.setSceneId("ShortTvInterstitialScene")
            bidding.setListener(listener)
            bidding.loadAd()
            waitUntil { seen.isNotEmpty() }
        }
        // The whole auction produces a single callback, not one per failed network.
        assertEquals(1, seen.size)
        assertTrue(seen[0].startsWith("error:"))
        val unknown = InterstitialAdBidding()
        unknown.setSceneId("NoSuchScene")
        unknown.setListener(listener)
        // There is no wait here. For a scene with no configuration, the error arrives inside the
        // loadAd call itself and carries code 30003.
        unknown.loadAd()
        assertEquals("error:30003", seen.last())
    }

    @Test
    fun adManagerLoadsFillsRefreshesAndReleasesBanners() {
        // AdManager is used statically and keeps its ads across tests, so whatever earlier tests
        // left behind is cleared first.
        AdManager.disposeAllAd()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The last argument sets the banner height. A value of 120f comes back as 120 in the
        // AdView's layout params.
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 5, container, 120f)
        waitUntil { container.childCount == 1 }
        val first = container.getChildAt(0) as AdView
        assertEquals(120, first.layoutParams.height)
        // Refreshing the same scene and index swaps the banner view in place. The container still
        // holds one child afterwards.
        AdManager.refreshBannerAd("NovelReaderBottomBannerScene", 5, container, 120f)
        waitUntil { container.getChildAt(0) !== first }
        assertEquals(1, container.childCount)
        // The banner kept for the view fills a new container without loading again.
        val other = FrameLayout(activity)
        // There is no wait here. The kept banner is attached at once, even though the height
        // argument differs.
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 5, other, 90f)
        assertEquals(1, other.childCount)
        // Once released, the slot is empty, so the next container gets no child synchronously.
        AdManager.releaseAd("NovelReaderBottomBannerScene", 5)
        val again = FrameLayout(activity)
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 5, again, 90f)
        assertEquals(0, again.childCount)
    }

    @Test
    fun adManagerKeepsAdsByIndexAndDisposesByScenePageAndAll() {
        AdManager.disposeAllAd()
        val answers = mutableListOf<Boolean>()
        // Four loads with different outcomes, whose answers may arrive in any order.
        AdManager.loadAd("NovelShortTvPlayListScene", 0) { answers += it }
        AdManager.loadAd("ShortTvInterstitialScene", 1) { answers += it }
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 2) { answers += it }
        AdManager.loadAd("NoSuchScene", 0) { answers += it }
        waitUntil { answers.size == 4 }
        // Sorting makes the check independent of arrival order: exactly one of the four answers is
        // false.
        assertEquals(listOf(false, true, true, true), answers.sortedBy { it })
        // openAd answers false for the native scene and true for the interstitial, which starts an
        // ad activity. A second open of that same slot answers false once its ad has been shown.
        assertFalse(AdManager.openAd("NovelShortTvPlayListScene", 0))
        assertTrue(AdManager.openAd("ShortTvInterstitialScene", 1))
        nextAdActivity()
        assertFalse(AdManager.openAd("ShortTvInterstitialScene", 1))

        // The page lists only the native scene, so disposing the page leaves the banner at index 2
        // in place, as the next container shows.
        AdManager.registerAdPage("page", setOf("NovelShortTvPlayListScene"))
        AdManager.disposeAdPage("page")
        val container = FrameLayout(activity)
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 2, container, 50f)
        assertEquals(1, container.childCount)
        // Disposing by scene also removes the banner kept under index 2.
        AdManager.disposeAd("NovelReaderBottomBannerScene")
        val empty = FrameLayout(activity)
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", 2, empty, 50f)
        assertEquals(0, empty.childCount)
    }

    @Test
    fun nativeAdsAreInsertedIntoAListAtTheirPositions() {
        val recyclerView = RecyclerView(activity)
        val inserted = mutableListOf<Pair<Int, TAdNativeInfo>>()
        // Configured before the RecyclerView has a layout manager, an adapter or a window. The
        // insert only arrives after setContentView below.
        BiddingListManager().apply {
            setRecyclerView(recyclerView)
            setCoroutineScope(activity.lifecycleScope)
            setSceneId("NovelShortTvPlayListScene")
            setOnAdInsertListener { position, nativeAd -> inserted += position to nativeAd }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, (1..20).map { "item $it" }.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: String) { holder.setText(android.R.id.text1, item) }
        }
        activity.setContentView(recyclerView)
        waitUntil { inserted.isNotEmpty() }
        // The first ad goes in at position 4 of the 20-item list.
        assertEquals(4, inserted[0].first)
        assertEquals("Mini Drama Weekly", inserted[0].second.title)
    }
}
