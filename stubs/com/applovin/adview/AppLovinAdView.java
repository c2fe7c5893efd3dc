/*
 * The size argument is ignored and the view always uses the application context, unlike the SDK,
 * which lays the banner out at the requested ad size.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.blankj.utilcode.util.Utils;

import adstub.AdBox;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinAdView extends AdBox {
    private final String zoneId;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAd rendered;

    public AppLovinAdView(AppLovinAdSize size, String zoneId) {
        super(Utils.getApp());
        this.zoneId = zoneId;
        setOnClickListener(v -> {
            if (rendered != null && clickListener != null) {
                clickListener.adClicked(rendered);
            }
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    /** Renders a loaded ad of this zone, which counts as displayed; another zone's ad fails to display. */
    public void renderAd(AppLovinAd ad) {
        if (ad == null || !zoneId.equals(ad.getZoneId())) {
            if (eventListener != null) {
                eventListener.adFailedToDisplay(ad, this, AppLovinAdViewDisplayErrorCode.UNSPECIFIED);
            }
            return;
        }
        rendered = ad;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        if (rendered != null && displayListener != null) {
            displayListener.adHidden(rendered);
        }
        rendered = null;
    }
}
