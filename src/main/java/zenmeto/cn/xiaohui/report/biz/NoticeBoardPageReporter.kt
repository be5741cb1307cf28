/*
 * Sends bulletin-board analytics through ReportHelper.instance under the event code zhyXhBulletin:
 * one page event tied to the opened Activity, plus one click event for each tracked control.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class NoticeBoardPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhBulletin"
        private const val BULLET_PAGE = "bulletPage"
        private const val BULLETIN_ENTRY = "bulletinEntry"
        private const val SEARCH = "search"
        private const val PUBLISH = "publish"
        /**
         * Only the page event needs an Activity; the click methods take no arguments.
         */
        fun toNoticeBoardActivity(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, BULLET_PAGE)
        }

        fun bulletinEntry() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, BULLETIN_ENTRY)
        }

        fun search() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH)
        }

        fun publish() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, PUBLISH)
        }
    }
}
