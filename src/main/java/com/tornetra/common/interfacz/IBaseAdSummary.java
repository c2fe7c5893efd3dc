/*
 * Lets the ad layer treat every ad source alike: AdSources keeps one implementation per source
 * number and calls init on each at the app's start, and the bidding code asks the matching one for
 * an ad object built from a Network of the scene settings.
 */
package com.tornetra.common.interfacz;

import android.content.Context;

import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.bean.Network;

/**
 * What every ad source offers the ad layer: its start and one ad object per ad type.
 */
public interface IBaseAdSummary {
    void init(Context context, AdSourceConfig config);

    BaseBanner getBanner(Context context, Network network, int adSize, int bannerType);

    BaseNative getNative(Context context, Network network, int adCount);

    BaseInterstitial getInterstitial(Context context, Network network);

    BaseVideo getVideo(Context context, Network network);

    BaseSplash getSplash(Context context, Network network);

    /**
     * BaseAdBidding takes a null here as a source without a price query and loads its network at
     * once.
     */
    BaseQueryPrice getQueryPrice();

    BaseNativeViewHolder getNativeViewHolder();
}
