package com.applovin.sdk;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    final int width;
    final int height;

    AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
