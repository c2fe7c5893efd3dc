/*
 * Exercises the unlock requests and the download-by-ad page directly, without the player list.
 * Unlocks run on a bare FragmentActivity and append each callback to results. The download page is
 * built from an Intent whose extras the test chooses. Full-screen ads follow the same pattern as
 * the list tests: wait for the started intent, resume it with nextAdActivity, advance the looper
 * clock, then destroy it. withSceneNetworks puts noFill in place of a scene's networks only for
 * its block.
 */
package com.transsion.app

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.transsion.baselib.report.ReportHelper
import com.transsion.shorttv.provider.unlock.ShortTvHisvanaAdUnlockRequest
import com.transsion.shorttv.provider.unlock.ShortTvInterstitialAdUnlockRequest
import com.transsion.shorttv.provider.unlock.UnlockError
import com.transsion.shorttv.provider.unlock.UnlockFailure
import com.transsion.shorttv.provider.unlock.UnlockNotRewarded
import com.transsion.shorttv.provider.unlock.UnlockParams
import com.transsion.shorttv.provider.unlock.UnlockResult
import com.transsion.shorttv.provider.unlock.UnlockSuccess
import com.transsion.shorttv.ui.fragment.download.DownloadWatchAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ShortTvUnlockAndDownloadTest {
    /**
     * Results are checked with assertEquals against answers built from these same params.
     */
    private val params = UnlockParams("1001", setOf(6))
    /**
     * Holds callbacks in arrival order; JUnit creates a fresh instance for each test, so the list
     * starts empty.
     */
    private val results = mutableListOf<UnlockResult>()
    /**
     * The two networks differ in source, unit and app id.
     */
    private val noFill = listOf(network(1, 5, "ca-app-pub-none"), network(4, 3, "max-none", app = "k"))

    /**
     * The watch time decides the answer: a rewarded ad closed before its reward time earns
     * nothing.
     */
    private fun unlockWithRewardedAd(watchMillis: Long) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShortTvHisvanaAdUnlockRequest().unlock(activity, params) { results += it }
        waitUntil { RuntimeEnvironment.getApplication().let { org.robolectric.Shadows.shadowOf(it).peekNextStartedActivity() } != null }
        val player = nextAdActivity()
        idleFor(watchMillis)
        player.pause().stop().destroy()
    }

    @Test
    fun rewardedUnlockSucceedsOnlyWhenWatchedToTheEnd() {
        unlockWithRewardedAd(15_000)
        unlockWithRewardedAd(3_000)
        // Fifteen seconds reaches the reward, giving UnlockSuccess; three seconds closes first,
        // giving UnlockNotRewarded.
        assertEquals(listOf(UnlockSuccess(params), UnlockNotRewarded(params)), results)
    }

    @Test
    fun unlocksAnswerTheirErrorOnceWhenNoAdLoads() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        withSceneNetworks("ShortTvVideoScene", noFill) {
            ShortTvHisvanaAdUnlockRequest().unlock(activity, params) { results += it }
            waitUntil { results.isNotEmpty() }
        }
        withSceneNetworks("ShortTvInterstitialScene", noFill) {
            ShortTvInterstitialAdUnlockRequest().unlock(activity, params) { results += it }
            waitUntil { results.size == 2 }
        }
        // One more second lets any second answer arrive before the count is checked.
        idleFor(1000)
        assertEquals(UnlockError(params), results[0])
        // The last network's error code comes through: MAX answers no fill with 204.
        val failure = results[1] as UnlockFailure
        assertEquals(204, failure.errorCode)
        // Each request answered exactly once.
        assertEquals(2, results.size)
    }

    /**
     * The extras lambda runs on the Intent before the activity is built; by default no extras are
     * added.
     */
    private fun downloadPage(extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(DownloadWatchAdActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DownloadWatchAdActivity::class.java).apply(extras)).setup().get()

    private fun DownloadWatchAdActivity.text(id: Int) = requireViewById<TextView>(id)

    @Test
    fun downloadPageShowsItsEpisodeCountAndCancels() {
        val page = downloadPage { putExtra("episode_count", "5") }
        assertEquals("Watch an ad to download 5 episodes", page.text(R.id.tvWatchAdEp).text)
        page.text(R.id.btnCancel).performClick()
        assertTrue(page.isFinishing)
        // Without an episode_count extra the page shows 3.
        assertEquals("Watch an ad to download 3 episodes", downloadPage().text(R.id.tvWatchAdEp).text)
    }

    @Test
    fun watchingTheVideoReportsSuccessAndEndsThePage() {
        // The report list is cleared first so that index 0 is this test's first report.
        ReportHelper.reported.clear()
        val page = downloadPage { putExtra("subject_id", "1001") }
        page.text(R.id.btnWatchAd).performClick()
        assertEquals("click" to mapOf("subject_id" to "1001", "page_name" to "dialog_minitv_download_unlock", "click_type" to "1"), ReportHelper.reported[0])
        waitUntil { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val player = nextAdActivity()
        idleFor(15_000)
        player.pause().stop().destroy()
        // Destroying the ad after its reward time ends in an ad_success report, and the page
        // finishes itself.
        assertEquals("ad_success", ReportHelper.reported.last().second["result"])
        assertTrue(page.isFinishing)
    }

    @Test
    fun aFailedVideoFallsBackToTheInterstitialThenToLoadFail() {
        ReportHelper.reported.clear()
        withSceneNetworks("ShortTvVideoScene", noFill) {
            // With no rewarded video available an ad activity is still started, and its close also
            // reports ad_success.
            downloadPage().text(R.id.btnWatchAd).performClick()
            waitUntil { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
            nextAdActivity().pause().stop().destroy()
            assertEquals("ad_success", ReportHelper.reported.last().second["result"])
            withSceneNetworks("ShortTvInterstitialScene", noFill) {
                // Idling a second lets the first page's callbacks finish. With both scenes then
                // emptied, the second page must report ad_load_fail.
                idleFor(1000)
                downloadPage().text(R.id.btnWatchAd).performClick()
                waitUntil { ReportHelper.reported.last().second["result"] == "ad_load_fail" }
            }
        }
    }
}
