package com.transsion.fluttersupport.channel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Asks the home screen to switch its tab: the requested tab (code and id) is published to the
 * home's observers.
 */
class HomeTabSwitchEvent private constructor() {
    private val tab = MutableLiveData<Pair<String, Int>>()

    val switchTab: LiveData<Pair<String, Int>> get() = tab

    fun switchHomeTab(tabCode: String, tabId: Int) {
        // Set through value, so this must run on the main thread; observers only see the latest
        // requested tab.
        tab.value = tabCode to tabId
    }

    companion object {
        private val instance = HomeTabSwitchEvent()

        fun getInstance() = instance
    }
}
