package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
        // Shows text, not the AdChoices icon.
        setText("AdChoices");
    }
}
