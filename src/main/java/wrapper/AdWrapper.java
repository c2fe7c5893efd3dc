/*
 * Logs each ad object's class name with the network it serves, then hands the same instance back,
 * so callers keep the exact object they built. The five typed wrap methods all go through one
 * generic helper. The price query object is returned without a log line.
 */
package wrapper;

import android.content.Context;

import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseQueryPrice;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.utils.AdLogUtil;

/**
 * Where an ad source hands its new ad objects to the ad core. Each ad is handed back as it is; the
 * log tells which object serves which network.
 */
public class AdWrapper {
    public static BaseBanner wrapBanner(Context context, Network network, BaseBanner banner) {
        return wrap(network, banner);
    }

    public static BaseNative wrapNative(Context context, Network network, int adCount, BaseNative nativeAd) {
        return wrap(network, nativeAd);
    }

    public static BaseInterstitial wrapInterstitial(Context context, Network network, BaseInterstitial interstitial) {
        return wrap(network, interstitial);
    }

    public static BaseVideo wrapVideo(Context context, Network network, BaseVideo video) {
        return wrap(network, video);
    }

    public static BaseSplash wrapSplash(Context context, Network network, BaseSplash splash) {
        return wrap(network, splash);
    }

    public static BaseQueryPrice wrapQueryPrice(BaseQueryPrice queryPrice) {
        return queryPrice;
    }

    /**
     * Generic so that each typed method gets its own type back without a cast. The ad must not be
     * null, because getClass() on null throws a NullPointerException before anything is returned.
     */
    private static <T> T wrap(Network network, T ad) {
        AdLogUtil.Log().d("AdWrapper", ad.getClass().getSimpleName() + " for " + network);
        return ad;
    }
}
