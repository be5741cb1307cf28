/*
 * Records punch-card screen analytics under event code zhyXhPunchCard: one page event when the
 * screen is created, and click events for its four buttons.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

object ClockInReporter {
    private const val EVENT_CODE = "zhyXhPunchCard"

    private const val BIZ_PAGE = "punchPage"

    private const val BIZ_PUNCH_CARD = "punchCardButton"

    private const val BIZ_RELOCATION = "relocationButton"

    private const val BIZ_STATISTIC = "statisticButton"

    private const val BIZ_RETURN = "returnButton"

    fun punchPageCreate(activity: Activity) {
        ReportHelper.instance.addAutoPageEvent(activity, EVENT_CODE, BIZ_PAGE)
    }

    fun addPunchCardEvent() {
        addClickEvent(BIZ_PUNCH_CARD)
    }

    fun addRelocationEvent() {
        addClickEvent(BIZ_RELOCATION)
    }

    fun addStaticEvent() {
        addClickEvent(BIZ_STATISTIC)
    }

    fun addBackEvent() {
        addClickEvent(BIZ_RETURN)
    }

    /**
     * Every button event goes through here, so all of them share EVENT_CODE and only bizName
     * varies.
     */
    private fun addClickEvent(bizName: String) {
        ReportHelper.instance.addClickEvent(EVENT_CODE, bizName)
    }
}
