/*
 * Holds a single text view in text_primary, added in init; setTitleText only replaces its text,
 * and the view keeps FrameLayout's default top-start position.
 */
package com.tn.lib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.transsion.app.R

/**
 * A page's title bar.
 */
class TitleLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val titleView = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.text_primary)) }

    init {
        addView(titleView)
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }
}
