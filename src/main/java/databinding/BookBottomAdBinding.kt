/*
 * Binding for book_bottom_ad. inflate builds the layout, attaches it to the parent only if asked,
 * and looks up the ad container by its id.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.transsion.app.R

/**
 * View binding of layout book_bottom_ad: the root and the banner's container.
 */
class BookBottomAdBinding private constructor(
    private val rootView: ConstraintLayout,
    val adContainer: RelativeLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookBottomAdBinding {
            // Inflating with attach false returns the layout's own root, not the parent, while
            // still using the parent for layout params.
            val root = inflater.inflate(R.layout.book_bottom_ad, parent, false) as ConstraintLayout
            if (attachToParent) parent?.addView(root)
            // requireViewById throws if the layout has no view with this id.
            return BookBottomAdBinding(root, root.requireViewById<RelativeLayout>(R.id.adContainer))
        }
    }
}
