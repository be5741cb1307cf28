/*
 * Reports to-do page analytics through ReportHelper.instance under the event code zhyXhToDo.
 * toUpcomingActivity records a page event for the given Activity, and each other method sends one
 * click event named after its control.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

class UserUpcomingPageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhToDo"
        private const val TODO_PAGE = "todoPage"
        private const val TODO = "todo"
        private const val NEW_TODO = "newTodo"
        private const val NEW_TASK = "newTask"
        private const val TODO_SETTING = "todoSetting"
        fun toUpcomingActivity(activity: Activity) {
           ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, TODO_PAGE)
        }

        fun todo() {
           ReportHelper.instance.addClickEvent(EVENT_CODE, TODO)
        }

        /**
         * newTodo and newTask send distinct element names, so the two creation entries stay
         * separate in reports.
         */
        fun newTodo() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, NEW_TODO)
        }

        fun newTask() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, NEW_TASK)
        }

        fun todoSetting() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, TODO_SETTING)
        }
    }
}
