package com.tornetra.common.constant;

/**
 * Values shared by the ad sources.
 */
public class ComConstants {
    /** The Audience Network bidder token, fetched once per process. */
    public static volatile String fbBidToken;
    /** How long a bid price may be used, in milliseconds. */
    public static final long BID_PRICE_CACHE_TIME = 30 * 60 * 1000L;
    /** Set by automatic-test builds, which may bring mock ads. */
    public static boolean AUTOMATIC_TEST_STATUS = false;
}
