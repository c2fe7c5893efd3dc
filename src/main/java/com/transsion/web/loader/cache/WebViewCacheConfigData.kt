package com.transsion.web.loader.cache

/** A web page whose files come as one zip, with the zip's MD5. */
data class WebViewCacheConfigData(val htmlUrl: String, val zipUrl: String, val zipMd5: String)
