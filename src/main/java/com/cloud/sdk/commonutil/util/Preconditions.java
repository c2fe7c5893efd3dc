package com.cloud.sdk.commonutil.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread and argument checks.
 */
public class Preconditions {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task at once on the main thread, or posts it there from another thread. */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs before this returns. From another thread it runs later,
        // after what is already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // Thrown with no message.
            throw new NullPointerException();
        }
        return reference;
    }

    /** A main-thread task; it runs wherever a Runnable does. */
    public interface Task extends Runnable {
        void onRun();

        @Override
        default void run() {
            // Implementers write onRun, so a Task can be posted as a Runnable.
            onRun();
        }
    }
}
