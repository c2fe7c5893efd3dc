/*
 * Unlocks content by loading and showing a rewarded ad, then reporting success, not-rewarded or
 * error through the callback. unlock launches work in the activity's lifecycle scope, builds a
 * bidding object for one scene, attaches a listener and starts loading. The listener shows the ad
 * once it loads, records a flag when the reward arrives and, on close, picks the result from that
 * flag. The bidding object is destroyed after a result is delivered.
 */
package com.transsion.shorttv.provider.unlock

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import rewarded.RewardedAdBidding
import com.tornetra.common.bean.TAdErrorCode
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import kotlinx.coroutines.launch
import listener.AdBiddingListener

class ShortTvHisvanaAdUnlockRequest : AdUnlockRequest {
    override fun unlock(
        context: Context,
        params: UnlockParams,
        callback: UnlockCallback
    ) {
        // The context must be a FragmentActivity; any other Context throws ClassCastException
        // here, before any ad is requested.
        val activity = context as FragmentActivity
        activity.lifecycleScope.launch {
            val bidding = RewardedAdBidding()
            bidding.setSceneId("ShortTvVideoScene")
            bidding.setListener(object : AdBiddingListener() {

                // Set only by onReward and read in onClose, so it alone decides which result
                // closing the ad sends.
                private var rewarded = false
                // Guards against reporting an error after the result was already delivered
                private var callbackSent = false

                override fun onError(tAdErrorCode: TAdErrorCode?) {
                    super.onError(tAdErrorCode)
                    if (callbackSent) return
                    callback.onResult(UnlockError(params))
                    callbackSent = true
                    bidding.destroy()
                }

                override fun onLoad(bean: BiddingIntermediateMaterialBean?) {
                    super.onLoad(bean)

                    val activity = context as? FragmentActivity ?: return
                    bidding.showAd(activity, bean)
                }

                override fun onClose(bean: BiddingIntermediateMaterialBean?) {
                    super.onClose(bean)
                    // Example: onReward then onClose sends UnlockSuccess; closing the ad before
                    // any onReward sends UnlockNotRewarded.
                    if (rewarded) {
                        callback.onResult(UnlockSuccess(params))
                    } else {
                        callback.onResult(UnlockNotRewarded(params))
                    }
                    callbackSent = true
                    bidding.destroy()
                }

                override fun onReward(bean: BiddingIntermediateMaterialBean?) {
                    super.onReward(bean)
                    rewarded = true
                }

            })
            // The listener is attached before loading starts, so the events that loading produces
            // have a handler.
            bidding.loadAd()
        }
    }

}
