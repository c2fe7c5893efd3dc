package com.facebook.biddingkit.bridge;

import android.content.Context;

/** Stand-in for the Audience Network bidding kit (not served here), under the names the adapter calls. */
public class BiddingKit {
    static String config;
    static boolean debug;

    /** Sets the kit up with its JSON configuration. */
    public static void c(Context context, String configuration) {
        config = configuration;
    }

    /** Turns debug logging on or off. */
    public static void d(boolean enabled) {
        debug = enabled;
    }
}
