package com.applovin.sdk;

import android.content.Context;

import adstub.AdInventory;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private AppLovinSdkInitializationConfiguration configuration;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Initialises later on the main looper. */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        // The configuration is only stored in this stub: the SDK key is not checked and the
        // listener is always told initialization succeeded, unlike the SDK.
        configuration = config;
        AdInventory.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
