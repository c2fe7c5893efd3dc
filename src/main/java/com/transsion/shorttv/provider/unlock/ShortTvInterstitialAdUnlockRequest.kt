/*
 * Unlocks content by loading and showing an interstitial ad, where closing the ad counts as
 * success. unlock launches work in the activity's lifecycle scope, sets the interstitial scene on
 * a bidding object, attaches a listener and starts loading. The listener shows the ad once it
 * loads, reports success when it closes, and reports a failure with the ad error's code and
 * message on error. Unlike the rewarded flow, no reward event is needed.
 */
package com.transsion.shorttv.provider.unlock

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import interstitial.InterstitialAdBidding
import com.tornetra.common.bean.TAdErrorCode
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import kotlinx.coroutines.launch
import listener.AdBiddingListener

class ShortTvInterstitialAdUnlockRequest : AdUnlockRequest {

    override fun unlock(
        context: Context,
        params: UnlockParams,
        callback: UnlockCallback
    ) {
        // A Context that is not a FragmentActivity throws ClassCastException here, before any ad
        // is requested.
        val activity = context as FragmentActivity
        activity.lifecycleScope.launch {
            val bidding = InterstitialAdBidding()
            bidding.setSceneId("ShortTvInterstitialScene")
            bidding.setListener(object : AdBiddingListener() {

                // The bidding object is destroyed on error; that drops the listener, so the failure
                // is reported once.
                override fun onError(tAdErrorCode: TAdErrorCode?) {
                    super.onError(tAdErrorCode)
                    // A null error object falls back to UnlockFailure.defaultErrorCode(), and the
                    // message is then null.
                    callback.onResult(UnlockFailure(tAdErrorCode?.errorCode ?: UnlockFailure.defaultErrorCode(), tAdErrorCode?.errorMessage, params))
                    bidding.destroy()
                }

                override fun onLoad(bean: BiddingIntermediateMaterialBean?) {
                    super.onLoad(bean)

                    val activity = context as? FragmentActivity ?: return
                    bidding.showAd(activity, bean)
                }

                override fun onClose(bean: BiddingIntermediateMaterialBean?) {
                    super.onClose(bean)
                    // Closing the watched interstitial unlocks; destroy drops the listener, so this
                    // is reported once.
                    callback.onResult(UnlockSuccess(params))
                    bidding.destroy()
                }


            })
            bidding.loadAd()
        }
    }


}
