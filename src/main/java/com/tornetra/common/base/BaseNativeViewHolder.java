/*
 * Subclasses supply the container and decide where content goes; this class builds the icon, media
 * and text views, keeps the icon and media views, and passes each view to setters that do nothing
 * unless overridden. bindNativeAd gets the container, builds or skips the content, calls
 * setNativeAd, then registers the container with the adapter that loaded the ad. destroy only
 * drops the two kept views.
 */
package com.tornetra.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.view.TIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a native ad's view for one ad source: the source's container, its icon and media views,
 * and the registration of headline, body and call-to-action views. bindNativeAd() runs the steps.
 */
public abstract class BaseNativeViewHolder {
    public View iconView;
    public View mediaView;

    public abstract View getContainer(TAdNativeInfo nativeAd, ViewGroup parent);

    public abstract void addContentView(View contentView);

    public void setNativeAd(TAdNativeInfo nativeAd) {
    }

    public boolean isCachedAdView() {
        return false;
    }

    public View createIconView(Context context) {
        return new ImageView(context);
    }

    public View createMediaView(Context context, TAdNativeInfo nativeAd, ViewGroup parent) {
        return new ImageView(context);
    }

    public View createChoicesView(Context context, TAdNativeInfo nativeAd) {
        return null;
    }

    /**
     * Keeps the new view in iconView so that setIconDrawable can reach it later; each call makes a
     * new view and replaces the old one.
     */
    public View getIconView(Context context) {
        iconView = createIconView(context);
        return iconView;
    }

    public View getMediaView(Context context, TAdNativeInfo nativeAd, ViewGroup parent) {
        mediaView = createMediaView(context, nativeAd, parent);
        return mediaView;
    }

    /**
     * Nothing happens when the icon view is not an ImageView, which a subclass's createIconView
     * may return.
     */
    public void setIconDrawable(Drawable drawable) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(drawable);
        }
    }

    public void setHeadlineView(View headlineView) {
    }

    public void setBodyView(View bodyView) {
    }

    public void setCallToActionView(View callToActionView) {
    }

    public void setCallToActionOtherView(View callToActionOther) {
    }

    public void setIconView(View iconView) {
    }

    public void setMediaView(View mediaView) {
    }

    public void destroy() {
        iconView = null;
        mediaView = null;
    }

    /**
     * Builds the ad's view inside parent's context and registers it with the adapter that loaded
     * the ad; a reused container keeps its content. Returns the container to add, or null.
     */
    public View bindNativeAd(ViewGroup parent, TAdNativeInfo nativeAd) {
        // A null container ends binding before any view is built or registered.
        View container = getContainer(nativeAd, parent);
        if (container == null) {
            return null;
        }
        List<View> clickViews = new ArrayList<>();
        // With a cached container the content is not rebuilt and clickViews stays empty, so the
        // adapter gets no click views.
        if (!isCachedAdView()) {
            Context context = parent.getContext();
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            TIconView iconHolder = new TIconView(context);
            View icon = getIconView(context);
            iconHolder.addView(icon);
            // An ad without an icon keeps an empty icon view.
            if (nativeAd.getIcon() != null) {
                setIconDrawable(nativeAd.getIcon().getDrawable());
            }
            View media = getMediaView(context, nativeAd, parent);
            // Only the first image is used, and only when the media view is a plain ImageView; any
            // other media view gets no image here.
            if (media instanceof ImageView && !nativeAd.getImageList().isEmpty()) {
                ((ImageView) media).setImageDrawable(nativeAd.getImageList().get(0).getDrawable());
            }
            TextView headline = new TextView(context);
            headline.setText(nativeAd.getTitle());
            TextView body = new TextView(context);
            body.setText(nativeAd.getDescription());
            TextView callToAction = new TextView(context);
            callToAction.setText(nativeAd.getAdCallToAction());
            // The card is ordered top to bottom: icon, headline, body, media, the optional choices
            // view, then the call to action.
            card.addView(iconHolder);
            card.addView(headline);
            card.addView(body);
            card.addView(media);
            View choices = createChoicesView(context, nativeAd);
            if (choices != null) {
                card.addView(choices);
            }
            card.addView(callToAction);
            addContentView(card);
            setHeadlineView(headline);
            setBodyView(body);
            setCallToActionView(callToAction);
            setIconView(icon);
            setMediaView(media);
            // The call-to-action view is the only one passed as clickable.
            clickViews.add(callToAction);
        }
        setNativeAd(nativeAd);
        BaseNative adImpl = nativeAd.getNativeAdWrapper() == null ? null : nativeAd.getNativeAdWrapper().getAdImpl();
        // Registration needs an adapter from the ad's wrapper, a ViewGroup container and an
        // AdNativeInfo; without any one of them, the container is still returned but is not
        // registered.
        if (adImpl != null && container instanceof ViewGroup && nativeAd instanceof AdNativeInfo) {
            adImpl.registerViewForInteraction((ViewGroup) container, clickViews, (AdNativeInfo) nativeAd);
        }
        return container;
    }
}
