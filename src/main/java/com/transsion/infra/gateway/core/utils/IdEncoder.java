package com.transsion.infra.gateway.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a device id for the gateway: URL-safe Base64 of its UTF-8 bytes, without padding.
 */
public class IdEncoder {
    public static String encode(String id) {
        // Example: "a" gives "YQ", not "YQ=="; '+' and '/' become '-' and '_'.
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
