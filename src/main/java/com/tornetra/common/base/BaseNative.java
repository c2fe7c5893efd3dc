package com.tornetra.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads: loadAd() prepares and requests up to mAdCount ads of the network's ad type, the
 * adapter keeps those that pass filter() in mNatives and reports them with adLoaded(list).
 */
public abstract class BaseNative extends BaseAd {
    /** Ad type of a native banner. */
    public static final int AD_TYPE_NATIVE_BANNER = 10;
    /** Ad type of an icon ad, which needs an icon and gets a load time-out. */
    public static final int AD_TYPE_ICON = 6;

    public final List<TAdNativeInfo> mNatives = new ArrayList<>();
    public int mAdCount;
    public int mAdt;

    public BaseNative(Context context, Network network, int adCount) {
        super(context, network);
        // A count below 1 becomes 1, e.g. 0 or -3 gives 1.
        mAdCount = Math.max(1, adCount);
        // No network gives ad type 1, which is neither icon nor native banner.
        mAdt = network == null ? 1 : network.getAdt();
    }

    public abstract void initNative();

    public abstract void onNativeAdStartLoad();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdNativeInfo info);

    public abstract void unregisterView(AdNativeInfo info);

    @Override
    public void loadAd() {
        initNative();
        onNativeAdStartLoad();
    }

    public List<TAdNativeInfo> getNatives() {
        return mNatives;
    }

    public void adLoaded(List<TAdNativeInfo> natives) {
        // The list is not stored here. The adapter keeps mNatives itself.
        adLoaded();
    }

    public boolean isIconAd() {
        return mAdt == AD_TYPE_ICON;
    }

    public boolean isNativeBanner() {
        return mAdt == AD_TYPE_NATIVE_BANNER;
    }

    /**
     * No-op by default. Sources with a choices view override it.
     */
    public void setChoicesPosition(int position) {
    }

    public void setAdmobMediaAspectRatio(int mediaAspectRatio) {
    }

    /**
     * 0 when the ad may be shown; otherwise why not: 1 no ad, 2 expired, 3 unusable material, 4 an
     * icon ad without an icon, 5 neither image nor icon.
     */
    public int filter(TAdNativeInfo info) {
        // The first failing check wins, e.g. an expired ad with bad material gives 2.
        if (info == null || info.getNativeAdWrapper() == null) {
            return 1;
        }
        if (info.getNativeAdWrapper().isExpired()) {
            return 2;
        }
        if (!info.getNativeAdWrapper().isMaterielValid()) {
            return 3;
        }
        boolean iconValid = info.getNativeAdWrapper().isIconValid();
        if (isIconAd()) {
            // An icon ad needs an icon. A valid image does not count.
            return iconValid ? 0 : 4;
        }
        // Other ads pass with either an icon or an image.
        return iconValid || info.getNativeAdWrapper().isImageValid() ? 0 : 5;
    }

    /** Forgets one ad that is being destroyed. */
    public void destroySingleAd(TAdNativeInfo info) {
        // Removes it from the list only. An ad not in the list changes nothing.
        mNatives.remove(info);
    }

    public void logTrigerShow(TAdNativeInfo info) {
        AdLogUtil.Log().d("BaseNative", "trigger show " + (info == null ? "" : info.getAdId()) + getLogString());
    }

    public void onAdShowError(TAdNativeInfo info, TAdErrorCode errorCode) {
        // info is not used. The error goes to the listener as for any ad.
        onAdShowError(errorCode);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Cleared after the listener, so no event sees a half-emptied list.
        mNatives.clear();
    }
}
