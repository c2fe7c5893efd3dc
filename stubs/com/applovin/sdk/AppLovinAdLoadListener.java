package com.applovin.sdk;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
