package click

import android.os.SystemClock

/**
 * Tells a repeated click on the same view within the interval from a new one.
 */
object FastClickUtil {
    private var lastViewId = 0
    private var lastClickTime = 0L

    fun isFastClick(viewId: Int, intervalMillis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        // The time is stored even for a fast click, so steady tapping stays fast. With a 500 ms
        // interval, taps at 1000 and 1300 give 300, which counts as fast.
        val fast = viewId == lastViewId && now - lastClickTime in 0 until intervalMillis
        lastViewId = viewId
        lastClickTime = now
        return fast
    }
}
