/*
 * Records contacts screen analytics under event code zhyXhContacts: a tab click, a page event for
 * the screen, and one more click event.
 */
package zenmeto.cn.xiaohui.report.biz

import android.app.Activity
import zenmeto.cn.xiaohui.report.ReportHelper

 class ContactBookEventReporter {
    companion object{
        private const val EVENT_CODE = "zhyXhContacts"
        private const val CONTACT_BOOK_PAGE = "addressBookPage"
        private const val CONTACT_BOOK_TAB = "addressBookTab"
        private const val CONTACT_BOOK_ENTER = "Button"

        /**
         * This records only the tab click; the page event comes from enterContactBookReport.
         */
        @JvmStatic
        fun enterSearchReportByTab() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, CONTACT_BOOK_TAB)
        }

        @JvmStatic
        fun enterContactBookReport(activity: Activity?) {
            // A null Activity records nothing, since the page event needs one.
            activity?.let {
                ReportHelper.instance.addAutoPageEvent(it, EVENT_CODE, CONTACT_BOOK_PAGE)
            }
        }

        @JvmStatic
        fun enterContactBookGfReport() {
            ReportHelper.instance.addClickEvent(EVENT_CODE, CONTACT_BOOK_ENTER)
        }
    }
}
