/*
 * Builds the no-network page in code: the title, a fixed message, then the two buttons, stacked
 * and centred. The title view has no text until showTitle sets it. retry and goToSetting each
 * attach the caller's action to one button, and a later call replaces the earlier action.
 */
package com.tn.lib.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.transsion.app.R

/**
 * The full-page no-network view: an optional title, the message, a retry button and a button to
 * the network settings.
 */
class NoNetworkBigView(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context)
    /**
     * Property initialisers run before the init block, so both buttons already exist when init
     * adds them.
     */
    private val retryButton = button(context, R.string.retry_text, R.drawable.button_primary)
    private val settingButton = button(context, R.string.go_to_setting, R.drawable.button_secondary)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(ContextCompat.getColor(context, R.color.page_background))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        val message = TextView(context).apply {
            setText(R.string.no_network_title)
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        }
        addView(titleView)
        addView(message)
        addView(retryButton)
        addView(settingButton)
    }

    private fun button(context: Context, text: Int, background: Int) = TextView(context).apply {
        setText(text)
        setBackgroundResource(background)
        setTextColor(ContextCompat.getColor(context, R.color.text_on_primary))
        gravity = Gravity.CENTER
        setPadding(48, 24, 48, 24)
    }

    fun showTitle(show: Boolean, title: String) {
        titleView.visibility = if (show) View.VISIBLE else View.GONE
        titleView.text = title
    }

    fun retry(onRetry: () -> Unit) = retryButton.setOnClickListener { onRetry() }

    /** The settings button opens the network settings and then runs onSetting. */
    fun goToSetting(onSetting: () -> Unit) = settingButton.setOnClickListener {
        // The settings screen is started first and onSetting runs right after, so onSetting does
        // not wait for the user to come back.
        NetworkUtils.openWirelessSettings()
        onSetting()
    }
}
