package pagercontrol

import android.view.View

/**
 * What a one-page-at-a-time list tells about its pages: the first page laid out, a page selected
 * (and each selection), a page released.
 */
abstract class BasePagerChangeControl {
    /**
     * Every callback's view is nullable, so implementations must handle null.
     */
    abstract fun onInitComplete(view: View?)

    abstract fun onPageSelected(position: Int, bottom: Boolean, view: View?)

    abstract fun onEachPageSelected(position: Int, bottom: Boolean, view: View?)

    abstract fun onPageRelease(isNext: Boolean, position: Int, view: View?)
}
