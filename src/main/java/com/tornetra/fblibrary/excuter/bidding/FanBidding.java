/*
 * Runs a Facebook real-time bid for one network slot and reports the result through the inherited
 * query-price listener. queryPrice maps the network's ad type, and for banners the size given to
 * setBannerSize, to a bid format. It then waits on ExistsCheck.takeFbBidToken for the shared
 * bidder token, builds a bidder and hands it a BiddingCallback. Unsupported ad types set price 0
 * and fail at once. BidWithNotify wraps a returned bid so callers can read its payload, check its
 * age against a cache window and send a win or loss notice off the main thread.
 */
package com.tornetra.fblibrary.excuter.bidding;

import android.content.Context;
import android.os.Looper;

import com.cloud.sdk.commonutil.util.HSScopeHelper;
import com.facebook.ads.AdSettings;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.bean.Network;
import com.tornetra.common.constant.ComConstants;
import com.tornetra.common.interfacz.IBidWithNotify;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.fblibrary.excuter.check.ExistsCheck;

import n3.c_2;

import o3.b_2;

public class FanBidding extends BaseQueryPrice {
    /**
     * Read only for ad type 2; the default 0 maps to the height-50 banner format.
     */
    public int bannerSize;

    @Override
    public void queryPrice(final Context context, final Network network) {
        if (network == null) {
            return;
        }

        // Captured once, so the same flag is both logged and given to the bidder builder.
        final boolean testMode = AdSettings.isTestMode(context);

        AdLogUtil.Log().w("FanBidding", "*----> start fan real time bidding...,is test mode:" + testMode);
        AdSettings.setTestMode(testMode);

        FacebookAdBidFormat adBidFormat;
        switch (network.getAdt()) {
            case 2:
                // Sizes other than 0 to 3 give a null format here, and this switch passes it on
                // unchanged.
                adBidFormat = getBannerFormat(bannerSize);
                break;
            case 3:
                adBidFormat = FacebookAdBidFormat.INTERSTITIAL;
                break;
            case 5:
                adBidFormat = FacebookAdBidFormat.REWARDED_VIDEO;
                break;
            case 1:
                adBidFormat = FacebookAdBidFormat.NATIVE;
                break;
            case 10:
                adBidFormat = FacebookAdBidFormat.NATIVE_BANNER;
                break;
            default:
                // Any other ad type zeroes the price and reports failure synchronously, without
                // requesting a token.
                network.setPrice(0.0);
                if (mQueryPriceListener != null) {
                    mQueryPriceListener.onQueryPriceFailed();
                }
                return;
        }

        // The lambda runs immediately if the token fetch has already finished, otherwise on the
        // main thread once it does; the token may still be null if the fetch threw, which the next
        // log line shows.
        ExistsCheck.takeFbBidToken(context, () -> {
            AdLogUtil.Log().d("FanBidding", "fbtoken is ready: " + (ComConstants.fbBidToken != null));
            c_2 bidder = new FacebookBidder.a_2(network.getApplicationId(),
                    network.getCodeSeatId(), adBidFormat, ComConstants.fbBidToken)
                    .r(testMode)
                    .b();
            // Taken after the token wait, so the failure log's elapsed time covers only the bid
            // request itself.
            final long startRequestTime = System.currentTimeMillis();
            trackingBiddingStart();
            // The outcome arrives later through the callback's a method for a bid or its b method
            // for an error.
            bidder.b(new BiddingCallback(this, network, startRequestTime));
        });
    }


    // Maps the configured banner size to a bid format; unknown sizes yield null.
    public final FacebookAdBidFormat getBannerFormat(int bannerSize) {
        FacebookAdBidFormat adBidFormat = null;
        switch (bannerSize) {
            case 0:
                adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                break;
            case 1:
            // Sizes 1 and 3 both map to the height-90 format.
            case 3:
                adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_90;
                break;
            case 2:
                adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_250;
                break;
        }
        return adBidFormat;
    }

    @Override
    public void destroy() {
        // Pending notify tasks check the listener for null at run time, so after this they skip
        // their call; the bid request itself is not stopped here.
        mQueryPriceListener = null;
    }

    @Override
    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public static class BidWithNotify implements IBidWithNotify {
        public final b_2 bid;
        /**
         * Set by notifyWin; once true, notifyLoss returns without doing anything.
         */
        public boolean notified = false;
        public long createdAt;

        public BidWithNotify(b_2 localBid) {
            bid = localBid;
            createdAt = System.currentTimeMillis();
        }

        @Override
        public String getPayload() {
            if (bid != null) {
                return bid.getPayload();
            }
            return null;
        }

        @Override
        public boolean isExpired() {
            // The absolute value keeps the age positive if the clock moved back: created at 1000,
            // now 900, gives an age of 100 ms, compared with BID_PRICE_CACHE_TIME.
            long current = Math.abs(System.currentTimeMillis() - createdAt);
            return current > ComConstants.BID_PRICE_CACHE_TIME;
        }

        @Override
        public void notifyLoss() {
            // The flag is never set on the loss path, so repeated loss calls each send a notice.
            if (notified) {
                return;
            }
            AdLogUtil.Log().d("FanBidding", "notify fan bidding failed");
            // On the main thread the SDK notice is moved to a background scope; on any other
            // thread it runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                HSScopeHelper.INSTANCE.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (bid != null) {
                            bid.notifyLoss();
                        }
                    }
                });
            } else {
                if (bid != null) {
                    bid.notifyLoss();
                }
            }
        }

        @Override
        public void notifyWin() {
            AdLogUtil.Log().d("FanBidding", "notify fan bidding win");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                HSScopeHelper.INSTANCE.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (bid != null) {
                            bid.notifyWin();
                        }
                        // On this path the flag is set even when bid is null, and only once the
                        // background task runs, so a notifyLoss issued before then still goes out.
                        notified = true;
                    }
                });
            } else {
                if (bid != null) {
                    bid.notifyWin();
                    notified = true;
                }
            }
        }
    }
}
