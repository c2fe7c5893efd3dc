package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import adstub.AdInventory;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class RewardedAd extends FullScreenAd {
    RewardedAd(AdInventory.Entry entry) {
        super(entry);
    }

    /**
     * Context and request go unused here, unlike the SDK.
     */
    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(unitId, RewardedAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showOn(activity, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
