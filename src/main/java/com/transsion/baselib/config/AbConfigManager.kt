package com.transsion.baselib.config

import server.AbConfigServer

/**
 * Remote A/B values, fetched once from the config server and kept for the process.
 */
object AbConfigManager {
    /**
     * Fetched on the first getValue call, on the calling thread; every later call reads that same
     * map.
     */
    private val values: Map<String, Any?> by lazy { AbConfigServer.fetch() }

    fun getValue(key: String): Any? = values[key]
}
