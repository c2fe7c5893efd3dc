package report

import com.transsion.baselib.report.ReportHelper

/**
 * Reports what the user does with a no-network view.
 */
object NoNetReport {
    /**
     * The three events differ only in name, and each carries the page it happened on.
     */
    fun reportShow(pageName: String) = ReportHelper.report("no_network_show", mapOf("page_name" to pageName))

    fun reportRetry(pageName: String) = ReportHelper.report("no_network_retry", mapOf("page_name" to pageName))

    fun reportSetting(pageName: String) = ReportHelper.report("no_network_setting", mapOf("page_name" to pageName))
}
