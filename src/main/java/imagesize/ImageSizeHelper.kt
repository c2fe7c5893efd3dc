package imagesize

import com.blankj.utilcode.util.ScreenUtils

/**
 * Sizes to ask image servers for.
 */
object ImageSizeHelper {
    /** A full-screen cover: the screen's width in pixels. */
    fun defaultSize(): Int = ScreenUtils.getScreenWidth()
}
