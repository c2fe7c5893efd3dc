package com.transsion.fluttersupport.ad

import android.content.Context
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Creates the bottom banner platform view for the Flutter side, with the creation parameters it
 * sends ("viewId").
 */
class BookBottomAdViewFactory : PlatformViewFactory() {
    /**
     * Arguments that are not a map become an empty map, so BookBottomAdView always receives a map.
     */
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        BookBottomAdView(context, viewId, args as? Map<*, *> ?: emptyMap<String, Any>())

    companion object {
        const val VIEW_TYPE = "book_bottom_ad_view"
    }
}
