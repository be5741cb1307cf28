/*
 * Sends a click report for the page a route leads to, chosen by substring tests on the uri, and
 * always returns true so that reporting never blocks navigation. Only the first matching branch
 * reports, so one route sends at most one event, and a null postcard or uri sends none.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard

import zenmeto.cn.xiaohui.report.biz.CloudPagerEventReporter

/**
 * 打开云查app页面事件入口上报参数
 */
class EventReportPretreatment : MyPretreatmentService {

    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        postcard?.uri?.toString()?.let {
            if (it.contains("/me/attendance")) {
                CloudPagerEventReporter.punchClickReport()
            } else if (it.contains("/cloud/account") && it.contains("video_meeting")) {
                CloudPagerEventReporter.meetingClickReport()
            } else if (it.contains("/me/joinEnterprise")) {
                CloudPagerEventReporter.joinEnterpriseClickReport()
            } else if (it.contains("/me/approveNewStaff")) {
                CloudPagerEventReporter.newStaffClickReport()
            } else if (it.contains("/me/feedback")) {
                CloudPagerEventReporter.feedbackClickReport()
            } else if (!it.contains("/cloud/new_space") && it.contains("/cloud/space")) { //旧版云空间
                CloudPagerEventReporter.oldSpaceClickReport()
            }
        }

        return true
    }
}
