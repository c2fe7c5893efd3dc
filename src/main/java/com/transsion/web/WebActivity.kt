package com.transsion.web

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The in-app web page (route "/web/web"): a WebView that loads the "url" extra, under a title bar
 * with the page's title when "tool_bar" is true.
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing url extra becomes an empty string.
        val url = intent.getStringExtra("url").orEmpty()
        val toolbar = Toolbar(this).apply {
            // The url stands as the title until the page reports its own.
            title = url
            // Hidden unless "tool_bar" is passed as true; a missing extra counts as false.
            visibility = if (intent.getBooleanExtra("tool_bar", false)) View.VISIBLE else View.GONE
        }
        val webView = WebView(this)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title from the page leaves the toolbar with no title.
                toolbar.title = title
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            // Added after the toolbar, so it fills the height left below it.
            addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        webView.loadUrl(url)
    }
}
