/*
 * Builds an invite text for a temporary meeting participant from the meeting's subject, start time
 * and link, and shows it. The user can copy the text or have MeetingService send an invite to the
 * participant's mobile number. On success the participant's isSend flag becomes true, an event
 * carrying the participant is posted on the default EventBus, and the dialog closes. On failure
 * the flag is reset, the error is toasted and the dialog also closes. The close and cancel
 * controls only dismiss.
 */
package zenmeto.cn.xiaohui.main.widget

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

class MeetingMessageInviteTemporaryDialog(var videoMeetingBean: VideoMeetingBean, val userBean:VideoMeetingBean.InvitedUserBean) : BaseDialogFragment() {

    /**
     * Stretches the dialog window to full screen width and content height, centred; the null check
     * skips this when the dialog has no window.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.getWindow()
        if (window != null) {
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_meeting_message_invite_temporary
    }

    override fun bindView(rootview: View?) {
        // Built once and reused by the copy icon, so the copied text matches the displayed text
        // exactly.
        val content = "【小智会议系统】您好！“${videoMeetingBean.subject}”在${StringUtils.longToDateStr(videoMeetingBean.preStartAt)}开始，请在电脑浏览器打开 ${videoMeetingBean.meetingLink}，验证手机号即可参会。"

        rootview?.findViewById<TextView>(R.id.tvInviteMessage)?.text= content
        rootview?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener {
            // Only the meeting code, subject, start time and the participant's mobile go to the
            // service; the displayed text itself is not part of the request.
            MeetingService.getInstance().sendMessageToTemporaryUser(videoMeetingBean.meetingCode,videoMeetingBean.subject,videoMeetingBean.preStartAt,userBean.mobile,object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    // The flag is set before the event is posted, so subscribers already see isSend
                    // as true.
                    userBean.isSend = true
                    ToastUtils.showShort("发送成功")
                    EventBus.getDefault().post(NotifyTemporaryUserSendMessageSuccess(userBean))
                    dismiss()
                }

                // The error text is passed as the argument to a "%s" format, so a percent sign in
                // it is not read as a format code; a null message becomes an empty toast.
                override fun onError(errCode: Int, errMessage: String?) {
                    userBean.isSend = false
                    ToastUtils.showShort("%s", errMessage ?: "")
                    dismiss()
                }
            })
        }
        rootview?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        rootview?.findViewById<TextView>(R.id.btn_no)?.setOnClickListener {
            dismiss()
        }
        rootview?.findViewById<ImageView>(R.id.ivContentCopy)?.setOnClickListener {
            CommonUtils.copy(context, content)
            ToastUtil.getInstance().showToast("复制成功")
        }

    }

}
