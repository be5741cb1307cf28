/*
 * Turns an integer action code from the meeting channel into a new handler object that implements
 * IActionProcessor. The code is matched against the ordinal of each IMeetingListener.ACTION_CODE
 * entry. A sender must therefore encode actions with that same enum's ordinals, and adding,
 * removing or reordering enum entries changes which number selects which handler. The processors
 * in this package read the JSONObject passed to process. The ones shown here post EventBus events,
 * show toasts or log, and then return null instead of a Disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener

class ActionProcessorFactory {
    companion object {

        @JvmStatic
        fun getActionProcessor(actionCode: Int): IActionProcessor? {
            // The comparison uses .ordinal, which is the zero-based position in the enum
            // declaration, not a value stored on the entry.
            return if (actionCode == IMeetingListener.ACTION_CODE.MEETING_MEMBER_LIST.ordinal) {//成员列表
                MeetingMemberListProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_BEGIN.ordinal) {    //会议开始
                MeetingBeginProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_CLOSE.ordinal) {    //会议结束
                MeetingCloseProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_DELAY.ordinal) {    //会议顺延
                MeetingDelayProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_HOST.ordinal) {    //切换主持人
                MeetingSwitchHostProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.ALL_MUTED.ordinal) {    //全体静音
                AllMutedProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_MEETING_OPEN_STATUS.ordinal) {    //会议公开状态改变
                SwitchMeetingOpenStatusProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_SHARE_QRCODE.ordinal) {    //打开二维码分享
                SwitchShareQrCodeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_SHARE_QRCODE.ordinal) {    //关闭二维码分享
                QuitShareQrCodeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_DESKTOP_MATERIAL.ordinal) {    //打开桌面分享
                SwitchDesktopMaterialProcessor()
            }  else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_DIRECT_PLAY.ordinal) {    //关闭直播
                QuitLiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_DESKTOP_MATERIAL.ordinal) {    //关闭桌面分享
                QuitDesktopMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_PROJECT_SCREEN_MATERIAL.ordinal) {    //关闭投屏
                QuitProjectScreenMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_WINDOW_ACTIVE.ordinal) { //打开窗口分享 成员窗口 - phone
                SwitchWindowActiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_WINDOW_ACTIVE.ordinal) {  //关闭窗口分享 成员窗口 - phone
                QuitWindowActiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE.ordinal) {  //授予桌面分享权限
                DesktopGrantPrivilegeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE_RESULT.ordinal) { //桌面分享权限授予结果
                DesktopGrantPrivilegeResultProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_SHARE_ERROR.ordinal) { //桌面分享错误
                DesktopShareErrorProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_FILE_SHARE_MATERIAL.ordinal) { //打开文档分享
                SwitchFileShareMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_FILE_SHARE_MATERIAL.ordinal) { //关闭文档分享
                QuitFileShareMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.VIDEO_PROGRESS_EVENT.ordinal) { //进度指令
                VideoProgressEventProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal) { //音视频状态通知
                AudioVideoStatusControlProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal) { //有人发言
                SomeoneSpeakProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_HANDUP.ordinal) { //有人举手
                SomeoneHandupProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_DISCUSS.ordinal) { //有人停止发言
                SomeoneDiscussProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_KICK.ordinal) { //有人移除房间
                SomeoneKickProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_LEAVE.ordinal) { //有人离开房间
                SomeoneLeaveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_DROP.ordinal) { //有人掉线
                SomeoneDropProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_JOIN.ordinal) { //有人重上线
                SomeoneJoinProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.ERROR.ordinal) { //错误
                ErrorProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.WATER_MARK.ordinal) { //会议水印
                WaterMarkProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_APP_SCREEN_LOCAL_QUIT.ordinal) { //关闭手机分享
                QuitPhoneLiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_SHARE.ordinal              //whiteboard
                || actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_CLEAR.ordinal
                || actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_DRAWING.ordinal
                || actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_QUITE.ordinal
                || actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_SET.ordinal
                || actionCode == IMeetingListener.ACTION_CODE.WHITEBOARD_TEAMWORK.ordinal) {
                // All six whiteboard codes (share, clear, drawing, quite, set, teamwork) reach
                // this one class. The action code is not a parameter of process, so any difference
                // between these actions has to come from the data or extras it receives.
                WhiteboardShareProcessor()
            } else null
        }
    }
}
