/*
 * Drives the short-TV player list end to end under Robolectric with a paused main looper. Each
 * test launches MainActivity through start, passing intent extras, then polls with waitUntil until
 * the fragment's player, view model or adapter reaches the expected state. The extension
 * properties reach into the attached ShortTvAliPlayerListFragment: its RecyclerView, its
 * ShortTvAdapter, the activity-scoped ShortTvPlayListViewModel and, by reflection, its private
 * player. They only work after start has created the activity and that fragment is attached.
 * Paging helpers scroll until the PagerLayoutManager's current view is the wanted episode.
 * Full-screen ads are driven by advancing the looper clock and destroying the ad activity.
 */
package com.transsion.app

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tn.lib.pager.PagerLayoutManager
import com.tn.lib.view.DefaultView
import com.tn.lib.view.NoNetworkBigView
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.ORPlayerPreloadManager
import com.transsion.postdetail.shorttv.ShortTvAliPlayerListFragment
import com.transsion.postdetail.shorttv.ShortTvEpisodeListDialog
import com.transsion.postdetail.shorttv.ShortTvPlayListViewModel
import com.transsion.postdetail.shorttv.adapter.ShortTvAdapter
import com.transsion.postdetail.shorttv.widget.ShowTvVideoItemView
import listitem.ShortTvAdItem
import listitem.ShortTvEpisodeItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import prefs.KeyValueStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShortTvPlayerListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned by each start call and read later to move the activity's lifecycle by hand; reading
     * it before start throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Resets the process lifecycle first, so this activity brings the app to the foreground
     * whatever earlier tests left behind. Int values go in as Int extras and everything else as
     * its string, e.g. "ep" to 2 stays an Int while "id" to "1001" is a String. setup() creates,
     * starts and resumes the activity.
     */
    private fun start(vararg extras: Pair<String, Any>): MainActivity {
        resetProcessLifecycle()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value.toString()) }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /**
     * single() throws unless exactly one list fragment is attached, so a test fails loudly if the
     * fragment is missing or duplicated.
     */
    private val MainActivity.fragment get() = supportFragmentManager.fragments.filterIsInstance<ShortTvAliPlayerListFragment>().single()
    private val MainActivity.list get() = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
    private val MainActivity.adapter get() = list.adapter as ShortTvAdapter
    private val MainActivity.model get() = ViewModelProvider(this).get(ShortTvPlayListViewModel::class.java)
    /**
     * Read by reflection because the field is private; the name must match the declared field or
     * getDeclaredField throws NoSuchFieldException.
     */
    private val MainActivity.player: ORPlayer get() = field("player")
    private val MainActivity.episodes get() = adapter.data.filterIsInstance<ShortTvEpisodeItem>().map { it.episode }

    @Suppress("UNCHECKED_CAST")
    private fun <T> MainActivity.field(name: String): T =
        ShortTvAliPlayerListFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(fragment) as T

    /**
     * Null until the player has a data source. Tests compare it with an episode URL or, for a
     * downloaded episode, a file path.
     */
    private fun MainActivity.playingUrl() = player.dataSource?.url

    /**
     * Only attached children are searched, so this answers null for an episode whose page is not
     * laid out. It also answers null when two children match.
     */
    private fun MainActivity.pageOfOrNull(ep: Int) = (0 until list.childCount).map { list.getChildAt(it) }
        .singleOrNull { it is ShowTvVideoItemView && findText(it, "EP $ep") != null }

    /** Once an episode plays, swipes to a locked one (at first 6) and answers its page. */
    private fun MainActivity.goToLockedEpisode(ep: Int = 6): View {
        waitUntil { player.state == ORPlayer.State.PLAYING }
        swipeToEpisode(ep)
        // Both conditions must hold before returning, because the !! below throws if the page is
        // not yet attached.
        waitUntil { model.getCurrentEpisode().value == ep && pageOfOrNull(ep) != null }
        return pageOfOrNull(ep)!!
    }

    /**
     * Answers -1 when the episode is not in the adapter's data, for example past the first locked
     * one.
     */
    private fun MainActivity.indexOf(ep: Int) = adapter.data.indexOfFirst { it is ShortTvEpisodeItem && it.episode == ep }

    /** Swipes to the page of an episode: the list scrolls there and settles. */
    private fun MainActivity.swipeToEpisode(ep: Int) {
        // The scroll is repeated on every round because layout only happens when the looper idles.
        // The round ends once the adapter position of the pager's current view equals the
        // episode's index.
        waitUntil {
            list.scrollToPosition(indexOf(ep))
            (list.layoutManager as PagerLayoutManager).findCurrentView()?.let { list.getChildAdapterPosition(it) } == indexOf(ep)
        }
        // scrollToPosition produces no drag-to-idle transition, so the idle state is passed to the
        // layout manager by hand, as at the end of a fling.
        list.layoutManager!!.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
    }

    @Test
    fun theListLoadsPlaysTheFirstEpisodeAndPreloadsTheNextThree() {
        val activity = start("id" to "1001")
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1001/ep1.mp4" }
        // Episodes up to the first locked one (6) are listed.
        assertEquals((1..6).toList(), activity.episodes)
        waitUntil { activity.player.state == ORPlayer.State.PLAYING }
        // Once episode 1 plays, the URLs of episodes 2, 3 and 4 must be in the preload manager's
        // set.
        assertTrue(ORPlayerPreloadManager.getInstance().preloadedUrls().containsAll((2..4).map { "https://cdn.invalid/shorttv/1001/ep$it.mp4" }))
        // The first page holds ten of the twelve episodes; the rest load at the end of the list.
        activity.adapter.loadMoreModule.loadMoreToLoading()
        // Episode items go from 10 to 12 only after the load-more request answers.
        waitUntil { activity.model.getEpisodeItems().value!!.size == 12 }
    }

    @Test
    fun pagingPlaysTheSelectedEpisodeAndAFinishedOnePlaysTheNext() {
        val activity = start("id" to "1001")
        waitUntil { activity.player.state == ORPlayer.State.PLAYING }
        activity.swipeToEpisode(3)
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1001/ep3.mp4" }
        assertEquals(3, activity.model.getCurrentEpisode().value)
        waitUntil { activity.player.state == ORPlayer.State.PLAYING }
        // Moves the looper clock on a minute, which must be past the end of episode 3 for the next
        // assertion to see episode 4 play.
        idleFor(60_000)
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1001/ep4.mp4" }
        // Swiping back to an earlier, unlocked episode also switches playback.
        activity.swipeToEpisode(2)
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1001/ep2.mp4" }
    }

    @Test
    fun aLockedEpisodeStopsTheListUntilAWatchedAdOrInterstitialUnlocksIt() {
        val activity = start("id" to "1003")
        val page6 = activity.goToLockedEpisode()
        // While episode 6 is locked, a drag of one full list height leaves its page at the top.
        activity.list.scrollBy(0, -activity.list.height)
        assertEquals(0, page6.top)
        findText(page6, "Locked · watch an ad to unlock")!!.performClick()
        // The ad starts as an activity intent; the test waits for it and then builds that activity
        // itself with nextAdActivity.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val ad = nextAdActivity()
        // Fifteen seconds of playback passes the reward time, so the reward fires before destroy
        // reports the close.
        idleFor(15_000)
        ad.pause().stop().destroy()
        // The A/B config unlocks three episodes per ad (this subject's content server keeps unlocks for
        // the process): 6 to 8, so the list runs on to locked 9.
        waitUntil { activity.episodes == (1..9).toList() }
        // After the unlock, half a list height does move the page, so its top goes above zero.
        activity.list.scrollBy(0, -activity.list.height / 2)
        assertTrue(page6.top > 0)
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1003/ep6.mp4" }
        // Without a rewarded ad the interstitial unlocks, once it is closed: 9 and 10, the last.
        withSceneNetworks("ShortTvVideoScene", listOf(network(1, 5, "ca-app-pub-none"))) {
            findText(activity.goToLockedEpisode(9), "Locked · watch an ad to unlock")!!.performClick()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        nextAdActivity().pause().stop().destroy()
        waitUntil { activity.episodes == (1..10).toList() }
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1003/ep9.mp4" }
    }

    @Test
    fun anUnlockWithoutAnyAdFailsAndKeepsTheListStopped() {
        val activity = start("id" to "1001")
        activity.goToLockedEpisode()
        // Both scenes get these two networks; the nested blocks restore them in reverse order.
        val noFill = listOf(network(1, 5, "ca-app-pub-none"), network(1, 3, "ca-app-pub-none"))
        withSceneNetworks("ShortTvVideoScene", noFill) {
            withSceneNetworks("ShortTvInterstitialScene", noFill) {
                findText(activity.pageOfOrNull(6)!!, "Locked · watch an ad to unlock")!!.performClick()
                waitUntil { activity.model.getUnlockResult().value?.reason == "unlock_fail" }
            }
        }
        // After the failure the list still ends at locked episode 6.
        assertEquals((1..6).toList(), activity.episodes)
    }

    @Test
    fun theTrailerComesFirstAndTheAskedEpisodePlays() {
        // "ep" is passed as an Int extra, as start keeps Int values typed.
        val activity = start("id" to "1002", "ep" to 2)
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1002/ep2.mp4" }
        // Episode 0, the trailer, is the first item.
        assertEquals(listOf(0, 1, 2, 3, 4), activity.episodes)
        // Adapter position 2 holds episode 2 because the trailer takes position 0.
        assertEquals(2, activity.list.getChildAdapterPosition((activity.list.layoutManager as PagerLayoutManager).findCurrentView()!!))
    }

    @Test
    fun anUnknownSubjectShowsTheEmptyViewAndOfflineTheNoNetworkView() {
        val empty = start("id" to "9999")
        // An unknown subject id ends in the adapter's empty view rather than in items.
        waitUntil { empty.adapter.hasEmptyView() }
        assertTrue(empty.adapter.emptyLayout!!.getChildAt(0) is DefaultView)
        assertTrue(findText(empty.adapter.emptyLayout!!, "No content") != null)

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Marks the active network as disconnected Wi-Fi before the second start, so that launch
        // sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val offline = start("id" to "1001")
        waitUntil { offline.adapter.emptyLayout?.getChildAt(0) is NoNetworkBigView }
        findText(offline.adapter.emptyLayout!!, "Retry")!!.performClick()
        // Retry while still offline answers with this toast.
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEpisodeListDialogSelectsAnEpisode() {
        val activity = start("id" to "1001")
        waitUntil { activity.player.state == ORPlayer.State.PLAYING }
        activity.fragment.showEpisodeList()
        // A short idle lets the dialog fragment attach before it is looked up by its tag.
        idleFor(100)
        val dialog = activity.fragment.childFragmentManager.findFragmentByTag("immComment") as ShortTvEpisodeListDialog
        val grid = dialog.requireView() as RecyclerView
        // The grid is measured and laid out by hand so that view holders exist; adapter position 3
        // is the cell that plays episode 4.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil { activity.playingUrl() == "https://cdn.invalid/shorttv/1001/ep4.mp4" }
    }

    @Test
    fun pauseSavesProgressAndBackgroundOrHidingPausesPlayback() {
        val activity = start("id" to "1001")
        waitUntil { activity.player.state == ORPlayer.State.PLAYING }
        idleFor(4_000)
        // commitNow applies hide and show synchronously, so the player state can be asserted right
        // after each one.
        activity.supportFragmentManager.beginTransaction().hide(activity.fragment).commitNow()
        assertEquals(ORPlayer.State.PAUSED, activity.player.state)
        activity.supportFragmentManager.beginTransaction().show(activity.fragment).commitNow()
        assertEquals(ORPlayer.State.PLAYING, activity.player.state)
        controller.pause().stop()
        // The stored value is episode and position joined by a colon: episode 1 after 4000 ms of
        // play gives "1:4000".
        assertEquals("1:4000", KeyValueStore.getInstance().getString("short_tv_history_1001", null))
        idleFor(1_000)
        // A further second on the clock must not restart playback after stop.
        assertEquals(ORPlayer.State.PAUSED, activity.player.state)
    }

    @Test
    fun aDownloadedEpisodePlaysFromItsFileAndNativeAdsJoinTheList() {
        // A four-byte file at downloads/1001/1.mp4 is written before start, so episode 1's data
        // source is this file's path instead of a URL.
        val file = File(app.filesDir, "downloads/1001/1.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4)) }
        val activity = start("id" to "1001")
        waitUntil { activity.playingUrl() == file.absolutePath }
        activity.swipeToEpisode(4)
        // The test waits until adapter position 4 holds an ad item rather than an episode.
        waitUntil { activity.adapter.data.getOrNull(4) is ShortTvAdItem }
        activity.list.scrollToPosition(4)
        waitUntil { activity.list.findViewHolderForAdapterPosition(4) != null }
        val adPage = activity.list.findViewHolderForAdapterPosition(4)!!.itemView
        assertTrue(findText(adPage, "Mini Drama Weekly") != null)
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. It returns the
     * first match in child order, or null.
     */
    private fun findText(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
