/*
 * Shows a vertically paged list of short-TV episodes, with bidding native ads mixed in, and plays
 * the current page through one player and one player view. Data reaches the list through the
 * activity-scoped view models: episode items go to mergeShortTvItems, episode details go to
 * updateEpisodeItems, and current-episode changes go to handleCurrentEpisode, which scrolls and
 * triggers loads. The list always ends at the first locked episode, and unlock results extend it
 * through appendNewEpisodes. Episode numbers map to list indices through toListIndex, where a
 * trailer, if present, takes index 0. Loading, empty and no-network views are shown or cleared as
 * these results arrive.
 */
package com.transsion.postdetail.shorttv

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.tn.lib.net.bean.BaseDto
import com.tn.lib.pager.PagerLayoutManager
import com.tn.lib.view.DefaultView
import com.tn.lib.view.NoNetworkBigView
import com.tn.lib.widget.R
import com.tn.lib.widget.toast.core.ToastHelper
import com.transsion.ad.bidding.nativead.BiddingListManager
import com.transsion.baselib.report.ReportHelper
import com.transsion.baseui.R as BaseUiR
import com.transsion.baseui.activity.logFragmentHiddenChanged
import com.transsion.baseui.activity.logFragmentPause
import com.transsion.baseui.activity.logFragmentResume
import com.transsion.baseui.widget.BaseLoadMoreView
import com.transsion.moviedetailapi.bean.ShortTvInfoEpisodeList
import com.transsion.moviedetailapi.bean.Subject
import com.transsion.player.config.RenderType
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.ui.ORPlayerView
import com.transsion.postdetail.R as PostDetailR
import com.transsion.postdetail.helper.ImmVideoHelper
import com.transsion.postdetail.shorttv.adapter.ShortTvAdapter
import com.transsion.postdetail.shorttv.widget.ShowTvVideoItemView
import com.transsnet.downloader.viewmodel.DownloadViewModel
import databinding.ShortTvBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listitem.ShortTvAdItem
import listitem.ShortTvEpisodeItem
import listitem.ShortTvItemUtils
import listitem.ShortTvListItem
import logger.Logger
import logview.LogViewConfig
import net.NetListener
import net.NetUtils
import playerconfig.PlayerConfig
import report.NoNetReport
import viewutil.ViewUtils

/**
 * The handlers below share the adapter's data list, the pager control's current position and
 * hasTrailer, so all three must agree before any index maths is trusted.
 */
class ShortTvAliPlayerListFragment : BaseFragment<ShortTvBinding>() {

    /**
     * Created in initAdapter; its data holds both ShortTvEpisodeItem and ShortTvAdItem entries, so
     * list positions and episode numbers differ once ads are inserted.
     */
    private var adapter: ShortTvAdapter? = null
    /**
     * Read from arguments in onCreate and then replaced by each subject emitted from the view
     * model in handleSubject.
     */
    private var subject: Subject? = null
    /**
     * Built in initView from the adapter, player, player view and pager layout manager, so those
     * must exist before it.
     */
    private var pagerChangeControl: ShortTvAliPagerChangeControl? = null
    private var pagerLayoutManager : PagerLayoutManager? = null
    private var recOps: String? = null

    private var player: ORPlayer? = null
    private var playerView : ORPlayerView? = null

    private var contentId = ""
    private var itemType = ""
    private var pageSize = 19

    /**
     * Episode requested by the arguments; the default -1 means none, and resolveStartEpisode uses
     * it only when it is above 0.
     */
    private var episode = -1
    /**
     * Start position in milliseconds from the arguments, passed to the view model when the
     * requested episode becomes the start episode.
     */
    private var startMs = 0L
    /**
     * When true, a play-history episode that differs from the requested episode wins in
     * resolveStartEpisode.
     */
    private var historyFirst = false
    private var download = false
    /**
     * Set in onCreate from subject.trailer and later from the view model's trailer flag; it shifts
     * every episode-to-index conversion by one.
     */
    private var hasTrailer = false
    private var fromComment = false
    private var episodeListDialog: ShortTvEpisodeListDialog? = null
    /**
     * Stays 0 until the first logResume, and logPause reports a duration only after that.
     */
    private var logStartTime : Long = 0

    private val logTag = "ShortTvAliPlayerListFragment"

