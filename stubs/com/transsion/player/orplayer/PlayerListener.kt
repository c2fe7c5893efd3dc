package com.transsion.player.orplayer

import mediasource.MediaSource

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
interface PlayerListener {
    fun onPrepare(mediaSource: MediaSource)

    fun onPlaying()

    fun onPause()

    fun onCompletion()
}
