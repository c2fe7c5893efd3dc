/*
 * Shows the download-unlock screen where the user can watch an ad or cancel. Tapping the watch
 * button reports a click and loads a rewarded video ad. If it loads, it is shown; if it fails, an
 * interstitial ad is loaded instead. Every ad close, every interstitial failure and cancel sets
 * the page LiveData to "download_short_tv", and all but cancel first report an ad result to the
 * download view model. Each ad object is destroyed before it is replaced, and again when the
 * fragment is destroyed.
 */
package com.transsion.shorttv.ui.fragment.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import binding.FragmentShortTvDownloadWatchAdBinding
import click.FastClickUtil
import com.blankj.utilcode.util.Utils
import com.tornetra.common.bean.TAdErrorCode
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.shorttv.R
import interstitial.InterstitialAdBidding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.AdBiddingListener
import report.DownloadUnlockConfig
import report.ShortTvReportHelper
import rewarded.RewardedAdBidding

class ShortTVDownloadReWatchADFragment :
    ShortTvDownloadReBaseFragment<FragmentShortTvDownloadWatchAdBinding>() {
    companion object {
        fun createInstance(): ShortTVDownloadReWatchADFragment =
            ShortTVDownloadReWatchADFragment()
    }

    /**
     * Created lazily, so no report helper exists until the first watch click.
     */
    private val helper by lazy { createHelper() }
    /**
     * Replaced on every watch tap; the previous instance is destroyed first in loadVideoAd.
     */
    private var videoAd: RewardedAdBidding? = null

    override fun getPageName(): String {
        return ""
    }

    /**
     * One listener instance is shared by every RewardedAdBidding this fragment creates.
     */
    private val videoListener = object : AdBiddingListener() {
        override fun onError(errorCode: TAdErrorCode?) {
            super.onError(errorCode)
            // Fall back to an interstitial ad when the video ad fails
            loadInterstitialAd()
        }

        override fun onLoad(maxEcpmObject: BiddingIntermediateMaterialBean?) {
            super.onLoad(maxEcpmObject)
            // The show call runs on Dispatchers.Main inside lifecycleScope, so it is cancelled if
            // the fragment's lifecycle is destroyed before it runs.
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    videoAd?.showAd(activity, maxEcpmObject)
                }
            }
        }

        override fun onClose(maxEcpmObject: BiddingIntermediateMaterialBean?) {
            super.onClose(maxEcpmObject)
            // The result depends on whether onReward fired before close: reward then close reports
            // "ad_success", close alone reports "ad_cancel".
            if (isAdWatched) {
                getDownloadViewModel()?.reportAdResult("ad_success")
            } else {
                getDownloadViewModel()?.reportAdResult("ad_cancel")
            }
            isAdWatched = false
            // The page switch happens on every close, rewarded or not.
            getDownloadViewModel()?.getPageLiveData()?.setValue("download_short_tv")
        }

        // This flag lives on the listener object, which is created once per fragment; each close
        // clears it, so every video earns its own reward.
        private var isAdWatched = false
        override fun onReward(maxEcpmObject: BiddingIntermediateMaterialBean?) {
            super.onReward(maxEcpmObject)
            isAdWatched = true
        }
    }
    private var interstitialAd: InterstitialAdBidding? = null

    private val interstitialListener = object : AdBiddingListener() {
        // No further fallback: a failed interstitial reports "ad_load_fail" and leaves the screen.
        override fun onError(errorCode: TAdErrorCode?) {
            super.onError(errorCode)
            getDownloadViewModel()?.reportAdResult("ad_load_fail")
            getDownloadViewModel()?.getPageLiveData()?.setValue("download_short_tv")
        }

        override fun onLoad(maxEcpmObject: BiddingIntermediateMaterialBean?) {
            super.onLoad(maxEcpmObject)
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    interstitialAd?.showAd(activity, maxEcpmObject)
                }
            }
        }

        // With no reward callback here, any interstitial close counts as "ad_success".
        override fun onClose(maxEcpmObject: BiddingIntermediateMaterialBean?) {
            super.onClose(maxEcpmObject)
            getDownloadViewModel()?.reportAdResult("ad_success")
            getDownloadViewModel()?.getPageLiveData()?.setValue("download_short_tv")
        }
    }

    private fun createHelper() = ShortTvReportHelper()

    /**
     * Called only from the video listener's onError.
     */
    private fun loadInterstitialAd() {
        interstitialAd?.destroy()
        interstitialAd = InterstitialAdBidding().apply {
            setSceneId("ShortTvInterstitialScene")
        }
        // The listener is attached before loadAd starts, so onLoad and onError reach it.
        interstitialAd?.setListener(interstitialListener)
        lifecycleScope.launch {
            interstitialAd?.loadAd()
        }
    }

    private fun loadVideoAd() {
        videoAd?.destroy()
        videoAd = RewardedAdBidding().apply {
            setSceneId("ShortTvVideoScene")
        }
        videoAd?.setListener(videoListener)
        lifecycleScope.launch {
            videoAd?.loadAd()
        }
    }

    override fun onPageReady() {
    }

    fun updateEpisodeText() {
        // Plain let, not ?.let, so a null LiveData value still reaches the block; null or "" falls
        // back to the configured count, e.g. a count of 3 gives "3".
        val episodeNumber = getDownloadViewModel()?.getEpisodeCountLiveData()?.value.let {
            if (it.isNullOrEmpty()) DownloadUnlockConfig.getWatchAdEpisodeCount().toString() else it
        }
        getMViewBinding()?.tvWatchAdEp?.text = Utils.getApp()
            .getString(
                R.string.short_tv_download_watch_ad_ep,
                episodeNumber
            )
    }

    override fun initViews() {
        updateEpisodeText()
        // Cancel switches the page without reporting any ad result.
        getMViewBinding()?.btnCancel?.setOnClickListener {
            getDownloadViewModel()?.getPageLiveData()?.value = "download_short_tv"
        }
        getMViewBinding()?.btnWatchAd?.setOnClickListener { view ->
            if (FastClickUtil.isFastClick(view.id, 1000L)) {
                return@setOnClickListener
            }
            // The click is reported only when a subject id is present; the ad loads either way.
            getDownloadViewModel()?.getSubjectIdLiveData()?.value?.let {
                helper.reportClick(
                    it,
                    "dialog_minitv_download_unlock",
                    "1"
                )
            }
            loadVideoAd()
        }
    }

    override fun initData() {
    }

    override fun initObservers() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getViewBinding(inflater: LayoutInflater): FragmentShortTvDownloadWatchAdBinding {
        return FragmentShortTvDownloadWatchAdBinding.inflate(inflater)
    }

    /**
     * Releases whichever ad objects are still held.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoAd?.destroy()
        interstitialAd?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes the label when the fragment is shown again, since the episode count LiveData
        // may have changed while it was hidden.
        if (!hidden) {
            updateEpisodeText()
        }
    }
}
