package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50, 90);
    private final int phoneHeight;
    private final int tabletHeight;

    MaxAdFormat(int phoneHeight, int tabletHeight) {
        this.phoneHeight = phoneHeight;
        this.tabletHeight = tabletHeight;
    }

    /** The anchored adaptive size in dp: the screen width, and the format's height for a phone or a tablet. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return new AppLovinSdkUtils.Size(widthDp, AppLovinSdkUtils.isTablet(context) ? tabletHeight : phoneHeight);
    }
}
