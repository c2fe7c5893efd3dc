package com.cloud.sdk.commonutil.util;

import java.util.UUID;

import prefs.KeyValueStore;

/**
 * Ids of this device and its ads.
 */
public class DeviceUtil {
    private static final String KEY_GAID = "gaid";

    /** A new id for each loaded ad. */
    public static String generateAdId() {
        return UUID.randomUUID().toString();
    }

    /** This install's advertising id: made once and kept in the key-value store. */
    public static synchronized String getGaid() {
        // Synchronized, so two first calls cannot make and store two different ids.
        String gaid = KeyValueStore.getInstance().getString(KEY_GAID, null);
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
            // Stored, so every later call returns this same id.
            KeyValueStore.getInstance().putString(KEY_GAID, gaid);
        }
        return gaid;
    }
}
