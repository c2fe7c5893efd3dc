package io.flutter.plugin.platform;

import android.view.View;

/** Stand-in for the Flutter engine (not served here): only the members the app calls; the Dart side is not rebuilt. */
public interface PlatformView {
    View getView();

    void dispose();
}
