package playerconfig

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
data class PlayerConfig(val useNative: Boolean = false)
