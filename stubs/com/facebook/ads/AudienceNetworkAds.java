package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        /**
         * Always succeeds here; the real SDK can report a failed initialisation.
         */
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "initialized";
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Initialises later on the main looper and answers success. */
        public void initialize() {
            InitListener l = listener;
            if (l != null) {
                adstub.AdInventory.post(() -> l.onInitialized(new InitResult()));
            }
        }
    }
}
