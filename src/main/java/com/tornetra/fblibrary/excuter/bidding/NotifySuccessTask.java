/*
 * Main-thread task posted by BiddingCallback.a after price and bid info are stored on the network;
 * it hands the listener that network.
 */
package com.tornetra.fblibrary.excuter.bidding;

import com.cloud.sdk.commonutil.util.Preconditions;
import com.tornetra.common.bean.Network;

import java.util.ArrayList;
import java.util.List;

public class NotifySuccessTask implements Preconditions.Task {
    public final BiddingCallback callback;

    public NotifySuccessTask(BiddingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRun() {
        if (callback.bidding.mQueryPriceListener != null) {
            // A fresh list is built on each run and holds only this callback's network.
            List<Network> list = new ArrayList<Network>();
            list.add(callback.network);
            callback.bidding.mQueryPriceListener.onQueryPriceSuccess(list);
        }
    }
}
