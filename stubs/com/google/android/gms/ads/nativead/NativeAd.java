/*
 * Builds native ad content from an inventory entry, reports impressions and clicks to its ad
 * listener with a paid event per impression, and ignores both once destroyed.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class NativeAd {
    private final AdInventory.Entry entry;
    private final int number;
    private final AdListener adListener;
    private final MediaContent mediaContent = new MediaContent();
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public NativeAd(AdInventory.Entry entry, int number, AdListener adListener) {
        this.entry = entry;
        this.number = number;
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An icon or image of the ad: a solid colour. */
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(int color, String uri) {
            drawable = new ColorDrawable(color);
            this.uri = Uri.parse(uri);
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }

    public String getHeadline() {
        // The ad's number is appended when above 1, so a title "Deals" with number 3 gives "Deals
        // 3"; the SDK instead returns the ad's own headline.
        return entry.title == null ? null : entry.title + (number > 1 ? " " + number : "");
    }

    public String getBody() {
        return entry.body;
    }

    public String getCallToAction() {
        return entry.cta;
    }

    public Double getStarRating() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Image getIcon() {
        return new Image(0xFF43A047, "https://ads.invalid/" + entry.unitId + "/icon.png");
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(0xFF1E88E5, "https://ads.invalid/" + entry.unitId + "/image.png"));
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Bound into a NativeAdView: one impression, paid once. */
    void recordImpression() {
        if (destroyed) {
            return;
        }
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(AdValue.ofImpression(entry.price));
        }
    }

    void performClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
