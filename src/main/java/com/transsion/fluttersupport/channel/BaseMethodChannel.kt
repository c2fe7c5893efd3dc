package com.transsion.fluttersupport.channel

import io.flutter.plugin.common.MethodChannel

/**
 * A Flutter method channel of the app: its name and the handler of its calls.
 */
abstract class BaseMethodChannel {
    /**
     * This name must match the channel name the Flutter side opens.
     */
    abstract fun getChannelName(): String

    abstract fun getMethodCallHandler(): MethodChannel.MethodCallHandler
}
