package com.tornetra.common.utils;

import android.os.HandlerThread;

/**
 * One background thread shared by the AdMob native loaders.
 */
public class AdmobInitUtil {
    private static final HandlerThread HANDLER_THREAD = new HandlerThread("admob_native");

    public static HandlerThread getHanderThread() {
        return HANDLER_THREAD;
    }

    /** Starts the thread once; later calls do nothing. */
    public static synchronized void start() {
        // Synchronized, so two callers cannot both pass this check and start the thread twice,
        // which would throw.
        if (!HANDLER_THREAD.isAlive()) {
            HANDLER_THREAD.start();
        }
    }
}
