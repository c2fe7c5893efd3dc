/*
 * Checks connectivity through ConnectivityManager's active network. isConnected uses the
 * application context.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.Utils

/**
 * Whether the device has a connected network.
 */
object NetUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network gives null, which counts as disconnected.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = isNetworkAvailable(Utils.getApp())
}
