/*
 * Backs a full-page player list of ShortTvListItem: each row's type comes from the item, ad rows
 * get an empty FrameLayout and episodes a ShowTvVideoItemView. Episode rows bind with the
 * activity-scoped play-list view model, which the unlock and episode-list callbacks go through;
 * getEpisodePosition maps an episode number to a row.
 */
package com.transsion.postdetail.shorttv.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.ad.bidding.base.AdSources
import com.transsion.baselib.report.ReportHelper
import com.transsion.postdetail.shorttv.BaseFragment
import com.transsion.postdetail.shorttv.ShortTvPlayListViewModel
import com.transsion.postdetail.shorttv.widget.ShowTvVideoItemView
import listitem.ShortTvAdItem
import listitem.ShortTvEpisodeItem
import listitem.ShortTvListItem

/**
 * The short-TV player list, one full page per item: episodes as ShowTvVideoItemView, native ads as
 * the ad source's native view; more episodes load at the end.
 */
class ShortTvAdapter(
    data: ArrayList<ShortTvListItem>,
    private val fragment: BaseFragment<*>,
    private val showSubjectTitle: Boolean,
    private val contentId: String,
    private val itemType: String,
) : BaseQuickAdapter<ShortTvListItem, BaseViewHolder>(0, data), LoadMoreModule {

    /**
     * Scoped to the activity, so the adapter shares the view model with the fragment and the
     * episode list dialog; lazy because requireActivity needs the fragment attached.
     */
    private val viewModel by lazy { ViewModelProvider(fragment.requireActivity()).get(ShortTvPlayListViewModel::class.java) }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = if (viewType == ShortTvListItem.TYPE_AD) FrameLayout(parent.context) else ShowTvVideoItemView(parent.context)
        // Both sides are MATCH_PARENT, so each row fills the list like a page.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: ShortTvListItem) {
        when (item) {
            is ShortTvEpisodeItem -> (holder.itemView as ShowTvVideoItemView).bind(
                item,
                viewModel,
                if (showSubjectTitle) viewModel.getSubject().value?.title else null,
                onUnlock = {
                    ReportHelper.report("click", mapOf("subject_id" to contentId, "item_type" to itemType, "click_type" to "unlock"))
                    viewModel.unlockEpisode(fragment.requireActivity(), item.episode)
                },
                onEpisodeList = { fragment.showEpisodeList() },
            )
            is ShortTvAdItem -> {
                val container = holder.itemView as FrameLayout
                // Rows are recycled, so the previous ad's view is cleared before binding; an
                // unknown ad source leaves the row empty.
                container.removeAllViews()
                val viewHolder = AdSources.get(item.nativeAd.adSource)?.nativeViewHolder ?: return
                viewHolder.bindNativeAd(container, item.nativeAd)?.let { container.addView(it) }
            }
        }
    }

    /**
     * Payload updates rebind the whole row rather than applying partial changes.
     */
    override fun convert(holder: BaseViewHolder, item: ShortTvListItem, payloads: List<Any>) = convert(holder, item)

    /** The list position of an episode, or -1; the position it takes in a list without gaps is tried first. */
    fun getEpisodePosition(ep: Int, hasTrailer: Boolean): Int {
        // Without a trailer, episode 1 sits at row 0, so ep 3 is tried at row 2; with one, episode
        // 0 is row 0 and ep 3 is tried at row 3.
        val expected = if (hasTrailer) ep else ep - 1
        if ((data.getOrNull(expected) as? ShortTvEpisodeItem)?.episode == ep) return expected
        // Ad rows shift episodes past their expected slot, so this scan covers them; it returns -1
        // when the episode is missing.
        return data.indexOfFirst { it is ShortTvEpisodeItem && it.episode == ep }
    }

    fun getEpisodeItem(ep: Int, hasTrailer: Boolean): ShortTvEpisodeItem? =
        data.getOrNull(getEpisodePosition(ep, hasTrailer)) as? ShortTvEpisodeItem
}
