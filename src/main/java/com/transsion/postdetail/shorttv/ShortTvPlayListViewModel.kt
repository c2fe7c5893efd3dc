package com.transsion.postdetail.shorttv

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tn.lib.net.bean.BaseDto
import com.transsion.baselib.config.AbConfigManager
import com.transsion.moviedetailapi.bean.ShortTVItem
import com.transsion.moviedetailapi.bean.ShortTvInfoEpisodeList
import com.transsion.moviedetailapi.bean.Subject
import com.transsion.shorttv.provider.unlock.ShortTvHisvanaAdUnlockRequest
import com.transsion.shorttv.provider.unlock.ShortTvInterstitialAdUnlockRequest
import com.transsion.shorttv.provider.unlock.UnlockNotRewarded
import com.transsion.shorttv.provider.unlock.UnlockParams
import com.transsion.shorttv.provider.unlock.UnlockSuccess
import com.transsnet.downloader.manager.DownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitem.ShortTvEpisodeItem
import net.NetUtils
import prefs.KeyValueStore
import server.ContentServer

/**
 * The short-TV play list of one subject, from the content server: the subject, its episodes page
 * by page, episode details, the current and last episode, the saved progress, downloads and
 * unlocks. Server calls run off the main thread; results arrive on the LiveData.
 */
class ShortTvPlayListViewModel : ViewModel() {
    data class PlayHistory(val ep: Int, val progress: Long)

    private val subject = MutableLiveData<Subject?>()
    private val episodeItems = MutableLiveData<List<ShortTvEpisodeItem>>()
    private val episodeInfo = MutableLiveData<ShortTvInfoEpisodeList?>()
    private val currentEpisode = MutableLiveData<Int>()
    private val lastEpisode = MutableLiveData<Int?>()
    private val unlockResult = MutableLiveData<BaseDto<HashSet<Int>>?>()
    private val playNext = MutableLiveData<Boolean>()
    private val hasTrailer = MutableLiveData<Boolean>()
    private val playHistory = MutableLiveData<PlayHistory?>()
    private var startProgress: Pair<Int, Long>? = null
    private var downloaded: List<DownloadManager.DownloadedEpisode> = emptyList()
    private var loading: Job? = null

    fun getSubject(): LiveData<Subject?> = subject
    fun getEpisodeItems(): LiveData<List<ShortTvEpisodeItem>> = episodeItems
    fun getEpisodeInfo(): LiveData<ShortTvInfoEpisodeList?> = episodeInfo
    fun getCurrentEpisode(): LiveData<Int> = currentEpisode
    fun getLastEpisode(): LiveData<Int?> = lastEpisode
    fun getUnlockResult(): MutableLiveData<BaseDto<HashSet<Int>>?> = unlockResult
    fun getPlayNext(): LiveData<Boolean> = playNext
    fun getHasTrailer(): LiveData<Boolean> = hasTrailer
    fun getPlayHistory(): LiveData<PlayHistory?> = playHistory

    /**
     * Loads the next page of episodes (the first page reaches at least the wanted episode); force
     * starts again from the first page. Offline, or for an unknown subject, the list comes empty.
     */
    fun loadPlayList(contentId: String, subject: Subject?, episode: Int, startMs: Long, historyFirst: Boolean, force: Boolean) {
        // While a load runs, further calls are ignored, so repeated load-more calls start one
        // request. force cancels the running load.
        if (loading?.isActive == true && !force) return
        // A cancelled load publishes nothing.
        loading?.cancel()
        // A non-empty contentId wins; otherwise the loaded subject's id is used.
        val subjectId = contentId.ifEmpty { subject?.subjectId.orEmpty() }
        // A forced load drops the known episodes and starts again from the first page.
        val known = if (force) emptyList() else episodeItems.value.orEmpty()
        // Launched through the main queue: a fast answer must not reach the list while it lays out.
        loading = viewModelScope.launch(Dispatchers.Main) {
            if (!NetUtils.isConnected()) {
                // Offline, the known list is published again (empty when forced), so observers
                // still get an answer.
                episodeItems.value = known
                return@launch
            }
            val loaded = withContext(Dispatchers.IO) {
                // An unknown subject gives null: the subject becomes null and no episodes are
                // added.
                val served = ContentServer.getSubject(subjectId) ?: return@withContext null
                val first = if (served.trailer != null) 0 else 1
                // The next page starts after the last known episode.
                val from = known.lastOrNull()?.episode?.plus(1) ?: first
                // Example: wanted episode 25, no trailer: the first page asks for max(10, 25) = 25
                // episodes from 1. With a trailer it asks for 26 from 0.
                val count = if (known.isEmpty()) maxOf(PAGE_SIZE, episode - first + 1) else PAGE_SIZE
                served to ContentServer.getPlayList(subjectId, from, count)?.items.orEmpty().map { ShortTvEpisodeItem(it) }
            }
            this@ShortTvPlayListViewModel.subject.value = loaded?.first
            hasTrailer.value = loaded?.first?.trailer != null
            // The saved history is read only while none is held in memory.
            if (playHistory.value == null) playHistory.value = readHistory(subjectId)
            // The new page is appended, and items are marked for downloads before they are
            // published.
            val items = known + loaded?.second.orEmpty()
            markDownloaded(items)
            episodeItems.value = items
        }
    }

