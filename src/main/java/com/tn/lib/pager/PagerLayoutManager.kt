package com.tn.lib.pager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import pagercontrol.BasePagerChangeControl

/**
 * A vertical list that shows one page at a time and snaps to it. Its listener hears of the first
 * page laid out, of the page the list settles on, and of each page that leaves the screen.
 */
class PagerLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    private val snapHelper = PagerSnapHelper()
    private var listener: BasePagerChangeControl? = null
    private var scrollEnabled = true
    private var lastDy = 0

    fun setOnViewPagerListener(listener: BasePagerChangeControl) {
        this.listener = listener
    }

    /** A list that may not scroll keeps its page, e.g. while a locked episode is shown. */
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun findCurrentView(): View? = snapHelper.findSnapView(this)

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The snap helper settles each fling or drag on exactly one page.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // Fires whenever the attached child is the only one, as with the first page laid
                // out in an empty list.
                if (childCount == 1) listener?.onInitComplete(child)
            }

            override fun onChildViewDetachedFromWindow(child: View) {
                // Direction comes from the last scroll. dy >= 0, and also no scroll yet, reports
                // true.
                listener?.onPageRelease(lastDy >= 0, getPosition(child), child)
            }
        })
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Pages are reported only once scrolling has stopped, not during a drag.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val view = findCurrentView() ?: return
        val position = getPosition(view)
        // True only on the last item.
        val bottom = position == itemCount - 1
        listener?.onEachPageSelected(position, bottom, view)
        // onEachPageSelected always runs before onPageSelected, even when the same page is chosen
        // again.
        listener?.onPageSelected(position, bottom, view)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Returning 0 consumes nothing, so drags and flings leave the page where it is. lastDy
        // keeps its earlier value.
        if (!scrollEnabled) return 0
        lastDy = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
