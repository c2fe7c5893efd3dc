package com.tornetra.common.base;

import android.content.Context;
import android.view.View;

import com.tornetra.common.bean.Network;

/**
 * An app-open (splash) ad: getSplash() prepares it, loadAd() requests it, show() shows it. A skip
 * or the end of its time closes it.
 */
public abstract class BaseSplash extends BaseAd {

    public BaseSplash(Context context, Network network) {
        super(context, network);
    }

    public abstract View getSplash();

    public abstract void onSplashStartLoad();

    public abstract void onSplashShow();

    @Override
    public void loadAd() {
        // getSplash is a separate step; loadAd only requests the ad.
        onSplashStartLoad();
    }

    public void show() {
        onSplashShow();
    }

    public void onSkipClick() {
        // A skip and the end of the time both report onClosed, so the listener cannot tell them
        // apart.
        adClosed();
    }

    public void onTimeReach() {
        adClosed();
    }
}
