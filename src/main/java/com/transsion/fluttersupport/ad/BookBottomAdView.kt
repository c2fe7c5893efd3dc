/*
 * Shows a bottom banner ad inside a Flutter platform view. On creation it makes the layout
 * transparent, sizes the banner from the screen width, asks AdManager to load it into the
 * container and subscribes to process lifecycle events. Process start and stop begin and cancel a
 * coroutine loop that refreshes the banner at the interval AdConfig gives for the same scene.
 * dispose stops that loop, cancels the scope, unsubscribes, releases the ad and clears the views.
 */
package com.transsion.fluttersupport.ad

import adconfig.AdConfig
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.ScreenUtils
import databinding.BookBottomAdBinding
import io.flutter.plugin.platform.PlatformView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logger.Logger

/**
 * 底部广告 PlatformView 实现
 */

class BookBottomAdView(
    context: Context,
    private val platformViewId: Int,
    creationParams: Map<*, *>
) : PlatformView, LifecycleObserver {

    /**
     * Runs on the main dispatcher, so every refresh call reaches the ad container on the UI
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the running refresh loop, or null when none is running.
     */
    private var refreshJob: Job? = null
    private val binding = BookBottomAdBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Falls back to 0 when "viewId" is missing or is not an Int.
     */
    private val adViewId: Int = creationParams["viewId"] as? Int ?: 0
    private val rootView: ConstraintLayout = binding.root
    private var bannerHeight = 64f// 广告高度
    init {
        // 设置PlatformView背景为透明
        rootView.setBackgroundColor(Color.TRANSPARENT)
        // 设置广告容器背景为透明
        binding.adContainer.setBackgroundColor(Color.TRANSPARENT)
        // Replaces the 64f default with 15% of the screen width. For example, 800 gives 120.
        bannerHeight = ScreenUtils.getScreenWidth() * 0.15f

        Logger.debug("BookBottomAdViewFactory, platformViewId = $platformViewId, adViewId = $adViewId, bannerHeight: $bannerHeight")

        loadAd()
        // If the process is already started, adding the observer delivers ON_START at once, which
        // begins auto refresh.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * 加载广告
     */
    private fun loadAd() {
        AdManager.loadBannerAd("NovelReaderBottomBannerScene", adViewId, binding.adContainer, bannerHeight)
    }


    override fun getView(): ConstraintLayout = rootView

    override fun dispose() {
        Logger.debug("BookBottomAdView --> dispose() --> platformViewId = $platformViewId, adViewId = $adViewId")
        cancelAutoRefresh()
        // Cancelling the scope also stops any coroutine launched later, so a late ON_START cannot
        // restart refreshing.
        scope.cancel()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // Uses the same scene name and adViewId as loadAd so the matching ad is released.
        AdManager.releaseAd("NovelReaderBottomBannerScene",adViewId)
        // View removal errors are only logged, so dispose still reaches its final log.
        try {
            binding.adContainer.removeAllViews()
            rootView.removeAllViews()
        } catch (e: Exception) {
            Logger.logError("BookBottomAdView --> dispose() --> removeAllViews error: ${e.message}")
        }
        Logger.debug("BookBottomAdView --> dispose() --> completed, platformViewId = $platformViewId")
    }

    /**
     * The interval is in seconds and the first refresh waits one full interval; for example, 30
     * refreshes every 30000 ms. Zero or a negative value starts no loop.
     */
    fun startAutoRefresh(){
        val time = AdConfig.getRefreshTime("NovelReaderBottomBannerScene")
        Logger.debug("startAutoRefresh $time")
        if(time>0){
            refreshJob = scope.launch {
                delay(time * 1000L)
                //循环call位于主线程，time秒循环，刷新广告
                    while (true){
                        AdManager.refreshBannerAd("NovelReaderBottomBannerScene", adViewId, binding.adContainer, bannerHeight)
                        Logger.debug("自动刷新广告")
                        delay(time * 1000L)
                    }

            }
        }
    }

    /**
     * Does nothing when no loop is running.
     */
    fun cancelAutoRefresh(){
        refreshJob?.cancel()
        refreshJob = null
    }


    /**
     * Process stop pauses refreshing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        cancelAutoRefresh()
    }

    /**
     * Process start resumes refreshing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        startAutoRefresh()
    }
}
