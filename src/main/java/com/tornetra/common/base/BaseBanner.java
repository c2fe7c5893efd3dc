package com.tornetra.common.base;

import android.content.Context;
import android.view.View;

import com.tornetra.common.bean.Network;

/**
 * A banner: the ad layer takes its view from getBanner(), loads it, adds the view to a container
 * and shows it.
 */
public abstract class BaseBanner<T extends View> extends BaseAd {

    public BaseBanner(Context context, Network network) {
        super(context, network);
    }

    public abstract T getBanner();

    public abstract void onBannerLoad();

    public abstract void showBanner();

    public abstract void onBannerDestroy();

    @Override
    public void loadAd() {
        // A banner has no separate prepare step. Loading is onBannerLoad alone.
        onBannerLoad();
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // The listener is cleared first, so events raised during teardown go nowhere.
        onBannerDestroy();
    }

    /** Destroys a folded (collapsible) banner; a plain banner keeps its view and answers false. */
    public boolean destroyFoldAd() {
        // Subclasses that fold return true after destroying.
        return false;
    }
}
