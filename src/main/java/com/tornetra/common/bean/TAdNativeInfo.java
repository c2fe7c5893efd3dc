/*
 * Holds one loaded native ad in the shape the app reads: texts, an icon and images, the ad source,
 * an eCPM price, and a NativeAdWrapper around the source's own ad object. Adapters fill it through
 * the setters, as the MAX converter does from a MaxAd, and the app reads the texts and images back
 * to render the card. Releasing goes through the wrapper: AdUtil.release calls the wrapper's
 * destroy and skips an info that has none. Image carries one picture as a drawable, an url, or
 * only a size and ratio.
 */
package com.tornetra.common.bean;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad as the app sees it: its texts, icon and images, and the wrapper that holds the
 * ad source's own object.
 */
public class TAdNativeInfo {
    private String adId;
    private String title;
    private String description;
    private String adCallToAction;
    private String rating;
    private String saleprice;
    private String socialContext;
    private String sponsoredTranslation;
    private Image icon;
    /**
     * Starts as an empty list, so getImageList returns a list before any setter runs; setImageList
     * stores the given list itself, so a null passed in comes back from getImageList as null.
     */
    private List<Image> imageList = new ArrayList<>();
    private int adType;
    private int ttl;
    /**
     * Stays 0 unless set; the MAX converter sets it only when it has a MaxNative loader.
     */
    private int adSource;
    private String adCreateId;
    private boolean iconAd;
    private String mediatorSourceName;
    private String mediatorSourceUnitId;
    /**
     * The MAX converter sets revenue times 100 times 1000, so a revenue of 0.002 gives 200.
     */
    private double ecpmPrice;
    private String triggerId;
    /**
     * Without a wrapper AdUtil.release does nothing for this ad; the MAX wrapper destroys the ad
     * through the loader that holds it.
     */
    private NativeAdWrapper<?> nativeAdWrapper;

    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getAdCallToAction() { return adCallToAction; }
    public void setAdCallToAction(String adCallToAction) { this.adCallToAction = adCallToAction; }
    public void setRating(String rating) { this.rating = rating; }
    public void setSaleprice(String saleprice) { this.saleprice = saleprice; }
    public void setSocialContext(String socialContext) { this.socialContext = socialContext; }
    public void setSponsoredTranslation(String sponsoredTranslation) { this.sponsoredTranslation = sponsoredTranslation; }
    public Image getIcon() { return icon; }
    public void setIcon(Image icon) { this.icon = icon; }
    public List<Image> getImageList() { return imageList; }
    public void setImageList(List<Image> imageList) { this.imageList = imageList; }
    public void setAdType(int adType) { this.adType = adType; }
    public void setTtl(int ttl) { this.ttl = ttl; }
    public int getAdSource() { return adSource; }
    public void setAdSource(int adSource) { this.adSource = adSource; }
    public void setAdCreateId(String adCreateId) { this.adCreateId = adCreateId; }
    public void setIconAd(boolean iconAd) { this.iconAd = iconAd; }
    public void setMediatorSourceName(String mediatorSourceName) { this.mediatorSourceName = mediatorSourceName; }
    public void setMediatorSourceUnitId(String mediatorSourceUnitId) { this.mediatorSourceUnitId = mediatorSourceUnitId; }
    public double getEcpmPrice() { return ecpmPrice; }
    public void setEcpmPrice(double ecpmPrice) { this.ecpmPrice = ecpmPrice; }
    public void setTriggerId(String triggerId) { this.triggerId = triggerId; }
    public NativeAdWrapper<?> getNativeAdWrapper() { return nativeAdWrapper; }
    public void setNativeAdWrapper(NativeAdWrapper<?> nativeAdWrapper) { this.nativeAdWrapper = nativeAdWrapper; }

    /**
     * An icon or main image: a drawable, an url, or for a video only its aspect ratio.
     */
    public static class Image {
        private Drawable drawable;
        private String url;
        private double ratio;
        /**
         * Width, height and ratio stay 0 until set.
         */
        private int width;
        private int height;

        public Drawable getDrawable() { return drawable; }
        public void setDrawable(Drawable drawable) { this.drawable = drawable; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public void setRatio(double ratio) { this.ratio = ratio; }
        public void setWidth(int width) { this.width = width; }
        public void setHeight(int height) { this.height = height; }
    }
}
