package com.transsion.ad.bidding.base

import com.tornetra.common.base.BaseAd

/**
 * The ad that won a bidding round, with the price (ecpm) it won at.
 */
class BiddingIntermediateMaterialBean(val ecpm: Double, val ad: BaseAd)
