/*
 * Binding for short_tv. inflate builds the layout detached and looks up the list, the loading bar
 * and the title bar by id.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.tn.lib.view.TitleLayout
import com.transsion.app.R

/**
 * View binding of layout short_tv: the episode list, the loading bar and the title bar.
 */
class ShortTvBinding private constructor(
    private val rootView: FrameLayout,
    val recyclerView: RecyclerView,
    val progressBar: ProgressBar,
    val titleLayout: TitleLayout,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ShortTvBinding {
            // With a null parent, the root's own layout_ attributes are not applied. The caller
            // must attach the root itself.
            val root = inflater.inflate(R.layout.short_tv, null, false) as FrameLayout
            return ShortTvBinding(root, root.requireViewById<RecyclerView>(R.id.recyclerView), root.requireViewById<ProgressBar>(R.id.progressBar), root.requireViewById<TitleLayout>(R.id.titleLayout))
        }
    }
}
