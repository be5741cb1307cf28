/*
 * Base for floating meeting views: it shows the exit confirmation and tears the view down in
 * response to meeting events posted on EventBus. Subclasses supply the presenter that performs end
 * and leave, plus the two teardown hooks. alertEndMeeting keeps at most one dialog open through
 * isAlertPopup, which the dialog's dismiss listener resets. Kick, exit-error and meeting-close
 * events all post DestroyFloatEvent, whose handler calls destroyView(false) then onDestoryView. A
 * successful leave or end instead runs destroyView(true), resetWebView and onDestoryView. The
 * subscribers only fire while the subclass instance is registered with EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 该类持有各自消息监听为动作处理者
 */
abstract class BaseFloatViewListener {
    private var isAlertPopup = false//是否弹窗
    abstract fun getPresenter(): BaseFloatViewPresenter
    abstract fun destroyView(leaveOrendMeeting: Boolean)
    abstract fun onDestoryView()
    /**
     * Hosts choose between ending and leaving. Other users either leave at once or confirm through
     * a dialog with a checkbox. Without an initialized MeetingContext, no dialog is shown and the
     * success event is posted so the normal teardown path runs.
     */
    fun alertEndMeeting(context: Context, sysAlertType: Boolean) {
        if (isAlertPopup) {
            return
        }
        if (!MeetingContext.isInit()) {
            EventBus.getDefault().post(LeaveOrEndMeetingSuccEvent())
            return
        }
        // Set before the dialog is built, so repeated calls return early until a dismiss listener
        // or the no-dialog branch clears it.
        isAlertPopup = true

        val meetingContext = MeetingContext.getInstanceOrNull()
        if (meetingContext?.isHost == true) {
            var showContent: SpannableStringBuilder? = null
            // Greys the parenthesised note; the span ends at the index of ")" plus one so the
            // closing bracket is included.
            if (meetingContext.isSameScreen) {
                var content = "请选择退出会议的方式\n(结束/离开会议将会停止手机屏幕共享)"
                showContent = SpannableStringBuilder(content)
                showContent.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    content.indexOf("(", 0, false),
                    content.indexOf(")", 0, false) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                showContent = SpannableStringBuilder(context.getString(R.string.string_meeting_please_choose_exit))
            }
            AlertsDialog.newInstance(context, "退出会议", "")
                .setSSBContent(showContent)
                .setLeftButtonText("结束会议").setRightButtonText("离开会议").setSysAlertType(
                    sysAlertType
                )
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener { dialog: AlertsDialog? ->
                    LogUtils.v(
                        TAG,
                        "setLeftListener"
                    )
                    // Both buttons run onDestoryView right after the presenter call, without
                    // waiting for LeaveOrEndMeetingSuccEvent.
                    getPresenter().endMeeting()
                    onDestoryView()
                }.setRightListener { dialog: AlertsDialog? ->
                    LogUtils.v(
                        TAG,
                        "setRightListener"
                    )
                    getPresenter().leaveMeeting()
                    onDestoryView()
                }.setDismissListener { dialog: DialogInterface? -> isAlertPopup = false }.show()
        } else {
            // Falls back to true when the context, meeting info or setting is null. False leaves
            // immediately with no dialog; true shows the confirmation.
            val disableQuitAlert =
                meetingContext?.meetingInfo?.setting?.disableQuitAlert ?: true //true是关闭
            if (!disableQuitAlert) { //不弹窗直接退出
                getPresenter().leaveMeeting()
                // Cleared by hand because no dialog exists whose dismiss listener could reset it.
                isAlertPopup = false
                return
            }
            AlertsDialog.newInstance(context, "退出会议", "退出后你将收不到最新的会议信息！")
                .setRightButtonClickAutoDismiss(true).setSysAlertType(sysAlertType)
                .setRightWithCheckboxListener { dialog, isChecked ->
                    LogUtils.v(TAG, "setRightWithCheckboxListener")

                    // A ticked checkbox stores the no-more-alert preference before leaving.
                    if (isChecked) {
                        MeetingService.getInstance().setNoMoreAlert()
                    }
                    getPresenter().leaveMeeting()
                    onDestoryView()
                }.setDismissListener { dialog: DialogInterface? -> isAlertPopup = false }.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSomeoneKicked(event: SomeoneKickedEvent) {
        // Only a kick of the local user tears the view down; a null flag counts as someone else.
        if (event.myself == true) {
            DestroyFloatEvent().post()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onLoginInitError(errorEvent: ErrorEvent) {
        // Errors not flagged as exiting the meeting are ignored here.
        if (errorEvent.isExitMeetingByError) {
            DestroyFloatEvent().post()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingClose(event: MeetingCloseEvent) {
        // The toast text depends on whether the meeting was cancelled or ended. The context is
        // cleared before teardown is requested.
        ToastUtils.showShort(if (event.cancel) R.string.string_host_cancel_meeting_hint else R.string.string_host_end_meeting_hint)
        MeetingService.getInstance().clearContext()
        DestroyFloatEvent().post()
    }

    /**
     * MAIN delivery runs synchronously when posted from the main thread, so the post in
     * alertEndMeeting tears the view down before that call returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onLeaveOrEndMeetingSucc(event: LeaveOrEndMeetingSuccEvent) {
        destroyView(true)
        resetWebView()
        onDestoryView()
    }

    /**
     * Hook with an empty default; only the successful leave/end path calls it.
     */
    open fun resetWebView() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun onDestroyFloatView(event: DestroyFloatEvent) {
        // false tells the subclass the teardown was not caused by a leave/end success.
        destroyView(false)
        onDestoryView()
    }

    companion object {
        const val TAG = "BaseFloatViewListener"
    }
}