    // Shows the progress bar only if loading lasts longer than delayMillis
    inner class LoadingHandler(looper: Looper) : Handler(looper){
        /**
         * Message code used both to post and to cancel the delayed spinner.
         */
        val what = 1
        /**
         * A load that finishes within this delay never shows the progress bar, because hideLoading
         * removes the pending message.
         */
        val delayMillis = 300L

        /**
         * Makes the progress bar visible only for this handler's own message code, and only while
         * the view binding exists.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == what) {
                mViewBinding?.progressBar?.let {
                    ViewUtils.visible(it)
                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the spinner message is
     * handled on that thread.
     */
    private val loadingHandler = LoadingHandler(Looper.myLooper()!!)


    private fun loadMore() {
        loadPlayList(false)
    }

    /**
     * The force flag is passed straight to the view model; only the empty-view retry button passes
     * true.
     */
    fun loadPlayList(force: Boolean){
        shortTvViewModel.loadPlayList(contentId, subject, episode, startMs, historyFirst, force)
    }

    /**
     * One dialog instance is kept and reused; the trailer flag is set again before each show so
     * the dialog matches the current list layout.
     */
    override fun showEpisodeList() {
        if (episodeListDialog == null) {
            episodeListDialog = ShortTvEpisodeListDialog()
        }
        episodeListDialog?.setHasTrailer(hasTrailer) // 设置弹窗状态
        episodeListDialog?.show(childFragmentManager, "immComment")
        ReportUtil.reportDialogShow(subject?.subjectId, "dialog_minitv_ep")
    }

    /**
     * Saves progress only when the current page is an episode; ad pages and out-of-range positions
     * save nothing.
     */
    fun reportPlayProgress(){
        val currentPosition = pagerChangeControl?.currentPosition ?: 0
        val currentProgress = pagerChangeControl?.currentProgress ?: 0L
        val data = adapter?.data

        if(data == null || data.isEmpty() || currentPosition >= data.size){
            return
        }

        when(val item = data[currentPosition]){
            is ShortTvEpisodeItem->{
                shortTvViewModel.savePlayProgress(shortTvViewModel.getSubject().value, item.getShortTvItem(), currentProgress)
            }
            else->{}
        }
    }

    /**
     * Every observer uses the fragment as lifecycle owner, so callbacks stop once the fragment is
     * destroyed.
     */
    private fun setupObservers() {
        shortTvViewModel.getEpisodeItems().observe(this) { items ->
            handleShortTvList(items)
        }
        shortTvViewModel.getEpisodeInfo().observe(this) { episodeList ->
            handleEpisodeList(episodeList)
        }

        shortTvViewModel.getSubject().observe(this) { subject ->
            handleSubject(subject)
        }
        shortTvViewModel.getCurrentEpisode().observe(this) { targetEp ->
            handleCurrentEpisode(targetEp)
        }

        shortTvViewModel.getUnlockResult().observe(this) { result ->
            handleUnlockDto(result)
        }
        shortTvViewModel.getPlayNext().observe(this) {
            handleAutoNext(it)
        }

        // Downloaded episodes are passed to the play-list view model, which keeps the download
        // state that handleCurrentEpisode later reads.
        downloadViewModel.getDownloadedList().observe(this) { episodes ->
            shortTvViewModel.updateDownloadedEpisodes(episodes)
        }

        shortTvViewModel.getHasTrailer().observe(this) { hasTrailer ->
            applyTrailerFlag(hasTrailer)
        }
    }

    private fun handleUnlockDto(result: BaseDto<HashSet<Int>>?) {
        handleUnlockResult(result)
    }

    private fun handleAutoNext(playNext: Boolean?) {
        playNextEpisode()
    }

    private fun applyTrailerFlag(hasTrailer: Boolean?) {
        this@ShortTvAliPlayerListFragment.hasTrailer = hasTrailer!!
    }

    /**
     * Unlock results are keyed by the reason string: cancel does nothing, fail shows a network
     * toast only when offline, and success marks each returned episode unlocked. For example, with
     * current episode 3 and data {3, 4}, both items are marked and redrawn, and episode 3 is
     * played again if it is already loaded.
     */
    fun handleUnlockResult(result: BaseDto<HashSet<Int>>?) {
        val dto = result ?: return
        val reason = dto.reason ?: return
        subject ?: return

        when (reason) {
            "unlock_cancel" -> {
            }

            "unlock_fail" -> {
                if (!NetUtils.isNetworkAvailable(requireContext())) {
                    ToastHelper.show(PostDetailR.string.base_net_err)
                }
            }

            "unlock_success" -> {
                val unlockSet = dto.data ?: hashSetOf()
                // With no current episode, episode 1 is assumed when checking whether the current
                // one was unlocked.
                val currentEpisode = shortTvViewModel.getCurrentEpisode().value ?: 1
                val episodeList = shortTvViewModel.getEpisodeItems().value.orEmpty()

                var isCurrentUnlocked = false
                var unlockedItem: ShortTvEpisodeItem? = null
                var maxUnlockedEpisode = 0

                for (epNumber in unlockSet) {
                    val ep = epNumber.toInt()
                    val item = findEpisodeItem(ep, episodeList)
                    item?.setUnlocked(true)

                    // The adapter position is looked up rather than derived, because ads shift
                    // episodes down the list; the true payload lets the bound item refresh only
                    // part of its view.
                    val position = adapter?.getEpisodePosition(ep, hasTrailer) ?: -1
                    if (position >= 0) {
                        adapter?.notifyItemChanged(position, true)
                    }

                    // maxUnlockedEpisode is tracked but not read afterwards.
                    maxUnlockedEpisode = maxOf(maxUnlockedEpisode, ep)
                    if (currentEpisode == ep) {
                        isCurrentUnlocked = true
                        unlockedItem = item
                    }
                }

                // isCurrentEpisodePlayable is checked first and also starts a detail load when the
                // item still needs one; play restarts only when the item is loaded and in the
                // unlocked set.
                if (isCurrentEpisodePlayable() && isCurrentUnlocked && unlockedItem != null) {
                    val control = pagerChangeControl ?: return
                    val currentView = control.currentView ?: return
                    control.playItem(
                        currentView as ShowTvVideoItemView,
                        adapter?.getEpisodePosition(currentEpisode, hasTrailer) ?: toListIndex(currentEpisode),
                        unlockedItem,
                    )
                }

                // The list used to stop at the newly unlocked episode, so later episodes are
                // appended now and paging is enabled again.
                appendNewEpisodes()
                pagerLayoutManager?.setScrollEnabled(true)
            }
        }
    }

    /**
     * Returns the item whose episode number matches, or null when none does.
     */
    fun findEpisodeItem(
        episodeNumber: Int,
        episodeList: List<ShortTvEpisodeItem>,
    ): ShortTvEpisodeItem? {
        // The direct lookup is made only when toListIndex lands inside the list.
        if (toListIndex(episodeNumber) in episodeList.indices) {
            val item = episodeList[toListIndex(episodeNumber)]
            // The item at the computed index may be a different episode, so it is used only when
            // its number matches; otherwise the whole list is searched.
            if (item.getEpisode() == episodeNumber) {
                return item
            }
        }
        return episodeList.firstOrNull { it.getEpisode() == episodeNumber }
    }

    /**
     * Puts the newly loaded items into the adapter. An empty adapter is filled and scrolled to the
     * start episode; a filled adapter is rebuilt around the current page so the playing item keeps
     * its place.
     */
    fun mergeShortTvItems(shortTVItems: List<ShortTvEpisodeItem>) {
        mViewBinding?.titleLayout?.let {
            ViewUtils.gone(it)
        }

        val adapter = adapter ?: return
        val adapterData = adapter.data
        val addList = mutableListOf<ShortTvListItem>()

        // Nothing is added after a locked episode
        val lastItem = adapterData.lastOrNull()
        if (lastItem is ShortTvEpisodeItem && !lastItem.isUnlocked()) {
            return
        }

        // Takes items up to and including the first locked one. For example, with episodes 1 and 2
        // unlocked and 3 locked, addList becomes 1, 2 and 3, and episode 4 is left out.
        for (i in shortTVItems) {
            addList.add(i)
            if (!i.isUnlocked()) {
                break
            }
        }

        if (adapterData.isNotEmpty()) {
            // Falls back to the default episode (0 with a trailer, 1 without) when none is
            // selected yet.
            val currentEpisode = shortTvViewModel.getCurrentEpisode().value ?: getDefaultEpisode()
            val currentPosition = pagerChangeControl?.currentPosition ?: 0

            val currentPositionInAddList = addList
                .indexOfFirst { item ->
                    item is ShortTvEpisodeItem && item.getEpisode() == currentEpisode
                }

            Logger.d(logTag, "currentPositionInAddList: $currentPositionInAddList, currentPosition: $currentPosition, currentEpisode: $currentEpisode")

            if ( currentPosition >= 0 && currentPositionInAddList >= 0) {
                // The current page gets the freshly loaded instance of its episode, so later steps
                // compare the new objects.
                adapterData[currentPosition] = addList[currentPositionInAddList]
            }

            // The order of these steps matters: trim and refill after the current item first, then
            // before it. Indices before the current item do not move until both tail edits are
            // done. The current item ends up at currentPositionInAddList. For example, with
            // currentPosition 4 and the match at index 2 of addList, four items are removed from
            // the front, two are inserted, and the current item moves to index 2. Without the
            // current episode in addList the list stays as it is.
            var changed = 0
            // Clears everything after the current page, including any ads there.
            if (currentPositionInAddList >= 0 && currentPosition < adapterData.size - 1) {
                val removeList = adapterData.subList(currentPosition + 1, adapterData.size)
                val size = removeList.size
                adapterData.removeAll(removeList)
                adapter.notifyItemRangeRemoved(currentPosition + 1, size)
                changed++
            }

            // Inserts addList's items after the matched episode right behind the current page.
            if (currentPositionInAddList >= 0 && currentPositionInAddList < addList.size -1) {
                val insertList = addList.subList(currentPositionInAddList + 1, addList.size)
                val size = insertList.size
                adapterData.addAll(
                    currentPosition + 1,
                    insertList,
                )
                adapter.notifyItemRangeInserted( currentPosition + 1, size )
                changed++
            }

            // Clears everything before the current page, which leaves the current item at index 0.
            if( currentPositionInAddList >= 0 && currentPosition > 0 ) {
                adapterData.removeAll(adapterData.subList(0, currentPosition))
                adapter.notifyItemRangeRemoved(0, currentPosition)
                changed++
            }

            // Puts addList's items before the matched episode in front of it, which puts the
            // current item at currentPositionInAddList.
            if( currentPositionInAddList > 0 ) {
                val headList = addList.subList(0, currentPositionInAddList)
                if( headList.isNotEmpty() ) {
                    adapterData.addAll(0, headList)
                    adapter.notifyItemRangeInserted(0, headList.size)
                    changed++
                }
            }

            // The pager control is told the new index only when the list really changed, and the
            // layout pass is requested to place the moved pages.
            if( changed > 0 ){
                pagerChangeControl?.updateCurrentPosition(currentPositionInAddList)
                mViewBinding?.recyclerView?.let {
                    it.requestLayout()
                }
            }

        } else {
            // First fill: the adapter takes addList as it is, and the start episode is resolved
            // from it.
            adapter.setList(addList)

            val startEp = resolveStartEpisode(addList)
            // Selects the start episode only when it is non-negative and the pager is not already
            // on its index; the selection comes back through handleCurrentEpisode.
            if( pagerChangeControl?.currentPosition != toListIndex(startEp) && startEp >= 0 ) {
                shortTvViewModel.selectEpisode(startEp)
            }

            scrollToEpisode(shortTvViewModel.getCurrentEpisode().value ?: getDefaultEpisode()  )

            resetDownloadFlag()
        }

        pagerChangeControl?.onListChanged()

        // Load-more stays on while fewer items arrived than the total count, trailer included. For
        // example, 30 episodes plus a trailer gives 31, so 20 items keep it on and 31 items end
        // it.
        if (shortTVItems.size < getTotalEpisodeCount()) {
            this.adapter?.loadMoreModule?.loadMoreComplete()
            this.adapter?.loadMoreModule?.isEnableLoadMore = true
        } else {
            this.adapter?.loadMoreModule?.isEnableLoadMore = false
            if (this.adapter?.loadMoreModule?.isLoading == true) {
                this.adapter?.loadMoreModule?.loadMoreComplete()
            }
            this.adapter?.loadMoreModule?.loadMoreEnd(false)
        }
    }

    /**
     * Copies detailed episode data into the view model's episode items at their list index and
     * refreshes the adapter rows. When the current episode gains a video address it did not have
     * before, that episode is played again.
     */
    fun updateEpisodeItems(subjectBean: ShortTvInfoEpisodeList?){
        val episodeItems = subjectBean?.items ?: return

        if( episodeItems.isEmpty() ){
            return
        }
        val currentEpisode = shortTvViewModel.getCurrentEpisode().value ?: 0
        val subjectList = shortTvViewModel.getEpisodeItems().value ?: emptyList()
        var needUpdatePlayUrl = false
        episodeItems.forEach {
            val index = toListIndex(it.ep)
            val itemInSubject = subjectList.getOrNull(index)

            itemInSubject?.let { listItem ->
                val originItemVideo = (listItem.getShortTvItem() == null)

                // Flags a restart only when the current episode goes from no video address to
                // having one.
                if(listItem.getEpisode() == currentEpisode
                    && listItem.getShortTvItem()?.video?.videoAddress == null
                    && it.video?.videoAddress != null){
                    needUpdatePlayUrl = true
                }
                listItem.setShortTvItem(it)

                // The adapter may hold native ads too, so the episode's own position is used there.
                val position = adapter?.getEpisodePosition(it.ep, hasTrailer) ?: -1
                if (position >= 0) {
                    adapter?.data?.set(position, itemInSubject)
                    if(originItemVideo){
                        adapter?.notifyItemChanged(position, it.ep)
                    }
                }
            }
        }

        if(needUpdatePlayUrl) {
            // Lookup is by episode number through the adapter, so ad rows do not affect which item
            // plays.
            val playItem = adapter?.getEpisodeItem(currentEpisode, hasTrailer) ?: return

            // When the item still needs loading, the call starts that load and, for an unlocked
            // item, the spinner; nothing is played yet.
            if (ShortTvItemUtils.needsLoad(playItem)) {
                isCurrentEpisodePlayable()
                return
            }

            pagerChangeControl?.currentView?.let {
                pagerChangeControl?.playItem(
                    it as ShowTvVideoItemView,
                    adapter?.getEpisodePosition(currentEpisode, hasTrailer) ?: toListIndex(currentEpisode),
                    playItem,
                )
            }
        }
    }

    /**
     * Appends view-model episodes that the adapter lacks, stopping after the first locked one, and
     * does nothing while the adapter already ends on a locked episode.
     */
    fun appendNewEpisodes() {
        val subjectList = shortTvViewModel.getEpisodeItems().value ?: emptyList()
        val adapter = adapter ?: return
        val adapterData = adapter.data
        val addList = mutableListOf<ShortTvListItem>()

        val lastItem = adapterData.lastOrNull()
        if (lastItem is ShortTvEpisodeItem && !lastItem.isUnlocked()) {
            return
        }

        for (i in subjectList) {
            if (!adapterData.contains(i)) {
                addList.add(i)
            }
            if (!i.isUnlocked()) {
                break
            }
        }
        adapter.addData(addList)
        mViewBinding?.recyclerView?.requestLayout()
    }

    /**
     * Picks the start episode. A current episode that fits in the list wins; otherwise history,
     * then the default, is overridden by the requested episode unless historyFirst prefers another
     * history episode. For example, with history 7, requested 3 and historyFirst false, the result
     * is 3; with historyFirst true it is 7.
     */
    fun resolveStartEpisode(shortTVItems: List<ShortTvListItem>): Int{
        val historyItem = shortTvViewModel.getPlayHistory().value
        var lastEp = (shortTvViewModel.getCurrentEpisode().value ?: -1)
        Logger.d(logTag, "lastEp: $lastEp, historyItem: $historyItem, size: ${shortTVItems.size}")
        if(lastEp < 0 || toListIndex(lastEp) >= shortTVItems.size) {
            lastEp = historyItem?.ep ?: getDefaultEpisode()
            if (episode > 0 &&
                (!historyFirst || (historyItem?.ep == null) || historyItem?.ep == episode)
            ) {
                lastEp = episode
                val subject = subject

                shortTVItems.firstOrNull { it is ShortTvEpisodeItem && it.getEpisode() == episode }?.let {
                    if( subject != null ) {
                        // When the requested episode is in the list and a subject exists, its
                        // start progress is set to startMs before returning.
                        shortTvViewModel.setStartProgress(subject, it as ShortTvEpisodeItem, startMs)
                        return lastEp
                    }
                }

                // Any earlier start progress is cleared when the requested episode is not in the
                // list or there is no subject.
                shortTvViewModel.clearStartProgress()
            }
        }


        return lastEp
    }

    /**
     * Negative targets are treated as episode 1 when checking the current page. Nothing happens if
     * the current page already shows the episode or the episode is not in the list; otherwise the
     * list jumps there and play starts after layout.
     */
    override fun scrollToEpisode(targetEp : Int) {

        val episode = if (targetEp < 0) 1 else targetEp
        val currentPosition = pagerChangeControl?.currentPosition ?: return
        val list = adapter?.data ?: return
        if (currentPosition >= list.size ) {
            return
        }

        val item = list[currentPosition]
        if (item is ShortTvEpisodeItem && item.getEpisode() == episode) {
            Logger.d(logTag, "scrollToEpisode current:${pagerChangeControl?.currentPosition} == $episode")
            return
        }

        val indexOfEp = adapter?.data?.indexOfFirst {
            it is ShortTvEpisodeItem && it.getEpisode() == targetEp
        } ?: -1

        if (indexOfEp < 0) {
            Logger.d(logTag, "scrollToEpisode current:${pagerChangeControl?.currentPosition} == $episode indexOfEp:$indexOfEp return")
            return
        }

        // The pager control is flagged before the jump, so it knows the page change came from this
        // scroll.
        pagerChangeControl?.setScrollToEpisode(true)

        mViewBinding?.recyclerView?.scrollToPosition(indexOfEp)
        // Posting waits until the jump has been laid out, so playAtPosition can find the page's
        // view.
        mViewBinding?.recyclerView?.post {
            playAtPosition(indexOfEp)
        }
    }

    /**
     * Clears the download flag from the arguments; it is called once, after the first fill of the
     * adapter.
     */
    fun resetDownloadFlag() {
        if (download) {
            download = false
        }
    }

    /**
     * Selects the item after the current one when it is an episode; requires it to exist in the list.
     */
    fun playNextEpisode(){
        // Starts from position 0 when the pager control does not exist yet.
        val currentIndex = pagerChangeControl?.currentPosition ?: 0
        val data = adapter?.data
        // On the last item, or when the next item is an ad, nothing is selected.
        if(data != null && currentIndex < data.size - 1){
            when(val item = data[currentIndex + 1]){
                is ShortTvEpisodeItem->{
                    shortTvViewModel.selectEpisode(item.getEpisode())
                }
                else->{}
            }
        }
    }

    /**
     * Returns false for a locked episode that already has its detail. When the item still needs
     * loading, it requests that episode, shows the delayed spinner for unlocked items and returns
     * false. Several callers use it only for these side effects.
     */
    fun isCurrentEpisodePlayable(): Boolean{
        val currentEp = shortTvViewModel.getCurrentEpisode().value ?: return false
        val currentItem = adapter?.getEpisodeItem(currentEp, hasTrailer)
        val currentEpisode = currentItem?.getShortTvItem()
        if(currentEpisode != null && currentItem?.isUnlocked() == false){
            return false
        }

        val playable = !ShortTvItemUtils.needsLoad(currentItem)
        if (ShortTvItemUtils.needsLoad(currentItem)) {
            if (currentItem?.isUnlocked() == true) {
                startLoading()
            }
            requestEpisode(currentEp)
        }

        return playable
    }

    /**
     * Records the start of a visible period for the duration report in logPause.
     */
    override fun logResume() {
        super.logResume()
        logStartTime = SystemClock.elapsedRealtime()
    }

    override fun logPause() {
        super.logPause()
        if(logStartTime != 0L){
            // Duration is measured on the elapsed-time clock, so wall-clock changes do not affect
            // it.
            val duration = SystemClock.elapsedRealtime() - logStartTime
            ReportHelper.reportDuration("postdetail_video", duration)
        }
    }

    /**
     * Episode requests are made only once the episode list has loaded at least once.
     */
    fun requestEpisode(selectEp: Int) {
        if (shortTvViewModel.getEpisodeItems().value != null) {
            shortTvViewModel.loadEpisode(contentId, selectEp)
        }
    }

    /**
     * Hides the bar and cancels any pending show, so a spinner scheduled before the data arrived
     * never appears later.
     */
    override fun hideLoading() {
        mViewBinding?.progressBar?.run {
            ViewUtils.gone(this)
        }
        loadingHandler.removeMessages(loadingHandler.what)
    }

    /**
     * A pending message is not restarted. For example, calls at 0 ms and 200 ms still show the bar
     * at 300 ms.
     */
    override fun startLoading(){
        if (!loadingHandler.hasMessages(loadingHandler.what)) {
            loadingHandler.sendEmptyMessageDelayed(
                loadingHandler.what,
                loadingHandler.delayMillis
            )
        }
    }

    /**
     * Without a trailer, episode 1 is index 0, so numbers move down by one; with a trailer,
     * episode n is index n, and the trailer is episode 0 at index 0.
     */
    fun toListIndex(ep: Int): Int {
        return if (!hasTrailer && ep != 0) ep - 1 else ep
    }

    /**
     * Adds one slot for the trailer when there is one; a null list counts as 0.
     */
    fun <E> countListWithTrailer(list: List<E>?): Int {
        return if (hasTrailer) {
            (list?.size ?: 0) + 1
        } else {
            list?.size ?: 0
        }
    }

    override fun lazyLoadData() {

    }

    override fun initData(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // On recreation the shared unlock result is cleared so an old result is not handled again
        // by the new observer.
        if (savedInstanceState != null) {
            shortTvViewModel.getUnlockResult().value = null
        }

        setNetListener(object : NetListener {
            override fun onDisconnected() {

            }

            // On reconnect the list is reloaded and the current episode is checked again, which
            // requests its detail if it is still missing.
            override fun onConnected(network: Network, networkCapabilities: NetworkCapabilities) {
                loadPlayList(false)
                isCurrentEpisodePlayable()
            }
        })

        // Observers are registered before the first load, then the delayed spinner is scheduled
        // and the play list requested.
        setupObservers()
        startLoading()
        loadPlayList(false)
    }

    /**
     * Both view models are scoped to the activity, so their data outlives this fragment and is
     * shared with the activity's other fragments.
     */
    val shortTvViewModel: ShortTvPlayListViewModel by activityViewModels()
    val downloadViewModel: DownloadViewModel by activityViewModels()

    /**
     * The trailer counts as one extra item, matching the list built by the view model; an absent
     * subject counts as 0.
     */
    private fun getTotalEpisodeCount(): Int {
        return if (hasTrailer) {
            (subject?.totalEpisode ?: 0) + 1
        } else {
            subject?.totalEpisode ?: 0
        }
    }

    /**
     * Reads the launch arguments; the key names are used exactly as the caller writes them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            contentId = getString("id").orEmpty()
            itemType = getString("item_type").orEmpty()
            episode = getInt("ep", episode)
            startMs = getLong("ms", startMs)
            historyFirst = getBoolean("historyFist")
            download = getBoolean("download")
            fromComment = getBoolean("from_comment")
            recOps = getString("rec_ops")
            subject =
                getSerializable("item_object") as Subject?
        }

        // With no id argument, the subject's id is used, or an empty string if there is no
        // subject.
        if (contentId.isEmpty()) {
            contentId = subject?.subjectId ?: ""
        }

        // The trailer flag depends only on whether the argument subject has a trailer; the view
        // model can change it later.
        subject?.trailer?.run {
            hasTrailer = true
            Logger.d(logTag, "Has trailer $this")
        } ?: run {
            Logger.d(logTag, "No trailer")
            hasTrailer = false
        }
        getLogViewConfig()?.getParams()?.put("subject_id", contentId)
    }

    override fun getViewBinding(inflater: LayoutInflater): ShortTvBinding {
        return ShortTvBinding.inflate(inflater)
    }

    /**
     * The player is stopped and released in a new main-thread coroutine after the fragment is
     * destroyed, and the shared helper is released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        CoroutineScope(Dispatchers.Main).launch {
            player?.stop()
            player?.release()
        }
        ImmVideoHelper.getInstance().release()
    }


    /**
     * The bidding manager is set up first and takes the recycler view; the adapter and player must
     * exist before the pager control, which receives them in its constructor.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        initBiddingManager()

        initAdapter()
        initPlayer()
        pagerLayoutManager = PagerLayoutManager(requireActivity())
        pagerChangeControl = ShortTvAliPagerChangeControl(
            this,
            fromComment,
            adapter,
            player,
            playerView,
            pagerLayoutManager,
            shortTvViewModel
        )
        // The pager control receives page-change callbacks from the layout manager.
        pagerLayoutManager?.setOnViewPagerListener(pagerChangeControl!!)

        mViewBinding?.recyclerView?.layoutManager = pagerLayoutManager
        mViewBinding?.recyclerView?.adapter = adapter

        mViewBinding?.titleLayout?.let {
            ViewUtils.adjustStatusBar(it)
        }

        val helper = ImmVideoHelper.getInstance()
        helper.attach(requireActivity())
    }

    /**
     * Play and pause follow hidden changes only while the fragment is resumed; the timing log
     * follows the same changes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(isResumed) {
            if (hidden) {
                player?.pause()
                logPause()
            } else {
                player?.play()
                logResume()
            }
        }
        logFragmentHiddenChanged(fragment = this, hidden = hidden)
    }

    override fun onPause() {
        super.onPause()
        logFragmentPause(fragment = this)
        // Progress is saved on each pause.
        reportPlayProgress()
    }

    override fun onResume() {
        super.onResume()
        logFragmentResume(fragment = this, msg = "visible=$isVisible")
    }

    /**
     * Builds the player with the native option and connects it to the texture view that the player
     * view creates.
     */
    private fun initPlayer() {
        player = ORPlayer.Builder(requireContext())
            .setConfig(
                PlayerConfig(
                    useNative = true,
                ),
            )
            .build()

        playerView = ORPlayerView(
            requireActivity(),
            RenderType.TEXTURE_VIEW,
        )

        player?.setTextureView(playerView?.textureView)

    }

    /**
     * Load-more starts disabled and stays off on pages that do not fill the screen;
     * mergeShortTvItems turns it on while episodes remain.
     */
    private fun initAdapter() {
        adapter = ShortTvAdapter(
            ArrayList(),
            this,
            false,
            contentId,
            itemType
        )

        adapter?.loadMoreModule?.apply {
            loadMoreView = BaseLoadMoreView()
            isEnableLoadMore = false
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener {
                loadMore()
            }
        }
    }

    /**
     * Inserted ads go at the position the bidding manager asks for, or at the end when that
     * position is past the list. For example, with 5 items, position 8 appends the ad as item 6.
     */
    private fun initBiddingManager() {
        biddingListManager = BiddingListManager().apply {
            setRecyclerView(mViewBinding?.recyclerView)
            setCoroutineScope(this@ShortTvAliPlayerListFragment.lifecycleScope)
            setSceneId("NovelShortTvPlayListScene")
            setOnAdInsertListener { position, nativeAd ->
                val adItem = ShortTvAdItem(nativeAd)
                val listCount = adapter?.data?.size ?: 0
                if (position <= listCount) {
                    adapter?.addData(position, adItem)
                } else {
                    adapter?.addData(adItem)
                }
            }
        }
    }


    override fun newLogViewConfig(): LogViewConfig {
        return LogViewConfig("postdetail_video")
    }


    private var biddingListManager: BiddingListManager? = null

    /**
     * The first playable item is the trailer (episode 0) when there is one, otherwise episode 1.
     */
    fun getDefaultEpisode(): Int = if (hasTrailer) 0 else 1

    /**
     * Uses the pager's current view when one exists; otherwise it searches the attached children
     * for the one bound to the position, and does nothing if none is attached.
     */
    private fun playAtPosition(position: Int) {
        val layoutManager = pagerLayoutManager ?: return
        val currentView = layoutManager.findCurrentView()
        if (currentView == null) {
            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                if (layoutManager.getPosition(child) != position) {
                    continue
                }
                pagerChangeControl?.startPlay(position, true, child)
                return
            }
            return
        }

        pagerChangeControl?.startPlay(position, true, currentView)
    }


