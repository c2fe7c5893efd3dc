/*
 * An activity that creates a Flutter engine in onCreate and wires the app's common channel and the
 * bottom-banner platform view type into it; its own content is an empty FrameLayout.
 */
package com.transsion.fluttersupport.host

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.transsion.fluttersupport.ad.BookBottomAdViewFactory
import com.transsion.fluttersupport.channel.FlutterCommonChannel
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter screen: an engine with the app's common channel and the bottom banner view factory.
 */
class FlutterHostActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var engine: FlutterEngine
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        engine = FlutterEngine(this)
        FlutterCommonChannel.register(engine)
        engine.platformViewsController.registry.registerViewFactory(BookBottomAdViewFactory.VIEW_TYPE, BookBottomAdViewFactory())
    }
}
