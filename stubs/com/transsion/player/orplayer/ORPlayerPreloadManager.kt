package com.transsion.player.orplayer

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
class ORPlayerPreloadManager private constructor() {
    private val preloading = LinkedHashMap<String, Long>()
    var paused = false
        private set

    /** Queues the first windowMs of a url for buffering. */
    @Synchronized
    fun preload(url: String, windowMs: Long) {
        preloading[url] = windowMs
    }

    @Synchronized
    fun markPlaying(url: String) {
        preloading.remove(url)
    }

    @Synchronized
    fun preloadedUrls(): Set<String> = preloading.keys.toSet()

    fun pausePreload() {
        paused = true
    }

    fun resumePreload() {
        paused = false
    }

    @Synchronized
    fun release() {
        preloading.clear()
    }

    companion object {
        private val instance = ORPlayerPreloadManager()

        fun getInstance() = instance
    }
}
