/*
 * Reports a single page event, under its own event code, when the help center activity is opened.
 * It has no @JvmStatic, so Java callers go through Companion.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class HelpCenterPageReporter {
    companion object{
        private const val EVENT_CODE = "zhyXhHelpCenter"
        private const val HELP_CENTER_PAGE = "helpCenterPage"


        fun toHelpCenterActivity(activity: Activity){
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, HELP_CENTER_PAGE)
        }

    }
}
