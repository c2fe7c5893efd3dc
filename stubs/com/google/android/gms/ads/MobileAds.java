package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class MobileAds {
    static boolean appMuted;
    static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * The completion always lists one ready entry in this stub, unlike the SDK, which reports each
     * mediation adapter with its own state.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = System.currentTimeMillis();
        AdInventory.post(() -> {
            AdapterStatus status = new AdapterStatus("ready", (int) (System.currentTimeMillis() - start));
            listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap("com.google.android.gms.ads.MobileAds", status)));
        });
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
