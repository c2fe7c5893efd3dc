package listener

import com.tornetra.common.bean.TAdErrorCode
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean

/**
 * What a bidding object reports: the error when no ad can be had or shown, the ad that won, its
 * close and its reward. Every event arrives on the main thread; override the ones you need.
 */
open class AdBiddingListener {
    /**
     * The error code may be null, so a handler must not rely on having one.
     */
    open fun onError(tAdErrorCode: TAdErrorCode?) {}

    /**
     * The winning ad's bean may be null as well.
     */
    open fun onLoad(bean: BiddingIntermediateMaterialBean?) {}

    open fun onClose(bean: BiddingIntermediateMaterialBean?) {}

    open fun onReward(bean: BiddingIntermediateMaterialBean?) {}
}
