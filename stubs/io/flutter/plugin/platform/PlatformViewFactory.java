package io.flutter.plugin.platform;

import android.content.Context;

/** Stand-in for the Flutter engine (not served here): only the members the app calls; the Dart side is not rebuilt. */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
