package com.tornetra.common.interfacz;

import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;

/**
 * The one listener the app's ad layer sets on an ad; every event of the ad reaches it on the main
 * thread.
 */
public interface TAdListener {
    /**
     * Only onLoad and onError must be implemented; callers take the first of the two as the end of
     * a load.
     */
    void onLoad(BaseAd ad);

    void onError(BaseAd ad, TAdErrorCode errorCode);

    default void onShow(BaseAd ad, TAdNativeInfo info) {
    }

    default void onClicked(BaseAd ad, TAdNativeInfo info) {
    }

    default void onClosed(BaseAd ad) {
    }

    default void onReward(BaseAd ad) {
    }

    default void onShowError(BaseAd ad, TAdErrorCode errorCode) {
    }

    /**
     * valueMicros is the revenue in millionths of the currency's unit.
     */
    default void onPaid(BaseAd ad, long valueMicros, String currencyCode, int precisionType) {
    }
}
