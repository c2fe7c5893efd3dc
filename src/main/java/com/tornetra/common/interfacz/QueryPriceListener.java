package com.tornetra.common.interfacz;

import com.tornetra.common.bean.Network;

import java.util.List;

/**
 * Answers a price query on the main thread.
 */
public interface QueryPriceListener {
    /**
     * BaseAdBidding ignores this list and loads only the network it queried.
     */
    void onQueryPriceSuccess(List<Network> networks);

    void onQueryPriceFailed();
}
