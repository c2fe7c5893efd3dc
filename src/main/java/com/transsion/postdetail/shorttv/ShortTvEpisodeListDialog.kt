/*
 * A grid of five columns lists the view model's current episode items as a snapshot; tapping one
 * calls selectEpisode with its number and closes the dialog.
 */
package com.transsion.postdetail.shorttv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.transsion.app.R
import listitem.ShortTvEpisodeItem

/**
 * The episode list of the playing subject; picking an episode selects it in the play list.
 */
class ShortTvEpisodeListDialog : DialogFragment() {
    private val viewModel: ShortTvPlayListViewModel by activityViewModels()
    /**
     * Read when rows bind, so set it before the dialog shows; when true, episode 0 gets the
     * Trailer label instead of a number.
     */
    private var hasTrailer = false

    fun setHasTrailer(hasTrailer: Boolean) {
        this.hasTrailer = hasTrailer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setTitle(R.string.episode_list_title)
        val adapter = object : BaseQuickAdapter<ShortTvEpisodeItem, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(holder: BaseViewHolder, item: ShortTvEpisodeItem) {
                val label = if (hasTrailer && item.episode == 0) "Trailer" else getString(R.string.episode_number, item.episode)
                // Locked episodes keep their label with a lock symbol appended, and they stay
                // clickable.
                holder.setText(android.R.id.text1, if (item.isUnlocked) label else "$label 🔒")
            }
        }
        // Copied once from the LiveData: later loads do not update the open dialog, and a null
        // value gives an empty grid.
        adapter.setList(viewModel.getEpisodeItems().value.orEmpty())
        adapter.setOnItemClickListener { _, _, position ->
            viewModel.selectEpisode(adapter.getItem(position).episode)
            dismiss()
        }
        // A bare RecyclerView is the dialog's whole content.
        return RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 5)
            this.adapter = adapter
        }
    }
}
