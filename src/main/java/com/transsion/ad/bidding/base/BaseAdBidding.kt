/*
 * loadAd clears the last round and starts every network of the scene: a source with a price query
 * loads once its query succeeds, the others load at once, and each load or failure is counted once
 * by answer. When pending counts down to 0, answer keeps the loaded ad of highest price, reports
 * win and loss to held bids, destroys the rest and hands the winner to the listener, where it
 * stays for showAd until the next loadAd or destroy.
 */
package com.transsion.ad.bidding.base

import adconfig.AdConfig
import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.tornetra.common.base.BaseAd
import com.tornetra.common.base.BaseQueryPrice
import com.tornetra.common.bean.Network
import com.tornetra.common.bean.TAdErrorCode
import com.tornetra.common.interfacz.IBaseAdSummary
import com.tornetra.common.interfacz.IBidWithNotify
import com.tornetra.common.interfacz.QueryPriceListener
import com.tornetra.common.interfacz.TAdListener
import listener.AdBiddingListener
import logger.Logger
import java.lang.ref.WeakReference

/**
 * One bidding round for a scene's full-screen ad: every network of the scene loads at once (a
 * source with real-time bidding asks its price first); when all have answered, the highest price
 * that loaded wins and reaches the listener's onLoad, the others are destroyed. showAd() shows the
 * winner; its close and reward reach the listener.
 */
abstract class BaseAdBidding {
    private var sceneId = ""
    private var listener: AdBiddingListener? = null
    private var activity: WeakReference<Activity>? = null
    private val ads = mutableListOf<BaseAd>()
    private val loaded = mutableListOf<BaseAd>()
    /**
     * Networks that already answered this round; Network has no equals of its own, so each object
     * counts once.
     */
    private val answered = mutableSetOf<Network>()
    private val bids = mutableMapOf<BaseAd, IBidWithNotify>()
    private val queries = mutableListOf<BaseQueryPrice>()
    /**
     * Networks yet to answer; it is 0 outside a round, which makes answer drop late events.
     */
    private var pending = 0
    private var lastError: TAdErrorCode? = null
    private var winner: BiddingIntermediateMaterialBean? = null

    protected abstract fun createAd(summary: IBaseAdSummary, context: Context, network: Network): BaseAd?

    protected abstract fun show(ad: BaseAd, activity: Activity)

    fun setSceneId(sceneId: String) {
        this.sceneId = sceneId
    }

    fun setListener(listener: AdBiddingListener?) {
        this.listener = listener
    }

    /** The activity to show on when showAd gets none. */
    fun setActivity(activity: Activity?) {
        // Held weakly so the activity is not kept alive; once it is collected, showAd without an
        // activity reports a show error.
        this.activity = activity?.let { WeakReference(it) }
    }

    fun loadAd() {
        // Destroys the previous round's ads and queries, including a winner not yet shown.
        release()
        val networks = AdConfig.getNetworks(sceneId)
        if (networks.isEmpty()) {
            listener?.onError(TAdErrorCode(TAdErrorCode.ERROR_AD_REQUEST_FAILED.errorCode, "no network for scene $sceneId"))
            return
        }
        // Set before any load starts, since load can answer at once and an answer arriving with
        // pending at 0 would be dropped.
        pending = networks.size
        networks.forEach { network ->
            val summary = AdSources.get(network.source)
            val queryPrice = summary?.queryPrice
            // An unknown source number also lands here, and load then answers with an error.
            if (summary == null || queryPrice == null) {
                load(summary, network)
                return@forEach
            }
            queries += queryPrice
            queryPrice.setQueryPriceListener(object : QueryPriceListener {
                // The list given is not read; load uses the network itself and whatever bidInfo it
                // carries by then.
                override fun onQueryPriceSuccess(networks: List<Network>) = load(summary, network)

                // A failed query is the network's answer, with code 30006.
                override fun onQueryPriceFailed() = answer(network, null, TAdErrorCode(30006, "no bid for ${network.codeSeatId}"))
            })
            queryPrice.queryPrice(Utils.getApp(), network)
        }
    }

    private fun load(summary: IBaseAdSummary?, network: Network) {
        val ad = summary?.let { createAd(it, Utils.getApp(), network) }
        if (ad == null) {
            answer(network, null, TAdErrorCode(TAdErrorCode.ERROR_AD_REQUEST_FAILED.errorCode, "no ad source ${network.source}"))
            return
        }
        ads += ad
        network.bidInfo?.let { bids[ad] = it }
        ad.setListener(object : TAdListener {
            override fun onLoad(ad: BaseAd) = answer(network, ad, null)

            override fun onError(ad: BaseAd, errorCode: TAdErrorCode) = answer(network, null, errorCode)

            override fun onClosed(ad: BaseAd) {
                listener?.onClose(winner)
            }

            override fun onReward(ad: BaseAd) {
                listener?.onReward(winner)
            }

            override fun onShowError(ad: BaseAd, errorCode: TAdErrorCode) {
                listener?.onError(errorCode)
            }
        })
        ad.loadAd()
    }

    /** Each network answers once per round; the last answer ends the round. */
    private fun answer(network: Network, ad: BaseAd?, error: TAdErrorCode?) {
        // Drops answers after the round ended or was released, and a second answer from the same
        // network.
        if (pending <= 0 || !answered.add(network)) return
        if (ad != null) loaded += ad else lastError = error
        if (--pending > 0) return
        // Highest Network price wins, the earliest loaded on a tie: with 1.2 and 2.5 loaded and
        // 3.0 failed, 2.5 wins and the failure is not reported.
        val best = loaded.maxByOrNull { it.network.price }
        Logger.d("AdBidding", "scene $sceneId: ${loaded.size} of ${answered.size} loaded, winner ${best?.network}")
        if (best == null) {
            listener?.onError(lastError)
            return
        }
        (ads - best).forEach {
            bids[it]?.notifyLoss()
            it.destroyAd()
        }
        bids[best]?.notifyWin()
        winner = BiddingIntermediateMaterialBean(best.network.price, best)
        listener?.onLoad(winner)
    }

    fun showAd(activity: Activity?, bean: BiddingIntermediateMaterialBean?) {
        // The bean's ad comes first, then the round's winner; the given activity first, then the
        // stored one.
        val ad = bean?.ad ?: winner?.ad
        val target = activity ?: this.activity?.get()
        if (ad == null || target == null) {
            listener?.onError(TAdErrorCode.ERROR_SHOW_EXCEPTION)
            return
        }
        show(ad, target)
    }

    private fun release() {
        ads.forEach { it.destroyAd() }
        queries.forEach { it.destroy() }
        ads.clear()
        loaded.clear()
        answered.clear()
        bids.clear()
        queries.clear()
        winner = null
        pending = 0
    }

    fun destroy() {
        release()
        listener = null
    }
}
