package com.transsnet.downloader.manager

import android.content.Context

/**
 * The app's one download manager.
 */
object DownloadManagerProvider {
    private var instance: DownloadManager? = null

    @Synchronized
    fun getInstance(context: Context): DownloadManager =
        instance ?: DownloadManager(context.applicationContext).also { instance = it }
}
