/*
 * Hands out one DownloadManager built on the application context. It is rebuilt only when a
 * different application context arrives.
 */
package com.transsnet.downloader.manager

import android.content.Context

/**
 * The app's one download manager.
 */
object DownloadManagerProvider {
    private var instance: DownloadManager? = null

    @Synchronized
    fun getInstance(context: Context): DownloadManager =
        instance?.takeIf { it.context === context.applicationContext }
            ?: DownloadManager(context.applicationContext).also { instance = it }
}