    /** Loads the details (videos) of the episodes from ep on. */
    fun loadEpisode(contentId: String, ep: Int) {
        val subjectId = contentId.ifEmpty { subject.value?.subjectId.orEmpty() }
        viewModelScope.launch(Dispatchers.Main) {
            if (!NetUtils.isConnected()) return@launch
            // Asks for EPISODE_WINDOW episodes: ep 7 asks for 7 to 11.
            episodeInfo.value = withContext(Dispatchers.IO) { ContentServer.getEpisodes(subjectId, ep until ep + EPISODE_WINDOW) }
        }
    }

    fun selectEpisode(ep: Int) {
        // lastEpisode changes only when the episode really changes.
        if (ep != currentEpisode.value) lastEpisode.value = currentEpisode.value
        currentEpisode.value = ep
    }

    /** The list settled on this episode. */
    fun updateCurrentItem(item: ShortTVItem) {
        if (item.ep != currentEpisode.value) selectEpisode(item.ep)
    }

    fun onPlayCompleted() {
        playNext.value = true
    }

    fun savePlayProgress(subject: Subject?, item: ShortTVItem?, progress: Long) {
        if (subject == null || item == null) return
        // Stored as "ep:progress", e.g. "3:45000"; readHistory splits on ':' in that order.
        KeyValueStore.getInstance().putString(HISTORY + subject.subjectId, "${item.ep}:$progress")
        playHistory.value = PlayHistory(item.ep, progress)
    }

    /**
     * Null when the subject has no saved entry.
     */
    private fun readHistory(subjectId: String): PlayHistory? =
        KeyValueStore.getInstance().getString(HISTORY + subjectId, null)?.split(":")?.let { PlayHistory(it[0].toInt(), it[1].toLong()) }

    /** Where the player should start the episode; taken once. */
    fun setStartProgress(subject: Subject, item: ShortTvEpisodeItem, startMs: Long) {
        startProgress = item.episode to startMs
    }

    fun clearStartProgress() {
        startProgress = null
    }

    /**
     * Answers only for the episode it was set for, then clears it; asking for another episode
     * gives null and keeps it.
     */
    fun takeStartProgress(ep: Int): Long? = startProgress?.takeIf { it.first == ep }?.second?.also { startProgress = null }

    fun updateDownloadedEpisodes(episodes: List<DownloadManager.DownloadedEpisode>) {
        downloaded = episodes
        markDownloaded(episodeItems.value.orEmpty())
    }

    /**
     * 1 marks an episode found in the downloads by subject id and number; 0 marks the rest.
     */
    private fun markDownloaded(items: List<ShortTvEpisodeItem>) = items.forEach { item ->
        item.downloadState = if (downloaded.any { it.subjectId == item.itemData.subjectId && it.ep == item.episode }) 1 else 0
    }

    /**
     * Unlocks an episode (and the ones after it that the A/B config's unlock_episode_count names)
     * with a rewarded ad; a watched ad asks the content server to unlock them. Without a rewarded
     * ad an interstitial is offered, and a closed one unlocks the same way. The result comes on
     * getUnlockResult: unlock_success with the unlocked episodes, unlock_cancel or unlock_fail.
     */
    fun unlockEpisode(activity: FragmentActivity, ep: Int) {
        // Nothing happens before the subject has loaded.
        val subjectId = subject.value?.subjectId ?: return
        // A missing or non-numeric value counts as 1.
        val count = (AbConfigManager.getValue("unlock_episode_count") as? Number)?.toInt() ?: 1
        // Zero or less still unlocks one episode. Example: count 3 at ep 4 gives {4, 5, 6}.
        val episodes = (ep until ep + maxOf(1, count)).toSet()
        val params = UnlockParams(subjectId, episodes)
        // Any result other than success or not-rewarded falls back to the interstitial.
        ShortTvHisvanaAdUnlockRequest().unlock(activity, params) { result ->
            when (result) {
                is UnlockSuccess -> unlocked(params)
                is UnlockNotRewarded -> unlockResult.value = BaseDto("unlock_cancel", null)
                else -> ShortTvInterstitialAdUnlockRequest().unlock(activity, params) {
                    if (it is UnlockSuccess) unlocked(params) else unlockResult.value = BaseDto("unlock_fail", null)
                }
            }
        }
    }

    /** The content server unlocks the episodes the watched ad paid for. */
    private fun unlocked(params: UnlockParams) = viewModelScope.launch {
        val dto = withContext(Dispatchers.IO) { ContentServer.unlock(params.subjectId, params.episodes) }
        // Unlocked episodes load their details again, now with their videos.
        episodeItems.value.orEmpty().filter { it.episode in dto.data.orEmpty() }.forEach { it.shortTvItem = null }
        unlockResult.value = dto
    }

    companion object {
        private const val PAGE_SIZE = 10
        private const val EPISODE_WINDOW = 5
        private const val HISTORY = "short_tv_history_"
    }
}
