package com.transsion.shorttv.ui.fragment.download

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.transsion.baselib.report.ReportHelper

/**
 * The download flow's state, shared by its pages: which page shows, the subject and how many
 * episodes a watched ad unlocks; the watch-ad page reports its result here.
 */
class ShortTvDownloadViewModel : ViewModel() {
    /**
     * The name of the page to show; the watch-ad activity finishes on "download_short_tv".
     */
    private val page = MutableLiveData<String>()
    /**
     * Kept as a string, as it is read from the intent extra.
     */
    private val episodeCount = MutableLiveData<String>()
    private val subjectId = MutableLiveData<String>()

    fun getPageLiveData() = page

    fun getEpisodeCountLiveData() = episodeCount

    fun getSubjectIdLiveData() = subjectId

    fun reportAdResult(result: String) =
        ReportHelper.report("download_watch_ad", mapOf("subject_id" to subjectId.value, "result" to result))
}
