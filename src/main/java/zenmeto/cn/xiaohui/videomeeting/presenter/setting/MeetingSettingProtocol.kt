/*
 * Contract between a meeting-settings screen and its presenter: the presenter reads meeting info
 * and the quit-confirmation setting and flips switches, and the view hears each outcome through
 * paired success and failure callbacks.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.setting

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo

interface MeetingSettingProtocol {

    interface View : BaseView {
        fun showSubjectInfo(subjectInfo: MeetingInfo)
        fun setOpenMeetingStatusSucc(openType:Int)
        fun setOpenMeetingStatusFail(openType:Int)
        fun getExitMeetingAlertSettingSucc(open: Boolean)
        fun toggleQuitConfirmSucc(open: Boolean)
        fun toggleQuitConfirmFailed(open: Boolean)
        fun showLoadingDialog()
    }

    interface Presenter : BasePresenter {
        fun getMeetingInfo()
        fun getQuitConfirmSetting()
        /**
         * The outcome comes back through setOpenMeetingStatusSucc or setOpenMeetingStatusFail,
         * each of which also takes an openType.
         */
        fun setMeeting(openType: Int)
        /**
         * 退出会议时是否需要二次确认
         */
        fun toggleQuitConfirm(open: Boolean)
        /**
         * 会议水印开关
         */
        fun toggleWaterMark(open: Boolean,content:String?)
        /**
         * 二维码快速分享开关
         */
        fun toggleQrCodeQuickShare(open: Boolean)
    }
}
