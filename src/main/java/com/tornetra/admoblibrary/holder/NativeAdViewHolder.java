/*
 * Binds a network-neutral native ad (TAdNativeInfo) to a Google NativeAdView. getContainer chooses
 * the container for an ad id: it reuses one cached in nativeAdViews and tags it as reused, or
 * inflates a fresh layout. The chosen container is stored in containerView, which setNativeAd and
 * every asset setter act on, so getContainer must be called first. setNativeAd attaches the Google
 * ad once per container and records the container in a cache of at most five entries, ordered by
 * insertion. destroy tears down every cached container and then the current one.
 */
package com.tornetra.admoblibrary.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tornetra.common.R;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeAdViewHolder extends BaseNativeViewHolder {
    /**
     * Maps ad id to container. putContainer keeps it at five entries or fewer by evicting the
     * oldest insertion.
     */
    public final LinkedHashMap<String, NativeAdView> nativeAdViews = new LinkedHashMap<>();

    /**
     * Chosen by getContainer, used by all the setters, and set to null by destroy.
     */
    public NativeAdView containerView;

    @Override
    public void setNativeAd(TAdNativeInfo nativeAd) {
        // A container already held in the cache, such as one reused through getContainer, is not
        // bound a second time. The check scans at most five values.
        if (nativeAdViews.containsValue(containerView)) {
            AdLogUtil.Log().w("NativeAdViewHolder", "----> admob container has called setNativeAd() before.");
            return;
        }
        if (nativeAd == null) {
            return;
        }
        try {
            // Only a Google NativeAd inside the wrapper is bound. Any other object, or a null
            // container, is skipped without a log.
            Object googleAd = nativeAd.getNativeAdWrapper().getNativeAd();
            if (containerView != null && googleAd instanceof NativeAd) {
                if (containerView.getMediaView() != null) {
                    containerView.getMediaView().setMediaContent(((NativeAd) googleAd).getMediaContent());
                }
                containerView.setNativeAd((NativeAd) googleAd);
                // After binding, the container is cached under the ad id so that a later
                // getContainer call with the same id reuses it.
                putContainer(nativeAd.getAdId(), containerView);
                AdLogUtil.Log().w("NativeAdViewHolder", "----> call setNativeAd()");
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("NativeAdViewHolder", Log.getStackTraceString(e));
        }
    }

    public final void putContainer(String adId, NativeAdView adView) {
        try {
            nativeAdViews.put(adId, adView);
            // Re-putting an existing id keeps its original position. A sixth distinct id raises
            // the size to 6, the first-inserted entry is removed, and the size returns to 5.
            if (nativeAdViews.size() > 5) {
                AdLogUtil.Log().w("NativeAdViewHolder", "admob container holders exceed the max threshold");
                Map.Entry<String, NativeAdView> entry = nativeAdViews.entrySet().iterator().next();
                if (null != entry) {
                    // The evicted container is only removed from the map, not destroyed, so
                    // destroy no longer reaches it.
                    nativeAdViews.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
            AdLogUtil.Log().e("NativeAdViewHolder", Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean isCachedAdView() {
        // Tag value 1 is set by getContainer when it reuses a cached container. A missing tag or
        // any other value means a fresh container.
        if (containerView != null && containerView.getTag(com.cloud.sdk.commonutil.R.id.native_view_source) != null) {
            int viewSource = (int) containerView.getTag(com.cloud.sdk.commonutil.R.id.native_view_source);
            return viewSource == 1;
        }
        return false;
    }


    @Override
    public void addContentView(View cardContentView) {
        // A reused container keeps its earlier children. A fresh one gets the content view as its
        // only child, at index 0.
        if (containerView != null && !isCachedAdView()) {
            AdLogUtil.Log().w("NativeAdViewHolder", "----> admob,addContentView container:" + containerView);
            containerView.removeAllViews();
            containerView.addView(cardContentView, 0);
        }
    }

    @Override
    public View getContainer(TAdNativeInfo nativeAd, ViewGroup container) {
        if (container == null || container.getContext() == null) {
            return null;
        }
        // reuse if possible
        containerView = nativeAdViews.get(nativeAd.getAdId());
        if (containerView == null) {
            // The layout is inflated with the application context and not attached, so the caller
            // adds the container itself.
            containerView = (NativeAdView) LayoutInflater.from(container.getContext().getApplicationContext())
                    .inflate(R.layout.google_native_app_unified_ad_view, container, false);
        } else {
            // Marks the container as reused, which makes isCachedAdView true so that
            // addContentView skips it.
            containerView.setTag(com.cloud.sdk.commonutil.R.id.native_view_source, 1);
        }
        return containerView;
    }


    /**
     * 是否使用admob mediaview
     */
    @Override
    public View createMediaView(Context context, TAdNativeInfo nativ, ViewGroup container) {
        // When media views are turned off and the first image has a drawable or a URL, a plain
        // ImageView is used. Otherwise a MediaView is created, including when the image list is
        // empty.
        if (!AdSourceConfig.isUseMediaView) {
            List<TAdNativeInfo.Image> mainImages = nativ.getImageList();
            if (mainImages != null && !mainImages.isEmpty() && (null != mainImages.get(0).getDrawable() ||
                    !TextUtils.isEmpty(mainImages.get(0).getUrl()))) {
                return new ImageView(context);
            }
        }
        return new MediaView(context);
    }

    @Override
    public View getIconView(Context context) {
        // The view is built from the application context, not the caller's context.
        iconView = createIconView(context.getApplicationContext());
        return iconView;
    }

    @Override
    public View getMediaView(Context context, TAdNativeInfo nativ, ViewGroup container) {
        mediaView = createMediaView(context.getApplicationContext(), nativ, container);
        return mediaView;
    }

    @Override
    public void setHeadlineView(View headLineView) {
        if (containerView != null) {
            containerView.setHeadlineView(headLineView);
        }
    }

    @Override
    public void setBodyView(View bodyView) {
        if (containerView != null) {
            containerView.setBodyView(bodyView);
        }
    }

    @Override
    public void setCallToActionView(View callToActionView) {
        if (containerView != null) {
            containerView.setCallToActionView(callToActionView);
        }
    }

    @Override
    public void setCallToActionOtherView(View callToActionOther) {
        super.setCallToActionOtherView(callToActionOther);
        if (containerView != null) {
            // Registers the view in the same call-to-action slot as setCallToActionView, so
            // whichever setter runs last wins.
            containerView.setCallToActionView(callToActionOther);
        }
    }


    @Override
    public void setIconView(View iconView) {
        if (containerView != null) {
            containerView.setIconView(iconView);
        }
    }

    @Override
    public void setMediaView(View mediaView) {
        if (containerView != null) {
            // A MediaView fills the media slot. Any other view is registered as the container's
            // image view.
            if (mediaView instanceof MediaView) {
                containerView.setMediaView((MediaView) mediaView);
            } else {
                containerView.setImageView(mediaView);
            }
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // Each cached container is emptied and destroyed. Throwable is caught per entry so one
        // failure does not stop the rest.
        if (nativeAdViews.size() > 0) {
            Iterator<Map.Entry<String, NativeAdView>> iterator = nativeAdViews.entrySet().iterator();
            while (null != iterator && iterator.hasNext()) {
                Map.Entry<String, NativeAdView> adViewEntry = iterator.next();
                if (null != adViewEntry && null != adViewEntry.getValue()) {
                    NativeAdView nativeAdView = adViewEntry.getValue();
                    nativeAdView.removeAllViews();
                    try {
                        nativeAdView.destroy();
                    } catch (Throwable e) {
                        AdLogUtil.Log().e("NativeAdViewHolder", Log.getStackTraceString(e));
                    }
                }
            }
        }
        // The cache is cleared only after the loop finishes. The current container is then torn
        // down and set to null.
        nativeAdViews.clear();
        if (containerView != null) {
            containerView.removeAllViews();
            try {
                containerView.destroy();
            } catch (Throwable e) {
                AdLogUtil.Log().e("NativeAdViewHolder", Log.getStackTraceString(e));
            }
            containerView = null;
        }
    }
}
