/*
 * Runs playback for a paged list of short-TV episodes that shares one player and one player view.
 * Pager callbacks (onInitComplete, onPageSelected, onPageRelease) and startPlay decide the current
 * position and the current view. They then move the player view into that item and load the
 * episode's URL, going through the download manager when the item has a subject id. After each
 * play, up to three following episodes have their video start and cover image preloaded. The
 * fragment lifecycle pauses, resumes and releases preloading, and going to the background is
 * passed to the current item view.
 */
package com.transsion.postdetail.shorttv

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.tn.lib.pager.PagerLayoutManager
import com.transsion.baselib.report.AppBackgroundMonitor
import com.transsion.moviedetailapi.bean.ShortTVItem
import com.transsion.moviedetailapi.bean.Video
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.ORPlayerPreloadManager
import com.transsion.player.ui.ORPlayerView
import com.transsion.postdetail.shorttv.adapter.ShortTvAdapter
import com.transsion.postdetail.shorttv.widget.ShowTvVideoItemView
import com.transsnet.downloader.manager.DownloadManager
import com.transsnet.downloader.manager.DownloadManagerProvider
import imageloader.ImageHelper
import imagesize.ImageSizeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logger.Logger
import mediasource.MediaSource
import net.NetUtils
import pagercontrol.BasePagerChangeControl
import session.SessionHelper
import listitem.ShortTvEpisodeItem
import listitem.ShortTvItemUtils

/**
 * Construction registers this object as a lifecycle observer and a background listener, and
 * ON_DESTROY removes both. The shared player and view are each null-checked before use.
 */
