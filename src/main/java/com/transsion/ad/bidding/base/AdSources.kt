package com.transsion.ad.bidding.base

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.tornetra.common.base.BaseAd
import com.tornetra.common.bean.AdSourceConfig
import com.tornetra.common.bean.Network
import com.tornetra.common.bean.TAdErrorCode
import com.tornetra.common.interfacz.IBaseAdSummary
import com.tornetra.common.interfacz.TAdListener

/**
 * The four ad sources by the number the scene settings give them (1 AdMob, 2 Audience Network,
 * 3 AppLovin, 4 MAX). The app's start inits them; the ad layer creates each network's ad through
 * the source's ExistsCheck.
 */
object AdSources {
    /**
     * The keys must match the source numbers in the scene settings; a network with any other
     * source gets no ad.
     */
    private val sources: Map<Int, IBaseAdSummary> = mapOf(
        1 to com.tornetra.admoblibrary.check.ExistsCheck(),
        2 to com.tornetra.fblibrary.excuter.check.ExistsCheck(),
        3 to com.tornetra.applovin.check.ExistsCheck(),
        4 to com.tornetra.max.check.ExistsCheck(),
    )

    fun init(context: Context, config: AdSourceConfig) {
        sources.values.forEach { it.init(context, config) }
    }

    fun get(source: Int): IBaseAdSummary? = sources[source]

    /**
     * Loads the networks one after another, highest price first, and hands on the first ad that
     * loads, or null when none does. Each failed ad is destroyed.
     */
    fun loadFirst(
        networks: List<Network>,
        create: (IBaseAdSummary, Context, Network) -> BaseAd?,
        onDone: (BaseAd?) -> Unit,
    ) {
        // The sort is stable, so networks with equal prices keep their order from the settings.
        val sorted = networks.sortedByDescending { it.price }
        // Each next try starts from the previous ad's error, so only one ad loads at a time.
        fun tryAt(index: Int) {
            if (index >= sorted.size) {
                onDone(null)
                return
            }
            val network = sorted[index]
            val ad = get(network.source)?.let { create(it, Utils.getApp(), network) }
            // A source that is unknown or creates no ad is skipped without a load.
            if (ad == null) {
                tryAt(index + 1)
                return
            }
            ad.setListener(object : TAdListener {
                // Makes only the first callback of an ad count, so onDone runs once for it.
                private var answered = false

                override fun onLoad(ad: BaseAd) {
                    if (answered) return
                    answered = true
                    onDone(ad)
                }

                override fun onError(ad: BaseAd, errorCode: TAdErrorCode) {
                    if (answered) return
                    answered = true
                    // The failed ad is destroyed before the next network is tried.
                    ad.destroyAd()
                    tryAt(index + 1)
                }
            })
            ad.loadAd()
        }
        tryAt(0)
    }
}
