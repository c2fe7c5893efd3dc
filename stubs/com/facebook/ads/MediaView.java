package com.facebook.ads;

import android.content.Context;

import adstub.AdBox;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class MediaView extends AdBox {
    public MediaView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
