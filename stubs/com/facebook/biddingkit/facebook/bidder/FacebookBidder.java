package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.UUID;

import adstub.AdInventory;
import n3.c_2;
import o3.b_2;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public class FacebookBidder {
    /** Builds a bidder for one placement. */
    public static class a_2 {
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String token;

        public a_2(String appId, String placementId, FacebookAdBidFormat format, String token) {
            this.placementId = placementId;
            this.format = format;
            this.token = token;
        }

        /** Test mode. */
        public a_2 r(boolean testMode) {
            return this;
        }

        /** The bidder: it bids the placement's inventory price, and answers an error without one. */
        public c_2 b() {
            return callback -> AdInventory.load(placementId, entry -> {
                if (format == null || token == null) {
                    callback.b("bad bid request");
                } else {
                    callback.a(new b_2(entry.price, "bid:" + placementId + ":" + UUID.randomUUID()));
                }
            }, () -> callback.b("no bid for " + placementId));
        }
    }
}
