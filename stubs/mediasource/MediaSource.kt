package mediasource

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
data class MediaSource(val key: String, val url: String)
