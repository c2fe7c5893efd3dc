/*
 * Simulates playback on the main looper. prepare looks up the media length from the content
 * server, and play schedules completion after the time still left. While playing, the position is
 * worked out from uptime.
 */
package com.transsion.player.orplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import mediasource.MediaSource
import playerconfig.PlayerConfig
import server.ContentServer

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
class ORPlayer private constructor(val config: PlayerConfig) {
    enum class State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, STOPPED, RELEASED }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = LinkedHashSet<PlayerListener>()
    private var textureView: TextureView? = null
    var dataSource: MediaSource? = null
        private set
    var state = State.IDLE
        private set
    private var position = 0L
    private var playingSince = 0L
    /** The media's length, as the content server gives it; 0 when unknown. */
    private var duration = 0L

    class Builder(private val context: Context) {
        private var config = PlayerConfig()

        fun setConfig(config: PlayerConfig) = apply { this.config = config }

        fun build() = ORPlayer(config)
    }

    fun setTextureView(view: TextureView?) {
        textureView = view
    }

    fun addPlayerListener(listener: PlayerListener) {
        listeners += listener
    }

    fun setDataSource(source: MediaSource) {
        reset()
        dataSource = source
    }

    /** Prepares the data source later on the main looper and tells the listeners. */
    fun prepare() {
        val source = dataSource ?: return
        state = State.PREPARING
        handler.post {
            if (dataSource !== source || state != State.PREPARING) return@post
            duration = ContentServer.durationOf(source.url) ?: 0L
            state = State.PREPARED
            listeners.toList().forEach { it.onPrepare(source) }
        }
    }

    fun play() {
        if (state != State.PREPARED && state != State.PAUSED) return
        state = State.PLAYING
        playingSince = SystemClock.uptimeMillis()
        listeners.toList().forEach { it.onPlaying() }
        if (duration > 0) handler.postDelayed(::complete, duration - position)
    }

    fun pause() {
        if (state != State.PLAYING) return
        position = getCurrentPosition()
        state = State.PAUSED
        handler.removeCallbacksAndMessages(null)
        listeners.toList().forEach { it.onPause() }
    }

    fun seekTo(ms: Long) {
        val playing = state == State.PLAYING
        if (playing) pause()
        position = if (duration > 0) ms.coerceIn(0, duration) else ms.coerceAtLeast(0)
        if (playing) play()
    }

    fun getCurrentPosition(): Long =
        if (state == State.PLAYING) position + SystemClock.uptimeMillis() - playingSince else position

    private fun complete() {
        position = duration
        state = State.COMPLETED
        listeners.toList().forEach { it.onCompletion() }
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        if (state == State.PLAYING) position = getCurrentPosition()
        state = State.STOPPED
    }

    fun reset() {
        handler.removeCallbacksAndMessages(null)
        dataSource = null
        position = 0
        duration = 0
        state = State.IDLE
    }

    fun release() {
        reset()
        listeners.clear()
        state = State.RELEASED
    }
}
