package com.facebook.ads;

import android.view.View;

import java.util.List;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public abstract class NativeAdBase extends LoadingAd<NativeAdListener> {
    private View registered;

    public enum MediaCacheFlag {
        NONE, ALL
    }

    /** An image of the ad. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    protected NativeAdBase(String placementId) {
        super(placementId);
    }

    public String getId() {
        return entry == null ? null : placementId + "#" + System.identityHashCode(this);
    }

    public String getAdvertiserName() {
        return entry == null ? null : entry.title;
    }

    public String getAdBodyText() {
        return entry == null ? null : entry.body;
    }

    public String getAdCallToAction() {
        return entry == null ? null : entry.cta;
    }

    /**
     * Always null in this stub, unlike the SDK, which gives the ad's social context text when it
     * has one.
     */
    public String getAdSocialContext() {
        return null;
    }

    /**
     * A fixed English label here, unlike the SDK, which gives the label translated for the
     * device's language.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public Image getAdIcon() {
        return entry == null ? null : new Image("https://ads.invalid/" + placementId + "/icon.png", 64, 64);
    }

    /** Registering the ad's views logs its impression once; a click on a click view is its click. */
    protected void register(View container, List<View> clickViews) {
        boolean first = registered == null;
        registered = container;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
            }
        }
        if (first && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    /**
     * Only forgets the container in this stub, so click listeners stay on the click views, unlike
     * the SDK, which detaches the ad's interaction from them.
     */
    public void unregisterView() {
        registered = null;
    }
}
