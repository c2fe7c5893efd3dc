package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    final List<String> testDeviceAdvertisingIds;
    final String mediationProvider;

    AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        testDeviceAdvertisingIds = builder.testDeviceAdvertisingIds;
        mediationProvider = builder.mediationProvider;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private List<String> testDeviceAdvertisingIds = new ArrayList<>();
        private String mediationProvider;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            testDeviceAdvertisingIds = new ArrayList<>(ids);
            return this;
        }

        public Builder setMediationProvider(String provider) {
            mediationProvider = provider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
