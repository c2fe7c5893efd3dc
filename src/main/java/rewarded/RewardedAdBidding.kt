/*
 * Fits rewarded videos into the shared bidding base. createAd asks the summary for a video ad on
 * the network, and show plays the winner.
 */
package rewarded

import android.app.Activity
import android.content.Context
import com.tornetra.common.base.BaseAd
import com.tornetra.common.base.BaseVideo
import com.tornetra.common.bean.Network
import com.tornetra.common.interfacz.IBaseAdSummary
import com.transsion.ad.bidding.base.BaseAdBidding

/**
 * Bids a scene's rewarded videos and plays the winner.
 */
class RewardedAdBidding : BaseAdBidding() {
    override fun createAd(summary: IBaseAdSummary, context: Context, network: Network): BaseAd? =
        summary.getVideo(context, network)

    /**
     * The cast assumes the ad came from createAd above. Any other type throws ClassCastException.
     */
    override fun show(ad: BaseAd, activity: Activity) {
        (ad as BaseVideo).show(activity)
    }
}
