package imageloader

import android.net.Uri

/**
 * Image urls sized for the screen, and the queue of images to fetch ahead of time.
 */
object ImageHelper {
    /**
     * Keyed by original url and kept in insertion order.
     */
    private val preloadQueue = LinkedHashMap<String, String>()

    /** The url asking the image server for the given size; compress asks for WebP. */
    fun getImageUrl(url: String, width: Int, height: Int, compress: Boolean): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("x-oss-process", "image/resize,w_$width,h_$height" + if (compress) "/format,webp" else "")
            .build().toString()

    /** Queues the sized image of an original url for fetching; each original is queued once. */
    fun preload(imageUrl: String, originUrl: String, size: Int) {
        // A later call for the same original keeps the url queued first.
        preloadQueue.putIfAbsent(originUrl, imageUrl)
    }
}
