/*
 * Reports video meeting page analytics through ReportHelper.instance under the event code
 * zhyXzMeeting. toMeetingActivity records the page event for the passed Activity, and each other
 * method sends one click event with a fixed element name.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class VideoMeetingPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXzMeeting"
        private const val MEETING_PAGE = "meetingPage"
        private const val CREATE_MEETING = "createMeeting"
        private const val MORE_BUTTON = "moreButton"
        /**
         * XhChatReporter also sends the element name scan, but the different event code keeps the
         * two apart.
         */
        private const val SCAN = "scan"
        private const val BATCH_MANAGEMENT = "batchManagement"
        private const val HELP = "help"
        fun toMeetingActivity(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, MEETING_PAGE)
        }

        fun createMeeting() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, CREATE_MEETING)
        }

        fun moreButton() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, MORE_BUTTON)
        }

        fun scan() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SCAN)
        }

        fun batchManagement() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, BATCH_MANAGEMENT)
        }

        fun help() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, HELP)
        }
    }
}
