/*
 * Builds its three children in code and stacks them centred; the style given at construction fixes
 * the colours for good, while the setters change the image, text and button later. setStyle and
 * setBtnVisibility both write the button's visibility, so whichever runs last wins.
 */
package com.tn.lib.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.transsion.app.R

/**
 * A page's default content when it has nothing to show: an image, a text and a button, in the day
 * or night style.
 */
class DefaultView(context: Context, modelStyle: ModelStyle) : LinearLayout(context) {
    enum class ModelStyle { MODEL_STYLE_DAY, MODEL_STYLE_NIGHT }

    enum class DefaultViewStyle { STYLE_IMAGE_DESC, STYLE_IMAGE_DESC_BTN }

    private val imageView = ImageView(context)
    private val descView = TextView(context)
    private val button = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Day and night swap the same two colours: night puts text_primary text on
        // page_background, and day does the reverse.
        val night = modelStyle == ModelStyle.MODEL_STYLE_NIGHT
        setBackgroundColor(ContextCompat.getColor(context, if (night) R.color.page_background else R.color.text_primary))
        descView.setTextColor(ContextCompat.getColor(context, if (night) R.color.text_primary else R.color.page_background))
        button.setBackgroundResource(R.drawable.button_primary)
        button.setTextColor(ContextCompat.getColor(context, R.color.text_on_primary))
        button.gravity = Gravity.CENTER
        // The padding is in pixels, not dp, so the button's size changes with screen density.
        button.setPadding(48, 24, 48, 24)
        addView(imageView)
        addView(descView)
        addView(button)
    }

    fun setDefaultImageViewVisibility(visibility: Int) {
        imageView.visibility = visibility
    }

    fun setDefaultImage(resId: Int) = imageView.setImageResource(resId)

    fun setDescText(text: String) {
        descView.text = text
    }

    fun setStyle(style: DefaultViewStyle) {
        // Only STYLE_IMAGE_DESC_BTN shows the button; STYLE_IMAGE_DESC removes it from the layout
        // with GONE.
        button.visibility = if (style == DefaultViewStyle.STYLE_IMAGE_DESC_BTN) View.VISIBLE else View.GONE
    }

    fun setBtnVisibility(visibility: Int) {
        button.visibility = visibility
    }

    fun setBtnText(text: String) {
        button.text = text
    }

    fun setBtnClickListener(listener: OnClickListener) = button.setOnClickListener(listener)
}
