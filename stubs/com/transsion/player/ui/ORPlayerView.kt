package com.transsion.player.ui

import android.content.Context
import android.view.TextureView
import android.widget.FrameLayout
import com.transsion.player.config.RenderType

/** Stand-in for the video player (a renderer and device, not rebuilt here): only the members the app calls. */
class ORPlayerView(context: Context, val renderType: RenderType) : FrameLayout(context) {
    val textureView = TextureView(context)

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
