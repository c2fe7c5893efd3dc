/*
 * Receives the outcome of one bid request started by FanBidding.queryPrice and passes it to that
 * bidding's price listener on the main thread. When a bid arrives, its price is tracked and stored
 * on the network together with a BidWithNotify wrapper, and then NotifySuccessTask is posted. When
 * an error string arrives, the failure is tracked with code 30006 and NotifyFailureTask is posted.
 * Both tasks read the bidding and network through this object's public fields.
 */
package com.tornetra.fblibrary.excuter.bidding;

import com.cloud.sdk.commonutil.util.Preconditions;
import com.tornetra.common.bean.Network;
import com.tornetra.common.utils.AdLogUtil;

import n3.a_2;

import o3.b_2;

public class BiddingCallback implements a_2 {
    public final Network network;
    public final FanBidding bidding;
    /**
     * Request start in milliseconds, used only to log the elapsed time on failure.
     */
    public final long startTime;

    public BiddingCallback(FanBidding bidding, Network network, final long startRequestTime) {
        this.bidding = bidding;
        this.network = network;
        this.startTime = startRequestTime;
    }

    @Override
    public void a(b_2 bid) {
        // A null bid or network returns early, so neither task is posted and the listener hears
        // nothing for this request.
        if (bid == null || network == null) {
            return;
        }
        double price = bid.getPrice();

        bidding.trackingBiddingSuccess(price);
        network.setPrice(price);
        // The wrapper keeps the bid so a later win or loss notice can reach it through the
        // network.
        network.setBidInfo(new FanBidding.BidWithNotify(bid));
        AdLogUtil.Log().d("FanBidding", "*----> fan bidding success ---,price is:" + price + ",id:" + network.getCodeSeatId());
        // Posted only after price and bid info are set, so the listener sees a network that
        // already carries them.
        Preconditions.runOnMainThread(new NotifySuccessTask(this));
    }

    @Override
    public void b(String error) {
        // Elapsed time is computed before the null check, so it is logged even when there is no
        // network to report to.
        final long time = System.currentTimeMillis() - startTime;
        AdLogUtil.Log().d("FanBidding", "*----> bidding request fail --- :" + error + ",time use:" + time);
        if (network == null) {
            return;
        }
        bidding.trackingBiddingFailed(30006, error);
        Preconditions.runOnMainThread(new NotifyFailureTask(this));
    }
}
