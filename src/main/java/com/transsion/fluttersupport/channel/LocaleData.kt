package com.transsion.fluttersupport.channel

/** The app's language and country, as get_locale answers them. */
data class LocaleData(val language: String, val country: String)
