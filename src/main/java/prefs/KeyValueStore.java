/*
 * One shared store over the "key_value_store" preferences file. Reads return the given default
 * when a key is absent.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.sdk.commonutil.util.ContextUtil;

/**
 * The app's small key-value store, kept in shared preferences.
 */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Fetched on every call from ContextUtil's context, so that context must be set before
        // first use.
        return ContextUtil.getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}
