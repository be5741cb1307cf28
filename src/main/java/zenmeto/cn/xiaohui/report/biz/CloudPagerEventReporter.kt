/*
 * Records workbench analytics under event code zhyGwWorkbench: how long the page stays open, as a
 * stay event, and click events for its entries. Stay time needs paired calls to
 * enterCloudPageReport, first with true on entry and then with false on leaving. The start time is
 * kept in companion state between the two calls.
 */
package zenmeto.cn.xiaohui.report.biz

import zenmeto.cn.xiaohui.report.ReportHelper

class CloudPagerEventReporter {
    companion object{
        private  const val EVENT_CODE = "zhyGwWorkbench"
        private  const val WORK_BENCH_PAGE = "workbenchPage"
        private  const val WORK_BENCH ="workbench"
        private  const val PUNCH_CLOUD = "punchCloudCube"
        private  const val MEETING = "meetingCloudCube"
        private  const val SPACE = "spaceCloudCube"
        private  const val JOIN_ENTERPRISE = "joinEnterpriseButton"
        private  const val NEW_STAFF_CONFIRM = "newStaffConfirmButton"
        private  const val MY_ORDER = "myOrderButton"
        private  const val MORE_PACKAGE = "morePackage"
        private  const val RENEW_PACKAGE = "renewPackage"
        private  const val FEED_BACK = "feedback"
        private  const val OLD_SPACE = "oldSpace"

        /**
         * Null means no visit is open. The value lives in the companion, so every caller in the
         * process shares it.
         */
        private var localStarTime: Long? = null
        @JvmStatic
        fun enterCloudPageReport(isStart: Boolean =true) {
            // A second start before a stop overwrites the earlier time, so only the latest entry
            // is measured.
            if (isStart) {
                localStarTime = System.currentTimeMillis()
            } else {
                // Example: a start at 1000 ms and a stop at 6000 ms report start 1000 and end
                // 6000. A stop with no prior start reports nothing.
                localStarTime?.run {
                    ReportHelper.instance.addStayEvent(EVENT_CODE,WORK_BENCH_PAGE, this,System.currentTimeMillis())
                }
                // Cleared so that a repeated stop does not report the same visit twice.
                localStarTime = null
            }
        }
        @JvmStatic
        fun workBenchClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE,WORK_BENCH)
        }
        @JvmStatic
        fun punchClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, PUNCH_CLOUD)
        }
        @JvmStatic
        fun meetingClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, MEETING)
        }
        @JvmStatic
        fun spaceClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, SPACE)
        }
        @JvmStatic
        fun joinEnterpriseClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, JOIN_ENTERPRISE)
        }
        @JvmStatic
        fun newStaffClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, NEW_STAFF_CONFIRM)
        }
        @JvmStatic
        fun myOrderClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, MY_ORDER)
        }
        @JvmStatic
        fun morePackageClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, MORE_PACKAGE)
        }
        @JvmStatic
        fun renewPackageClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, RENEW_PACKAGE)
        }
        @JvmStatic
        fun feedbackClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, FEED_BACK)
        }
        @JvmStatic
        fun oldSpaceClickReport(){
            ReportHelper.instance.addClickEvent(EVENT_CODE, OLD_SPACE)
        }

    }
}
