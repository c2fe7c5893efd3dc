package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AdRequest {
    final int httpTimeoutMillis;
    final Map<Class<?>, Bundle> networkExtras;

    AdRequest(Builder builder) {
        httpTimeoutMillis = builder.httpTimeoutMillis;
        networkExtras = builder.networkExtras;
    }

    public static class Builder {
        private int httpTimeoutMillis;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setHttpTimeoutMillis(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
