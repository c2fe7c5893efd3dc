package com.transsion.baselib.report

import logger.Logger

/**
 * The app's analytics events; they are logged and kept in order for the upload.
 */
object ReportHelper {
    val reported = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun report(event: String, params: Map<String, Any?>) {
        Logger.logInfo("ReportHelper", "$event $params")
        // Events are kept in call order after logging; nothing here removes them.
        reported += event to params
    }

    fun reportDuration(pageName: String, duration: Long) =
        report("page_duration", mapOf("page_name" to pageName, "duration" to duration))
}
