package com.facebook.ads;

import android.content.Context;

import adstub.AdBox;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class AdView extends AdBox implements Ad {
    private final LoadingAd<AdListener> ad;
    private boolean impressed;

    /**
     * The adSize argument is ignored in this stub, unlike the SDK, where it sets the banner's
     * height.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        ad = new LoadingAd<AdListener>(placementId) {
        };
        setOnClickListener(v -> {
            if (ad.isAdLoaded() && ad.listener != null) {
                ad.listener.onAdClicked(this);
            }
        });
    }

    public LoadingAd<AdListener>.LoadConfigBuilder buildLoadAdConfig() {
        return ad.buildLoadAdConfig();
    }

    public void loadAd(LoadingAd<AdListener>.LoadConfig config) {
        AdListener listener = config.builder.adListener;
        ad.load(new AdListener() {
            @Override
            public void onError(Ad a, AdError adError) {
                listener.onError(AdView.this, adError);
            }

            @Override
            public void onAdLoaded(Ad a) {
                listener.onAdLoaded(AdView.this);
                logImpression();
            }

            @Override
            public void onAdClicked(Ad a) {
                listener.onAdClicked(AdView.this);
            }

            @Override
            public void onLoggingImpression(Ad a) {
                listener.onLoggingImpression(AdView.this);
            }
        }, config.builder.bid);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (ad.isAdLoaded() && !impressed && isAttachedToWindow() && ad.listener != null) {
            impressed = true;
            ad.listener.onLoggingImpression(this);
        }
    }

    public boolean isAdInvalidated() {
        return ad.isAdInvalidated();
    }

    public void destroy() {
        ad.destroy();
    }
}
