package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class BidderTokenProvider {
    /** A token for this process's bids. */
    public static String getBidderToken(Context context) {
        return "token-" + UUID.randomUUID();
    }
}
