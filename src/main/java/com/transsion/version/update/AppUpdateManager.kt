package com.transsion.version.update

import android.app.Activity
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logger.Logger
import server.UpdateServer

/**
 * Asks the update server for the newest version of the app and tells the caller whether it is
 * newer than the installed one (null when the server has no answer).
 */
class AppUpdateManager private constructor() {

    fun checkUpdate(
        activity: Activity,
        scene: String,
        callback: (Boolean?) -> Unit,
        appName: String,
        channel: String,
        manual: Boolean,
    ) {
        // Read on the calling thread before the request. PackageInfoCompat gives the full long
        // version code on every API level.
        val installed = PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0),
        )
        // The callback runs on the main thread; only the server call moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            val latest = withContext(Dispatchers.IO) { UpdateServer.latestVersionCode(appName, channel) }
            Logger.logInfo("AppUpdateManager", "$scene: installed $installed, latest $latest, manual $manual")
            // True only when the server's code is higher (installed 120, latest 121 gives true);
            // equal gives false, no answer gives null.
            callback(latest?.let { it > installed })
        }
    }

    companion object {
        /**
         * One instance for the whole app.
         */
        private val instance = AppUpdateManager()

        fun getInstance() = instance
    }
}
