package com.facebook.ads;

import adstub.AdInventory;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public abstract class LoadingAd<L extends AdListener> implements Ad {
    protected final String placementId;
    protected L listener;
    protected AdInventory.Entry entry;
    protected boolean destroyed;

    protected LoadingAd(String placementId) {
        this.placementId = placementId;
    }

    /** A load with a bid fills from the bid's placement; either way the inventory decides. */
    void load(L adListener, String bid) {
        listener = adListener;
        // The bid payload is parsed for a placement here, unlike the SDK, where the payload is an
        // opaque server string passed through as it is.
        String unit = bid != null && bid.startsWith("bid:") ? bid.substring(4, bid.lastIndexOf(':')) : placementId;
        AdInventory.load(unit, e -> {
            if (destroyed || listener == null) {
                return;
            }
            entry = e;
            listener.onAdLoaded(this);
        }, () -> {
            if (!destroyed && listener != null) {
                listener.onError(this, AdError.noFill(placementId));
            }
        });
    }

    public boolean isAdLoaded() {
        return entry != null && !destroyed;
    }

    /**
     * Only destroy invalidates an ad in this stub, unlike the SDK, where an ad that has expired
     * after loading also reports itself invalidated.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Load settings: the listener and, for a bidding load, the bid payload. */
    public class LoadConfigBuilder {
        L adListener;
        String bid;

        public LoadConfigBuilder withAdListener(L listener) {
            adListener = listener;
            return this;
        }

        public LoadConfigBuilder withBid(String payload) {
            bid = payload;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike the SDK, where it chooses which media are
         * cached before the load completes.
         */
        public LoadConfigBuilder withMediaCacheFlag(NativeAdBase.MediaCacheFlag flag) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(this);
        }
    }

    public class LoadConfig {
        final LoadConfigBuilder builder;

        LoadConfig(LoadConfigBuilder builder) {
            this.builder = builder;
        }
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        load(config.builder.adListener, config.builder.bid);
    }
}
