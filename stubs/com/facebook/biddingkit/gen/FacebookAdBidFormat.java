package com.facebook.biddingkit.gen;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, BANNER_HEIGHT_250, INTERSTITIAL, REWARDED_VIDEO, NATIVE, NATIVE_BANNER
}
