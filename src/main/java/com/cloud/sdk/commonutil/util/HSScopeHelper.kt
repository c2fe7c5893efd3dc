package com.cloud.sdk.commonutil.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the ad sources' blocking work off the main thread.
 */
object HSScopeHelper {
    /**
     * Makes a new thread when none is idle. Idle threads end after a minute.
     */
    private val background: ExecutorService = Executors.newCachedThreadPool()

    fun runInBackground(runnable: Runnable) {
        background.execute(runnable)
    }
}
