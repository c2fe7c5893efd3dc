/*
 * Fixes the order of an adapter's hooks: each loadAd runs initInterstitial and then
 * onInterstitialStartLoad. show hands the activity straight to onInterstitialShow and does not
 * check isLoaded first.
 */
package com.tornetra.common.base;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.bean.Network;

/**
 * A full-screen interstitial: loadAd() prepares and requests it, show() puts it on the activity.
 */
public abstract class BaseInterstitial extends BaseAd {

    public BaseInterstitial(Context context, Network network) {
        super(context, network);
    }

    public abstract void initInterstitial();

    public abstract void onInterstitialStartLoad();

    public abstract void onInterstitialShow(Activity activity);

    public abstract boolean isLoaded();

    @Override
    public void loadAd() {
        initInterstitial();
        onInterstitialStartLoad();
    }

    public void show(Activity activity) {
        onInterstitialShow(activity);
    }
}