    /**
     * An empty result shows the empty or no-network state only while the adapter has no data;
     * otherwise it just ends a running load-more. Items are merged even when offline, with a tip
     * shown.
     */
    private fun handleShortTvList(items: List<ShortTvEpisodeItem>?) {
        mViewBinding?.titleLayout?.let {
            ViewUtils.gone(it)
        }
        if (items.isNullOrEmpty()) {
            hideLoading()
            if (adapter?.data?.size == 0 && adapter != null) {
                if (NetUtils.isConnected()) {
                    showEmptyState()
                } else {
                    showNoNetworkState()
                }
            } else {
                adapter?.loadMoreModule?.let { module ->
                    if (module.isLoading) {
                        adapter?.loadMoreModule?.loadMoreComplete()

                    }
                }
            }
        } else {
            if(!NetUtils.isConnected()){
                showNoNetworkTip()
            }
            mergeShortTvItems(items)
            // Called after the merge so the current episode's detail is requested if it is still
            // missing.
            isCurrentEpisodePlayable()
        }
    }

    private fun handleEpisodeList(list: ShortTvInfoEpisodeList?) {
        hideLoading()
        updateEpisodeItems(list)
    }

    /**
     * Keeps the old subject only when both it and the new value are null and the device is
     * offline; then the no-network state is shown instead.
     */
    private fun handleSubject(subjectBean: Subject?) {
        hideLoading()
        if(subject == null && subjectBean == null && !NetUtils.isConnected()){
            showNoNetworkState()
        } else {
            subject = subjectBean
        }
    }

