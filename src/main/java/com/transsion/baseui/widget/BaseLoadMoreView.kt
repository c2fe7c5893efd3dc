/*
 * Supplies the load-more library with its row: the root is inflated from load_more_view, and each
 * state getter returns one child of that layout by id, which the base class shows or hides per
 * state.
 */
package com.transsion.baseui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.app.R

/**
 * The load-more row of the app's lists: loading, loaded, failed (tap to retry) and end.
 */
class BaseLoadMoreView : com.chad.library.adapter.base.loadmore.BaseLoadMoreView() {
    /**
     * Inflated without attaching, because the RecyclerView adds the row itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.load_more_view, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)
}
