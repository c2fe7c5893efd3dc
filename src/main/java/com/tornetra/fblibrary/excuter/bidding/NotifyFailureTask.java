/*
 * Main-thread task posted by BiddingCallback.b that tells the bidding's listener the price query
 * failed.
 */
package com.tornetra.fblibrary.excuter.bidding;

import com.cloud.sdk.commonutil.util.Preconditions;

public class NotifyFailureTask implements Preconditions.Task {
    public final BiddingCallback callback;

    public NotifyFailureTask(BiddingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRun() {
        // The listener is read when the task runs, so a destroy() between posting and running
        // suppresses the call.
        if (callback.bidding.mQueryPriceListener != null) {
            callback.bidding.mQueryPriceListener.onQueryPriceFailed();
        }
    }
}
