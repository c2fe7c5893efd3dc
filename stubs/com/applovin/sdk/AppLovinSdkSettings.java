package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinSdkSettings {
    boolean verboseLogging;
    boolean muted;
    final Map<String, String> extraParameters = new HashMap<>();

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
