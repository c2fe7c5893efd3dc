package com.transsion.shorttv.provider.unlock

import android.content.Context

/**
 * Unlocks short-TV episodes by having the user watch an ad; the result reaches the callback once.
 */
interface AdUnlockRequest {
    fun unlock(context: Context, params: UnlockParams, callback: UnlockCallback)
}

/** Which episodes of which subject the ad unlocks. */
data class UnlockParams(val subjectId: String, val episodes: Set<Int>)

/**
 * Receives the result of an unlock request.
 */
fun interface UnlockCallback {
    fun onResult(result: UnlockResult)
}

sealed class UnlockResult {
    /**
     * Every result carries the request's params, so a caller can tell which subject and episodes
     * it is about, even with several requests out.
     */
    abstract val params: UnlockParams
}

/** The ad was watched to the end. */
data class UnlockSuccess(override val params: UnlockParams) : UnlockResult()

/** The ad was closed before it rewarded. */
data class UnlockNotRewarded(override val params: UnlockParams) : UnlockResult()

/** No ad could be loaded or shown. */
data class UnlockError(override val params: UnlockParams) : UnlockResult()

/** The ad failed with the ad's error code and message. */
data class UnlockFailure(val errorCode: Int, val errorMessage: String?, override val params: UnlockParams) : UnlockResult() {
    companion object {
        fun defaultErrorCode() = -1
    }
}
