/*
 * Inflates the watch-ad download layout and keeps its root and three text views, so callers reach
 * them without looking them up again.
 */
package binding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.transsion.shorttv.R

/**
 * View binding of layout fragment_short_tv_download_watch_ad.
 */
class FragmentShortTvDownloadWatchAdBinding private constructor(
    private val rootView: LinearLayout,
    val tvWatchAdEp: TextView,
    val btnCancel: TextView,
    val btnWatchAd: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentShortTvDownloadWatchAdBinding {
            // The layout is inflated with no parent, so the caller must add the root itself; the
            // cast fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.fragment_short_tv_download_watch_ad, null, false) as LinearLayout
            // requireViewById throws when an id is missing.
            return FragmentShortTvDownloadWatchAdBinding(
                root,
                root.requireViewById<TextView>(R.id.tvWatchAdEp),
                root.requireViewById<TextView>(R.id.btnCancel),
                root.requireViewById<TextView>(R.id.btnWatchAd),
            )
        }
    }
}
