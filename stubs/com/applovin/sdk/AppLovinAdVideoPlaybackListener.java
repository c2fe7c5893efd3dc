package com.applovin.sdk;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