    /**
     * Scrolls to the selected episode, then either loads it or, when it is already loaded,
     * prefetches the item five positions later. For example, without a trailer, episode 3 is index
     * 2 and index 7 is requested if it still needs a load.
     */
    private fun handleCurrentEpisode(selectEp: Int?) {
        val selectEpisode = selectEp!!
        scrollToEpisode(selectEpisode)
        val currentItem = adapter?.getEpisodeItem(selectEpisode, hasTrailer)
        val isNetworkConnected = NetUtils.isNetworkAvailable(requireContext())

        if (ShortTvItemUtils.needsLoad(currentItem)) {
            if(NetUtils.isNetworkAvailable(requireContext())) {
                isCurrentEpisodePlayable()
            } else{
                hideLoading()
                showNoNetworkTip()
            }
        } else{
            val currentPositionIndex = toListIndex(selectEpisode)
            val nextIndex = currentPositionIndex + 5
            val nextItem = adapter?.getItemOrNull(nextIndex)

            if(nextItem is ShortTvEpisodeItem) {
                if (ShortTvItemUtils.needsLoad(nextItem)) {
                    requestEpisode(nextItem.getEpisode())
                }
            }
        }

        // Shows a watching-online toast when the previous episode had a download state other than
        // 0, the selected episode has 0, the selected episode is unlocked and the device is
        // online.
        val lastEp = shortTvViewModel.getLastEpisode().value
        if (lastEp != null) {
            val lastItem = adapter?.getEpisodeItem(lastEp, hasTrailer)

            if (currentItem != null && lastItem != null
                && isNetworkConnected && currentItem.isUnlocked() == true && lastItem.getDownloadState() != 0 && currentItem.getDownloadState() == 0) {
                ToastHelper.show(PostDetailR.string.short_tv_watching_online)
            }
        }
    }

