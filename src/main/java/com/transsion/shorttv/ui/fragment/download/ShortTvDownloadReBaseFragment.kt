package com.transsion.shorttv.ui.fragment.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import pagetrack.PageTracker

/**
 * A page of the short-TV download flow: it inflates its binding, then sets up its views, data and
 * observers and is told when it is ready. The flow's view model is shared with the activity.
 */
abstract class ShortTvDownloadReBaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView, so callers of getMViewBinding must handle
     * null.
     */
    private var mViewBinding: VB? = null
    /**
     * Shared with the host activity and the flow's other fragments.
     */
    private val flowViewModel: ShortTvDownloadViewModel by activityViewModels()

    abstract fun getPageName(): String

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    abstract fun initViews()

    abstract fun initData()

    abstract fun initObservers()

    abstract fun onPageReady()

    fun getMViewBinding(): VB? = mViewBinding

    /**
     * Null when the fragment is not attached, because reading an activity view model then would
     * throw.
     */
    fun getDownloadViewModel(): ShortTvDownloadViewModel? = if (isAdded) flowViewModel else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = getViewBinding(inflater)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views come first, then data, then observers, so an observer fires into views that are
        // already set up. onPageReady comes last.
        initViews()
        initData()
        initObservers()
        onPageReady()
    }

    override fun onResume() {
        super.onResume()
        // A page with an empty name is not tracked.
        getPageName().takeIf { it.isNotEmpty() }?.let { PageTracker.onPageResumed(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views while the fragment itself may live on.
        mViewBinding = null
    }
}
