package com.tornetra.common.base;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.bean.Network;

/**
 * A rewarded video: loadAd() prepares and requests it, show() plays it, onReward() reports that the
 * user earned the reward.
 */
public abstract class BaseVideo extends BaseAd {

    public BaseVideo(Context context, Network network) {
        super(context, network);
    }

    public abstract void initVideo();

    public abstract void onVideoStartLoad();

    public abstract void onVideoShow(Activity activity);

    public abstract boolean isLoaded();

    @Override
    public void loadAd() {
        // Preparation runs again on every loadAd, always before the request.
        initVideo();
        onVideoStartLoad();
    }

    public void show(Activity activity) {
        // No isLoaded check here. Callers decide whether the video is ready.
        onVideoShow(activity);
    }

    public void onReward() {
        // Delivered on the main thread, and dropped after destroyAd.
        notifyListener(l -> l.onReward(this));
    }
}
