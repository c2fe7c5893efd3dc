/*
 * A page for one episode. bind sets the title and lock state from the item. The shared player
 * arrives later through setPlayer and setVideoUrl. Each player callback and query first checks
 * isMine, which holds only while the player's data source url equals the url this page was given.
 * A page therefore acts only on the episode it owns, and it cannot start playing until setVideoUrl
 * has been called. setPagerLayoutManager reads the bound item, so bind has to come first.
 */
package com.transsion.postdetail.shorttv.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tn.lib.pager.PagerLayoutManager
import com.transsion.app.R
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.PlayerListener
import com.transsion.player.ui.ORPlayerView
import com.transsion.postdetail.shorttv.ShortTvPlayListViewModel
import listitem.ShortTvEpisodeItem
import logger.Logger
import mediasource.MediaSource

/**
 * One episode page: the player's container, the episode's title, the episode-list button and, for
 * a locked episode, the unlock offer (which also stops the list from scrolling past it). It plays
 * its episode when the shared player has prepared its url.
 */
class ShowTvVideoItemView(context: Context) : FrameLayout(context), PlayerListener {
    /**
     * The player's view goes into this container through getPlayerContainer. It is added first in
     * init, so it is drawn beneath the title block and the unlock button.
     */
    private val playerContainer = FrameLayout(context)
    private val titleView = text(context)
    private val episodesButton = text(context).apply {
        setText(R.string.episode_list_title)
        setBackgroundResource(R.drawable.button_secondary)
    }
    private val unlockButton = text(context).apply {
        setText(R.string.episode_locked)
        setBackgroundResource(R.drawable.button_primary)
    }
    private var item: ShortTvEpisodeItem? = null
    private var viewModel: ShortTvPlayListViewModel? = null
    private var player: ORPlayer? = null
    /**
     * Null until setVideoUrl. While it is null, isMine is false, so getProgress returns 0 and
     * prepare, pause and completion events are ignored.
     */
    private var videoUrl: String? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.page_background))
        addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(episodesButton)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        addView(unlockButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * setPadding takes raw pixels, so these paddings do not scale with screen density.
     */
    private fun text(context: Context) = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        setPadding(24, 12, 24, 12)
    }

    fun bind(
        item: ShortTvEpisodeItem,
        viewModel: ShortTvPlayListViewModel,
        subjectTitle: String?,
        onUnlock: () -> Unit,
        onEpisodeList: () -> Unit,
    ) {
        this.item = item
        this.viewModel = viewModel
        val episode = context.getString(R.string.episode_number, item.episode)
        // With a subject title the two parts are joined by " · ". Without one, only the episode
        // text shows.
        titleView.text = if (subjectTitle != null) "$subjectTitle · $episode" else episode
        // GONE rather than INVISIBLE, so an unlocked episode's page keeps no empty space for the
        // button.
        unlockButton.visibility = if (item.isUnlocked) View.GONE else View.VISIBLE
        // Listeners are replaced on each bind, so a reused view calls only the latest callbacks.
        unlockButton.setOnClickListener { onUnlock() }
        episodesButton.setOnClickListener { onEpisodeList() }
    }

    fun getPlayerContainer(): FrameLayout = playerContainer

    fun onItemSelected() {
        Logger.d("ShowTvVideoItemView", "selected ep ${item?.episode}")
    }

    fun setPlayer(player: ORPlayer, playerView: ORPlayerView) {
        this.player = player
    }

    /** A locked episode stops the list on itself until it is unlocked. */
    fun setPagerLayoutManager(pagerLayoutManager: PagerLayoutManager) {
        // isUnlocked != false is true for an unlocked item and also before any bind (item null).
        // Scrolling is turned off only for a bound, locked episode.
        pagerLayoutManager.setScrollEnabled(item?.isUnlocked != false)
    }

    fun videoStartPrepare(sessionKey: String) {
        Logger.d("ShowTvVideoItemView", "prepare ep ${item?.episode}, session $sessionKey")
    }

    fun setVideoUrl(url: String) {
        videoUrl = url
    }

    /**
     * Both checks are needed. Without the null check, a page with no url would match a player that
     * has no data source url.
     */
    private fun isMine() = videoUrl != null && player?.dataSource?.url == videoUrl

    /** How far this page's episode has played, in milliseconds; 0 when the player plays another. */
    fun getProgress(): Long = if (isMine()) player?.getCurrentPosition() ?: 0 else 0

    fun app2Background() {
        // Pauses only when the player holds this page's url, so another page's playback is left
        // alone.
        if (isMine()) player?.pause()
    }

    /** The prepared episode plays from its start offset, if one was asked for. */
    override fun onPrepare(mediaSource: MediaSource) {
        if (!isMine()) return
        // If there is no item, no view model or no start offset, the seek is skipped and playback
        // begins wherever the player stands.
        item?.let { viewModel?.takeStartProgress(it.episode) }?.let { player?.seekTo(it) }
        player?.play()
    }

    override fun onPlaying() {}

    override fun onPause() {}

    override fun onCompletion() {
        // Completion is reported only for this page's own episode.
        if (isMine()) viewModel?.onPlayCompleted()
    }
}
