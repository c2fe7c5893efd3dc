package com.applovin.mediation;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
