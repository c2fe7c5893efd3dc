package com.transsion.ad.bidding.nativead

import adconfig.AdConfig
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tornetra.common.base.BaseNative
import com.tornetra.common.bean.TAdNativeInfo
import com.transsion.ad.bidding.base.AdSources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Native ads inside a list: after every insertInterval items of the scene's settings one ad is
 * loaded, a page before the list reaches that position, and handed with its position to the
 * listener, which puts it into the list. Loading runs in the given scope, so it ends with it.
 */
class BiddingListManager {
    private var scope: CoroutineScope? = null
    private var sceneId = ""
    private var interval = 0
    private var nextPosition = -1
    private var loading = false
    private var onAdInsert: ((Int, TAdNativeInfo) -> Unit)? = null

    fun setRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // A child that is being removed has position -1, which onPositionAttached ignores.
                onPositionAttached(recyclerView.getChildAdapterPosition(view))
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setCoroutineScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun setSceneId(sceneId: String) {
        this.sceneId = sceneId
        // With no scene or no interval this is 0, which turns insertion off.
        interval = AdConfig.getScene(sceneId)?.insertInterval ?: 0
        nextPosition = interval
    }

    fun setOnAdInsertListener(listener: (position: Int, nativeAd: TAdNativeInfo) -> Unit) {
        onAdInsert = listener
    }

    private fun onPositionAttached(position: Int) {
        // Loads once a child within one of nextPosition attaches; with interval 5, position 4
        // starts the load. Only one load runs at a time.
        if (interval <= 0 || loading || position < 0 || position + 1 < nextPosition) return
        val scope = scope ?: return
        loading = true
        scope.launch {
            val nativeAd = loadNativeAd()
            // Cleared even when no ad came, so the next attached child tries again.
            loading = false
            if (nativeAd != null) {
                onAdInsert?.invoke(nextPosition, nativeAd)
                // The next slot is interval items after the inserted ad: with interval 5, 5 and
                // then 11.
                nextPosition += interval + 1
            }
        }
    }

    private suspend fun loadNativeAd(): TAdNativeInfo? = suspendCancellableCoroutine { continuation ->
        AdSources.loadFirst(AdConfig.getNetworks(sceneId), { summary, context, network ->
            summary.getNative(context, network, 1)
        }) { ad ->
            val nativeAd = (ad as? BaseNative)?.natives?.firstOrNull()
            // If the scope was cancelled during the load, the ad is destroyed instead of handed
            // on.
            if (continuation.isActive) continuation.resume(nativeAd) else nativeAd?.nativeAdWrapper?.destroy()
        }
    }
}
