/*
 * Reports entry to the space page as a page event for the given Activity under the event code
 * zhyXzSpace, via ReportHelper.instance; @JvmStatic lets Java call it on the class.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

/**
 * 空间界面
 */
class SpaceEventReporter {
    companion object {
        private const val EVENT_CODE = "zhyXzSpace"
        private const val ENTER_SPACE = "spacePage"
        @JvmStatic
        fun enterSpaceReport(activity: Activity) {
           ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, ENTER_SPACE)
        }
    }
}
