/*
 * Sends analytics for the employee approval flow through ReportHelper: one page event tied to the
 * activity when the approval page is entered, and one click event, both under the same event code.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.report.ReportHelper

class EmployeeApplyEventReporter {

    companion object {
        private const val EVENT_CODE = "zhyXhEmployeeApply"
        private const val EMPLOYEE_APPROVAL = "newstaffApprovalPage"
        private const val ENTER = "goAhead"


        @JvmStatic
        fun enterEmployeeApprovalReport(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, EMPLOYEE_APPROVAL)
        }

        @JvmStatic
        fun goAheadReport() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, ENTER)
        }

    }
}
