/*
 * One shared instance passes each message straight to android.util.Log at the chosen level, with
 * the caller's tag.
 */
package com.tornetra.common.utils;

import android.util.Log;

/**
 * The ad sources' log.
 */
public class AdLogUtil {
    private static final AdLogUtil LOG = new AdLogUtil();
    private static final String TAG = "ad_sdk";

    public static AdLogUtil Log() {
        return LOG;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Only this overload uses the fixed ad_sdk tag.
     */
    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
