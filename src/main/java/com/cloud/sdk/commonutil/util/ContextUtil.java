package com.cloud.sdk.commonutil.util;

import android.content.Context;

/**
 * Holds the application context; the app's start sets it.
 */
public class ContextUtil {
    private static Context sContext;

    public static void init(Context context) {
        // The application context, so the static field never holds an activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        // Null until init has run.
        return sContext;
    }
}
