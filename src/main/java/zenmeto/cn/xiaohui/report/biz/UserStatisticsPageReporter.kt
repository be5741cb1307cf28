/*
 * Records one page event for the personal statistics page, tied to the passed Activity, under the
 * event code zhyXhSelfStatics via ReportHelper.instance.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class UserStatisticsPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhSelfStatics"
        private const val MY_STATISTIC_PAGE = "myStatisticPage"
        fun toActivity(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, MY_STATISTIC_PAGE)
        }
    }
}
