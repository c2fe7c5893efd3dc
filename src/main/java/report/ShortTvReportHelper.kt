/*
 * Sends a click event tagged with subject, page and click type.
 */
package report

import com.transsion.baselib.report.ReportHelper

/**
 * Short-TV analytics events.
 */
class ShortTvReportHelper {
    fun reportClick(subjectId: String, pageName: String, clickType: String) =
        ReportHelper.report("click", mapOf("subject_id" to subjectId, "page_name" to pageName, "click_type" to clickType))
}
