/*
 * Reports search page analytics through ReportHelper.instance under the event code zhyXhSearch.
 * Entering the page records a page event for the given Activity. The search action, its two
 * possible outcomes and cancelling are each sent as a click event with a fixed element name.
 * Members are @JvmStatic so Java code can call them directly on the class.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

/**
 * 搜索相关事件上报
 */
class SearchPagerEventReporter {
    companion object {
        private const val EVENT_CODE = "zhyXhSearch"
        private const val ENTER_SEARCH = "searchPage"
        private const val SEARCH_ACTION = "search"
        private const val SEARCH_SUCCESS = "searchSuccessful"
        /**
         * An empty result goes out as searchNoResult, and a search with results as
         * searchSuccessful, so each outcome has its own element name.
         */
        private const val SEARCH_FAIL = "searchNoResult"
        private const val SEARCH_CANCEL = "cancel"
        /**
         * 进入搜索页面
         */
        @JvmStatic
        fun enterSearchReport(activity: Activity) {
            ReportHelper.instance.addAutoPageEvent(activity,EVENT_CODE, ENTER_SEARCH)
        }
        /**
         * 搜索操作
         */
        @JvmStatic
        fun searchActionReport() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH_ACTION)
        }
        /**
         * 搜索结果存在的上报
         */
        @JvmStatic
        fun searchResultSuccessReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH_SUCCESS)
        }
        /**
         * 搜索结果为空的上报
         */
        @JvmStatic
        fun searchResultEmptyReport() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH_FAIL)
        }
        /**
         * 退出搜索页面
         */
        @JvmStatic
        fun searchCancelReport( ) {
            ReportHelper.instance.addClickEvent(EVENT_CODE, SEARCH_CANCEL)
        }
    }
}
