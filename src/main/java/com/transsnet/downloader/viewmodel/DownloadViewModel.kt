/*
 * Loads the downloaded-episode list once, when the view model is created. The folder scan runs on
 * the IO dispatcher and the result lands in LiveData.
 */
package com.transsnet.downloader.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.transsnet.downloader.manager.DownloadManager
import com.transsnet.downloader.manager.DownloadManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The downloaded episodes, read off the main thread when the view model is made.
 */
class DownloadViewModel : ViewModel() {
    private val downloaded = MutableLiveData<List<DownloadManager.DownloadedEpisode>>()

    init {
        viewModelScope.launch {
            // Setting value directly works because viewModelScope resumes on the main thread after
            // withContext. Observers get nothing until the scan finishes.
            downloaded.value = withContext(Dispatchers.IO) {
                DownloadManagerProvider.getInstance(Utils.getApp()).getDownloadedEpisodes()
            }
        }
    }

    fun getDownloadedList(): LiveData<List<DownloadManager.DownloadedEpisode>> = downloaded
}
