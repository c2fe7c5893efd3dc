/*
 * Fits interstitial ads into the shared bidding base. createAd asks the summary for an
 * interstitial on the given network, and show displays the winner.
 */
package interstitial

import android.app.Activity
import android.content.Context
import com.tornetra.common.base.BaseAd
import com.tornetra.common.base.BaseInterstitial
import com.tornetra.common.bean.Network
import com.tornetra.common.interfacz.IBaseAdSummary
import com.transsion.ad.bidding.base.BaseAdBidding

/**
 * Bids a scene's interstitial ads and shows the winner.
 */
class InterstitialAdBidding : BaseAdBidding() {
    override fun createAd(summary: IBaseAdSummary, context: Context, network: Network): BaseAd? =
        summary.getInterstitial(context, network)

    /**
     * The cast assumes the ad came from createAd above. Any other ad type throws
     * ClassCastException.
     */
    override fun show(ad: BaseAd, activity: Activity) {
        (ad as BaseInterstitial).show(activity)
    }
}