class ShortTvAliPagerChangeControl(
    private val fragment: Fragment,
    private var fromComment: Boolean,
    private val adapter: ShortTvAdapter?,
    private val orPlayer: ORPlayer?,
    private val playerView: ORPlayerView?,
    private var pagerLayoutManager: PagerLayoutManager?,
    private var playListViewModel: ShortTvPlayListViewModel
) : BasePagerChangeControl(),
    LifecycleEventObserver,
    AppBackgroundMonitor.Listener {

    /**
     * Position of the page being played. Page selection, init complete, playItem and
     * updateCurrentPosition set it, and preloadInitial starts from it.
     */
    var currentPosition: Int = 0

    private var previousPosition: Int = 0

    /**
     * One-shot flag set by startPlay. onPageSelected clears it after use, so selecting the current
     * page again replays it only once.
     */
    private var forceSelect: Boolean = false

    /**
     * Null until the first play and again after ON_DESTROY. A null value lets the same-position
     * checks fall through to playback.
     */
    var currentView: View? = null
        private set

    /**
     * One-shot flag: the next onInitComplete is skipped and the flag is reset.
     */
    private var ignoreInitComplete: Boolean = false

    /**
     * Created on first use, which happens in playVideo when an item has a subject id.
     */
    private val preloadManagerLazy: Lazy<DownloadManager> = lazy { createPreloadManager() }
    private val preloadManager: DownloadManager get() = preloadManagerLazy.value

    /**
     * Number of following episodes that preloadAhead tries; from position 5 it looks at 6, 7 and
     * 8.
     */
    private val preloadCount: Int = 3
    /**
     * Milliseconds passed to the player preload manager for each preloaded URL.
     */
    private val preloadWindowMs: Long = 3000L
    /**
     * Guards preloadInitial so that the initial preload runs once per instance.
     */
    private var needPreload: Boolean = true

    /**
     * Taken once at construction and handed to every videoStartPrepare call.
     */
    private val sessionKey: String = SessionHelper.getSessionId()

    /**
     * Playback progress read from the current item view, or 0 when the current view is not a
     * ShowTvVideoItemView.
     */
    val currentProgress: Long
        get() {
            val currentView = this.currentView
            if (currentView is ShowTvVideoItemView) {
                return currentView.getProgress()
            }
            return 0
        }

    init {
        fragment.lifecycle.addObserver(this)
        registerReportListener()
    }

    /**
     * Runs on every page selection, so a failed load-more is retried as the user pages, but only
     * while the network is connected.
     */
    private fun loadMoreIfFailed() {
        if (adapter?.loadMoreModule?.loadMoreStatus == LoadMoreStatus.Fail && NetUtils.isConnected()) {
            Logger.logInfo("ShortTvVideoPagerChangeControl", "current is fail, try load more")
            adapter?.loadMoreModule?.loadMoreToLoading()
        }
    }

    @Suppress("RestrictedApi")
    private fun registerReportListener() {
        AppBackgroundMonitor.addListener(this)
    }

    fun setIgnoreInitComplete(ignore: Boolean) {
        ignoreInitComplete = ignore
    }

    /** A jump to an episode plays through startPlay, so the init callback its layout causes is skipped. */
    fun setScrollToEpisode(scrolling: Boolean) = setIgnoreInitComplete(scrolling)

    /** Plays the page at position; force plays it again even when it is already current. */
    fun startPlay(position: Int, force: Boolean, view: View?) {
        forceSelect = force
        onPageSelected(position, false, view)
    }

    /** The list moved the current item to position. */
    fun updateCurrentPosition(position: Int) {
        currentPosition = position
    }

    /** After the first list arrives, the episodes ahead of the current one are preloaded once. */
    fun onListChanged() = preloadInitial()

    /**
     * Only the move to the background reaches the current item; returning to the foreground does
     * nothing here.
     */
    override fun onBackgroundChanged(isBackground: Boolean) {
        if (!isBackground) {
            return
        }
        (currentView as? ShowTvVideoItemView)?.app2Background()
    }

    override fun onEachPageSelected(
        position: Int,
        bottom: Boolean,
        view: View?
    ) {
        Logger.logMessages("ShortTvVideoPagerChangeControl", "onEachPageSelected, position = $position")
    }

    /**
     * Starts playback of the first visible page once the pager has laid out, unless a one-shot
     * skip is pending.
     */
    override fun onInitComplete(
        view: View?
    ) {
        if (ignoreInitComplete) {
            ignoreInitComplete = false
            return
        }
        pagerLayoutManager?.let {
            // findFirstVisibleItemPosition gives NO_POSITION when nothing is laid out;
            // currentPosition is then kept and played.
            val position = it.findFirstVisibleItemPosition()
            Logger.d(
                "ShortTvVideoPagerChangeControl",
                "onInitComplete, position = $position, ----- currentPosition = $currentPosition",
            )
            // Only a page already playing is skipped; the first page starts at position 0 too.
            if (currentPosition == position && currentView != null) {
                return
            }
            if (position != RecyclerView.NO_POSITION) {
                currentPosition = position
            }
            playPosition(currentPosition, view)
        }
    }

    /**
     * Only releasing the playing page stops and resets the shared player and detaches its view.
     * Releasing a neighbouring page leaves playback alone.
     */
    override fun onPageRelease(
        isNext: Boolean,
        position: Int,
        view: View?
    ) {
        Logger.d("ShortTvVideoPagerChangeControl", "onPageRelease, position = $position, ----- currentPosition = $currentPosition")
        if (position != currentPosition) return
        orPlayer?.stop()
        orPlayer?.reset()
        (playerView?.parent as? FrameLayout)?.removeView(playerView)
    }

    override fun onPageSelected(
        position: Int,
        bottom: Boolean,
        view: View?
    ) {
        loadMoreIfFailed()
        Logger.logInfo("ShortTvVideoPagerChangeControl", "onPageSelected, position = $position, ----- currentPosition = $currentPosition")
        // Selecting the page that is already current does not restart playback unless forceSelect
        // is set or nothing has played yet.
        if (currentPosition == position && !forceSelect && currentView != null) {
            return
        }
        // Cleared before playing, so a later selection of the same page is skipped again.
        forceSelect = false
        previousPosition = currentPosition
        currentPosition = position
        playPosition(position, view)
    }

    /**
     * Preloading is paused while the fragment is stopped and resumed when it starts. On destroy,
     * the preload manager is released on an IO coroutine after the listeners are removed.
     */
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_STOP -> ORPlayerPreloadManager.getInstance().pausePreload()
            Lifecycle.Event.ON_START -> ORPlayerPreloadManager.getInstance().resumePreload()
            Lifecycle.Event.ON_DESTROY -> {
                AppBackgroundMonitor.removeListener(this@ShortTvAliPagerChangeControl)
                currentView = null
                fragment.lifecycle.removeObserver(this)
                CoroutineScope(Dispatchers.IO).launch {
                    ORPlayerPreloadManager.getInstance().release()
                }
            }
            else -> {}
        }
    }

    /**
     * currentView is set before any check, so a negative position or a view of another type still
     * becomes current, with the player reset and no source loaded.
     */
    private fun playPosition(
        position: Int,
        itemView: View?
    ) {
        this.currentView = itemView
        Logger.logInfo("ShortTvVideoPagerChangeControl", "on page select position = $position")
        orPlayer?.reset()
        if (position < 0) return

        if (itemView !is ShowTvVideoItemView) return

        // The item is told it is selected and given the player and pager before the player view is
        // moved into its container.
        itemView.onItemSelected()
        if (orPlayer != null && playerView != null) {
            itemView.setPlayer(orPlayer, playerView)
        }
        pagerLayoutManager?.let {
            itemView.setPagerLayoutManager(it)
        }

        // Move the shared player view into the selected item's container
        (playerView?.parent as? FrameLayout)?.removeView(playerView)
        itemView.getPlayerContainer().addView(playerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        if (fromComment) {
            fromComment = false
        }
        // Rows that are not ShortTvEpisodeItem stop here, with the player view attached but no
        // source set.
        val item = adapter?.getItem(position)
        if (item !is ShortTvEpisodeItem) {
            return
        }
        // The view model gets the current item even when it is empty, because this call comes
        // before the emptiness check.
        playListViewModel.updateCurrentItem(item.itemData)
        if (ShortTvItemUtils.isEmpty(item)) {
            Logger.logError("ShortTvVideoPagerChangeControl", "onPageSelect position:$position item is null ", true)
            return
        }
        playItem(itemView, position, item)
    }

    fun preloadInitial() {
        if (!needPreload) return
        needPreload = false
        preloadAhead(currentPosition)
    }

    /**
     * Order: prepare the view with the session, load the URL, register the view as a player
     * listener, then preload the next episodes from this position.
     */
    fun playItem(
        view: ShowTvVideoItemView,
        position: Int,
        item: ShortTvEpisodeItem
    ) {
        currentPosition = position
        view.videoStartPrepare(sessionKey)
        playVideo(view, item.shortTvItem)
        orPlayer?.addPlayerListener(view)
        preloadAhead(position)
    }

    /**
     * With a subject id, the URL is passed to the download manager, whose callback gives the URL
     * to play. Without one, the video URL plays directly. A missing URL returns without playing.
     */
    fun playVideo(
        view: ShowTvVideoItemView,
        item: ShortTVItem?
    ) {
        val video = item?.getVideo()
        val videoUrl = video?.getVideoAddress()
        Logger.logInfo(
            "ShortTvVideoPagerChangeControl",
            "play url=" + videoUrl?.getUrl() + "  width:" + videoUrl?.getWidth() + ",height:" + videoUrl?.getHeight() + ", duration: " + videoUrl?.getDuration() + ", builtIn = false"
        )
        val subjectId = item?.getSubjectId()
        if (subjectId != null) {
            val url = videoUrl?.getUrl() ?: return
            preloadManager.getPlayUrl(subjectId, item.getEp(), url) { newUrl ->
                Logger.logInfo("ShortTvVideoPagerChangeControl", "play new url=$newUrl")
                playUrl(view, newUrl)
            }
        } else {
            val url = videoUrl?.getUrl() ?: return
            playUrl(view, url)
        }
    }

    /**
     * Reads the last slot of the window, position + preloadCount - 1 (position + 2 with 3), and
     * preloads it only if that item now has a video address.
     */
    private fun preloadItemAt(position: Int) {
        val nextItem = adapter?.getItemOrNull(position + preloadCount - 1) ?: return
        if (nextItem !is ShortTvEpisodeItem) return
        val episodeItem = nextItem.shortTvItem ?: return
        val videoUrl = episodeItem.getVideo()?.getVideoAddress() ?: return
        preloadVideo(episodeItem, videoUrl)
    }

    /**
     * Walks offsets 1 to preloadCount and stops at the end of the list. Rows that are missing, are
     * not episodes, or have no data are skipped. From position 4 in a list of 6, it tries only 5,
     * because 6 is out of range.
     */
    private fun preloadAhead(position: Int) {
        if (preloadCount <= 0) return
        val adapter = adapter ?: return
        var currentPreload = false
        for (offset in 1..preloadCount) {
            val targetPosition = position + offset
            if (targetPosition < 0 || targetPosition >= adapter.getItemCount()) break
            val nextItem = adapter.getItemOrNull(targetPosition) ?: continue
            if (nextItem !is ShortTvEpisodeItem) continue
            val episodeItem = nextItem.shortTvItem ?: continue
            val videoUrl = episodeItem.getVideo()?.getVideoAddress()
            if (videoUrl == null) {
                // The last item of the preload window has no address yet
                if (targetPosition == position + preloadCount - 1) {
                    currentPreload = true
                }
            } else {
                Logger.d("ShortTvVideoPagerChangeControl","try preload position = $targetPosition, duration = ${videoUrl.getDuration()}, url = ${videoUrl.getUrl()}")
                preloadVideo(episodeItem, videoUrl)
            }
        }
        // Set only when the last slot of the window had no address during the loop.
        if (currentPreload) {
            preloadItemAt(position)
        }
    }

    /**
     * Warms the first preloadWindowMs of the stream and the cover image at the default size.
     */
    fun preloadVideo(
        item: ShortTVItem,
        videoUrl: Video
    ) {
        videoUrl.getUrl()?.let { url ->
            ORPlayerPreloadManager.getInstance().preload(url, preloadWindowMs)
        }
        item.getVideo()?.let { video ->
            // Prefer the first frame image, fall back to the cover
            val coverUrl = video.getFirstFrame()?.getUrl() ?: video.getCover()?.getUrl()
            if (coverUrl != null) {
                ImageHelper.preload(
                    ImageHelper.getImageUrl(
                        coverUrl,
                        ImageSizeHelper.defaultSize(),
                        ImageSizeHelper.defaultSize(),
                        compress = true
                    ),
                    coverUrl,
                    ImageSizeHelper.defaultSize()
                )
            }
        }
    }

    /**
     * The player is paused before its source is replaced and prepared. markPlaying then tells the
     * preload manager that this URL is now in use.
     */
    fun playUrl(view: ShowTvVideoItemView, url: String) {
        orPlayer?.pause()
        orPlayer?.setDataSource(MediaSource(url, url))
        orPlayer?.prepare()
        view.setVideoUrl(url)
        ORPlayerPreloadManager.getInstance().markPlaying(url)
    }

    companion object {
        /**
         * Obtains the download manager from the application context, so the fragment is not held.
         */
        private fun createPreloadManager(): DownloadManager {
            return DownloadManagerProvider.getInstance(Utils.getApp())
        }
    }
}
