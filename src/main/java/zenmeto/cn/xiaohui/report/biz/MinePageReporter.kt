/*
 * Reports analytics for the personal "mine" page through ReportHelper.instance, all under the
 * event code zhyXhSelf. Each click method sends one fixed element name. addStayEvent is different:
 * it pairs a start call with a later end call, using companion state shared across all callers, to
 * report how long the page was shown.
 */
package zenmeto.cn.xiaohui.report.biz

import zenmeto.cn.xiaohui.report.ReportHelper

/**
 * 我的页面上报
 */
class MinePageReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhSelf"
        private const val ME_PAGE = "mePage"
        private const val ME = "me"
        private const val PERSONAL_NAME_CARD = "personalNameCard"
        private const val PERSONAL_STATISTIC = "personalStatistic"
        private const val HELP_CENTER = "HelpCenter"
        private const val CLEAN_CACHE = "cleanCache"
        private const val SETTING = "setting"
        private const val ABOUT = "about"
        /**
         * Start time kept between the start and end calls of addStayEvent; null means no visit is
         * open.
         */
        private var localStarTime :Long?=null
        /**
         * Call with isStart true when the page shows and false when it leaves. An end call with no
         * stored start reports nothing, and a second start call replaces the first. For example, a
         * start at 1000 followed by an end at 4000 reports the span 1000 to 4000.
         */
        fun addStayEvent( currentTime: Long,isStart: Boolean){
            localStarTime = if (isStart){
                currentTime
            }else{
                localStarTime?.let {
                    ReportHelper.instance.addStayEvent(EVENT_CODE, ME_PAGE,it,currentTime)
                }
                // Cleared after each end call, so a repeated end call cannot report the same start
                // twice.
                null
            }
        }
        fun me(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, ME)
         }
        fun personalNameCard(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, PERSONAL_NAME_CARD)
         }
        fun personalStatistic(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, PERSONAL_STATISTIC)
         }
        fun HelpCenter(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, HELP_CENTER)
         }
        fun cleanCache(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, CLEAN_CACHE)
         }
        fun setting(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, SETTING)
         }
        fun about(){
             ReportHelper.instance.addClickEvent(EVENT_CODE, ABOUT)
         }
    }
}
