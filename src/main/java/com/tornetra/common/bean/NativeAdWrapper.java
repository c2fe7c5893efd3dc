package com.tornetra.common.bean;

import android.os.Bundle;

import com.tornetra.common.base.BaseNative;

/**
 * Ties an ad source's native ad object to the adapter that loaded it; each source says how the ad
 * is released and whether its material is usable.
 */
public abstract class NativeAdWrapper<T> {
    private final T nativeAd;
    private final BaseNative adImpl;

    public NativeAdWrapper(T nativeAd, BaseNative adImpl) {
        this.nativeAd = nativeAd;
        this.adImpl = adImpl;
    }

    public T getNativeAd() {
        return nativeAd;
    }

    public BaseNative getAdImpl() {
        return adImpl;
    }

    /**
     * Without an adapter the ad never counts as expired; a source may override this with its own
     * expiry.
     */
    public boolean isExpired() {
        return adImpl != null && adImpl.isExpired();
    }

    /**
     * AdUtil.release calls this; it must release the source's own ad object.
     */
    public abstract void destroy();

    public abstract boolean isMaterielValid();

    public abstract boolean isIconValid();

    public abstract boolean isImageValid();

    public abstract Bundle getTrackBundle();
}
