package com.transsion.web.loader.cache

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logger.Logger
import java.io.File
import java.net.URL

/**
 * Preloads a web page's zip: downloads it off the main thread and keeps it in the cache folder
 * under the page's name only when its MD5 matches.
 */
object WebViewCacheManager {

    /**
     * Named by the MD5 of the page url, so each page has one fixed path under cacheDir/web_zip,
     * and a new preload overwrites it.
     */
    fun cacheFile(context: Context, htmlUrl: String): File =
        File(File(context.cacheDir, "web_zip"), EncryptUtils.encryptMD5ToString(htmlUrl) + ".zip")

    fun preload(context: Context, data: WebViewCacheConfigData) {
        // The application context keeps the background job from holding an activity.
        val target = cacheFile(context.applicationContext, data.htmlUrl)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bytes = URL(data.zipUrl).openStream().use { it.readBytes() }
                // The hex digests are compared ignoring case.
                if (!EncryptUtils.encryptMD5ToString(bytes).equals(data.zipMd5, ignoreCase = true)) {
                    Logger.warn("WebViewCacheManager", "md5 mismatch for ${data.zipUrl}")
                    // A mismatched download is dropped, and any file cached earlier stays.
                    return@launch
                }
                // Creates web_zip on first use.
                target.parentFile?.mkdirs()
                target.writeBytes(bytes)
            } catch (e: Exception) {
                Logger.warn("WebViewCacheManager", "preload ${data.zipUrl} failed: ${e.message}")
            }
        }
    }
}