    /**
     * The retry button forces a reload and hides this view.
     */
    private fun createEmptyView(context: Context): DefaultView {
        return DefaultView(context, DefaultView.ModelStyle.MODEL_STYLE_NIGHT).apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.setGravity(Gravity.CENTER)
            this.setPadding(0, 0, 0, 0)
            this.setDefaultImageViewVisibility(View.VISIBLE)
            this.setDefaultImage(R.mipmap.ic_no_content)
            this.setDescText(context.getString(R.string.no_content))
            this.setStyle(DefaultView.DefaultViewStyle.STYLE_IMAGE_DESC_BTN)
            this.setBtnVisibility(View.VISIBLE)
            this.setBtnText(context.getString(BaseUiR.string.retry_text))
            this.setBtnClickListener {
                loadPlayList(true)
                this.setVisibility(View.GONE)
            }
            this.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Retry reloads only when the network is back, and shows a toast otherwise; each show, retry
     * and settings tap is reported.
     */
    private fun createNoNetworkView(context: Context): NoNetworkBigView {
        val noNetworkView = NoNetworkBigView(context)
        ViewUtils.adjustStatusBar(noNetworkView)
        val subjectValue = shortTvViewModel.getSubject().value
        val titleText = subjectValue?.title ?: ""
        noNetworkView.showTitle(true, titleText)
        noNetworkView.retry {
            if (NetUtils.isNetworkAvailable(context)) {
                ViewUtils.gone(noNetworkView)
                hideLoading()
                loadPlayList(false)
            } else {
                ToastHelper.show(PostDetailR.string.base_net_err)
            }
            NoNetReport.reportRetry("postdetail_video")
        }
        noNetworkView.goToSetting { NoNetReport.reportSetting("postdetail_video") }
        NoNetReport.reportShow("postdetail_video")
        return noNetworkView
    }

    /**
     * The empty view replaces the list only when the adapter holds no items, and the title bar
     * shows the subject's title.
     */
    private fun showEmptyState() {
        hideLoading()
        if ((adapter?.data) != null && (adapter?.data?.isNotEmpty() == true)) return

        val context = requireContext()
        val emptyView = createEmptyView(context)

        adapter?.setEmptyView(emptyView)
        mViewBinding?.titleLayout?.also {
            val titleText = shortTvViewModel.getSubject().value?.title ?: ""
            it.setTitleText(titleText)
            ViewUtils.visible(it)
        }
    }
    /**
     * Same as the empty state, but with the no-network view and the title bar hidden, since that
     * view shows its own title.
     */
    private fun showNoNetworkState() {
        hideLoading()
        if ((adapter?.data) != null && (adapter?.data?.isNotEmpty() == true)) return

        mViewBinding?.titleLayout?.let {
            ViewUtils.gone(it)
        }

        val context = requireContext()
        val noNetworkView = createNoNetworkView(context)
        adapter?.setEmptyView(noNetworkView)
    }


}
