package com.transsion.baselib.locale

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils
import prefs.KeyValueStore
import java.util.Locale

/**
 * The language the user picked in the app (kept in the key-value store), or none to follow the
 * system; strings come in that language.
 */
class LanguageManager private constructor() {
    /**
     * Null when nothing is saved, which means the app follows the system language.
     */
    fun getLocale(): Locale? =
        KeyValueStore.getInstance().getString(KEY_LANGUAGE, null)?.let { Locale.forLanguageTag(it) }

    companion object {
        private const val KEY_LANGUAGE = "app_language"
        private val instance = LanguageManager()

        fun getInstance() = instance

        fun getString(resId: Int): String {
            val app = Utils.getApp()
            // Without a saved language the app's own resources answer. Otherwise a copy of the
            // configuration, with the saved locale set, resolves the string.
            val locale = instance.getLocale() ?: return app.getString(resId)
            val config = Configuration(app.resources.configuration).apply { setLocale(locale) }
            return app.createConfigurationContext(config).getString(resId)
        }
    }
}
