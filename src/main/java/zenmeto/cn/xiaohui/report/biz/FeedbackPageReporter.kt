/*
 * Reports analytics for the feedback screen: one page event when the feedback activity is shown,
 * and click events for starting and confirming feedback. All of them share one event code and go
 * straight to ReportHelper.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class FeedbackPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhIdeaFeedback"
        private const val FEEDBACK_PAGE = "feedbackPage"
        private const val NEW_FEEDBACK = "newFeedback"
        private const val FEEDBACK_CONFIRM = "feedbackConfirm"

        fun toFeedbackActivity(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, FEEDBACK_PAGE)
        }

        fun newFeedback() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, NEW_FEEDBACK)
        }

        fun feedbackConfirm() {
           ReportHelper.instance.addClickEvent(EVENT_CODE, FEEDBACK_CONFIRM)
        }
    }
}
