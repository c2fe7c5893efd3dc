package com.transsnet.downloader.manager

import android.content.Context
import java.io.File

/**
 * The downloaded short-TV episodes, kept as files downloads/<subjectId>/<ep>.mp4 in the app's
 * files folder.
 */
class DownloadManager(val context: Context) {
    data class DownloadedEpisode(val subjectId: String, val ep: Int, val file: File)

    /**
     * For example, subject "42" and episode 3 give files/downloads/42/3.mp4.
     */
    private fun file(subjectId: String, ep: Int) = File(context.filesDir, "downloads/$subjectId/$ep.mp4")

    /** The address to play an episode from: its downloaded file when there is one, else the given url. */
    fun getPlayUrl(subjectId: String, ep: Int, url: String, callback: (String) -> Unit) {
        val file = file(subjectId, ep)
        /**
         * Only an existing regular file counts. The callback runs at once, on the calling thread.
         */
        callback(if (file.isFile) file.absolutePath else url)
    }

    /**
     * A missing folder gives an empty list. Each subfolder name is a subject id, and files whose
     * name is not a number are skipped.
     */
    fun getDownloadedEpisodes(): List<DownloadedEpisode> =
        File(context.filesDir, "downloads").listFiles().orEmpty().flatMap { dir ->
            dir.listFiles().orEmpty().mapNotNull { f ->
                f.nameWithoutExtension.toIntOrNull()?.let { DownloadedEpisode(dir.name, it, f) }
            }
        }
}
