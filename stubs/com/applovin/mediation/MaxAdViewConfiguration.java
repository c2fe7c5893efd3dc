package com.applovin.mediation;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxAdViewConfiguration {
    public enum AdaptiveType {
        NONE, ANCHORED
    }

    final AdaptiveType adaptiveType;

    MaxAdViewConfiguration(AdaptiveType adaptiveType) {
        this.adaptiveType = adaptiveType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AdaptiveType adaptiveType = AdaptiveType.NONE;

        public Builder setAdaptiveType(AdaptiveType type) {
            adaptiveType = type;
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration(adaptiveType);
        }
    }
}
