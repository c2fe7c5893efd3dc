package com.cloud.sdk.commonutil.util;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * Hashes device ids the way ad sources expect test-device ids: the MD5 hex of the text, empty for
 * null.
 */
public class HashUtil {
    public static String hash(String text) {
        // Null gives "", not the MD5 of empty text.
        return text == null ? "" : EncryptUtils.encryptMD5ToString(text);
    }
}
