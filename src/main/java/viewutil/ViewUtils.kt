package viewutil

import android.view.View
import com.blankj.utilcode.util.BarUtils

/**
 * Small view helpers.
 */
object ViewUtils {
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }

    /** Moves the view's content below the status bar. */
    fun adjustStatusBar(view: View) {
        // Adds to the current top padding, so a second call on the same view pads it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + BarUtils.getStatusBarHeight(), view.paddingRight, view.paddingBottom)
    }
}
