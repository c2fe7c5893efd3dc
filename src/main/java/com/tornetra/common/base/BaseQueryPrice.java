/*
 * Subclasses implement queryPrice for one ad source and report through mQueryPriceListener; the
 * tracking methods only write debug log lines. destroy clears the listener, so a subclass finds it
 * null afterwards.
 */
package com.tornetra.common.base;

import android.content.Context;

import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.QueryPriceListener;
import com.tornetra.common.utils.AdLogUtil;

/**
 * Asks an ad source for a real-time price for a Network before it loads.
 */
public abstract class BaseQueryPrice {
    public QueryPriceListener mQueryPriceListener;

    public void setQueryPriceListener(QueryPriceListener listener) {
        mQueryPriceListener = listener;
    }

    public abstract void queryPrice(Context context, Network network);

    /**
     * Does nothing by default; only a subclass that overrides it uses the banner size.
     */
    public void setBannerSize(int bannerSize) {
    }

    public void destroy() {
        mQueryPriceListener = null;
    }

    public void trackingBiddingStart() {
        AdLogUtil.Log().d("QueryPrice", "bidding start");
    }

    public void trackingBiddingSuccess(double price) {
        AdLogUtil.Log().d("QueryPrice", "bidding success, price " + price);
    }

    public void trackingBiddingFailed(int code, String message) {
        AdLogUtil.Log().d("QueryPrice", "bidding failed " + code + ", " + message);
    }
}
