/*
 * Reports dialog_show through ReportHelper with the possibly null subject id and the dialog name.
 */
package com.transsion.postdetail.shorttv

import com.transsion.baselib.report.ReportHelper

/**
 * Short-TV page reports.
 */
object ReportUtil {
    fun reportDialogShow(subjectId: String?, dialogName: String) =
        ReportHelper.report("dialog_show", mapOf("subject_id" to subjectId, "dialog_name" to dialogName))
}
