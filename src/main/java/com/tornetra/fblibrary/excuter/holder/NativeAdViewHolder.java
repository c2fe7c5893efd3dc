/*
 * Builds the view tree for one Facebook native ad. getContainer inflates a NativeAdLayout shell,
 * and addContentView puts the rendered ad view inside it. The create methods build the media, icon
 * and ad-choices views. adLayout is shared state: createChoicesView hands it to AdOptionsView, so
 * getContainer has to run first. destroy releases the media view and empties and drops the layout.
 */
package com.tornetra.fblibrary.excuter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.tornetra.common.R;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.bean.TAdNativeInfo;

public class NativeAdViewHolder extends BaseNativeViewHolder {
    public NativeAdLayout adLayout;
    public MediaView mediaView;

    @Override
    public View getContainer(final TAdNativeInfo adNativeInfo, final ViewGroup parentView) {
        // Inflates with the application context and attachToRoot false, so parentView only
        // supplies layout params and the caller attaches the returned container.
        adLayout = (NativeAdLayout) LayoutInflater.from(parentView.getContext().getApplicationContext())
                .inflate(R.layout.fb_native_ad_view, parentView, false);
        return adLayout;
    }

    @Override
    public void setIconDrawable(Drawable drawable) {
    }

    @Override
    public void addContentView(View adView) {
        if (null != adLayout) {
            // Clearing first keeps exactly one content view when this is called again on the same
            // layout.
            adLayout.removeAllViews();
            adLayout.addView(adView);
        }
    }

    @Override
    public View createIconView(Context context) {
        // A MediaView is used as the icon view, so setIconDrawable has nothing to do
        return new MediaView(context);
    }

    @Override
    public View createMediaView(Context context, TAdNativeInfo adNativeInfo, ViewGroup parentView) {
        // Kept in a field so destroy can release this exact MediaView.
        mediaView = new MediaView(context);
        return mediaView;
    }

    @Override
    public View createChoicesView(Context context, TAdNativeInfo adNativeInfo) {
        LinearLayout adChoice = new LinearLayout(context);
        // The cast relies on the wrapper holding a NativeAdBase, which both NativeAd and
        // NativeBannerAd extend.
        NativeAdBase nativeAd = (NativeAdBase) adNativeInfo.getNativeAdWrapper().getNativeAd();
        adChoice.addView(new AdOptionsView(context, nativeAd, adLayout), 0);
        return adChoice;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null checks let destroy run again, or run before any views were created.
        if (null != mediaView) {
            mediaView.destroy();
            mediaView = null;
        }
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
    }
}
