package com.tornetra.common.utils;

import com.tornetra.common.bean.TAdNativeInfo;

/**
 * Helpers for loaded ads.
 */
public class AdUtil {
    /**
     * Releases a native ad that will not be shown: its source object is destroyed through its
     * wrapper.
     */
    public static void release(TAdNativeInfo info) {
        // A null info, or an info without a wrapper, is left alone.
        if (info != null && info.getNativeAdWrapper() != null) {
            info.getNativeAdWrapper().destroy();
        }
    }
}
