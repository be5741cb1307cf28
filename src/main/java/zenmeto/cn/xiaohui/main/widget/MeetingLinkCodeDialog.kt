/*
 * Shows a dialog with a meeting's join link and meeting code, each in its own text view. Each has
 * a copy icon that puts that value on the clipboard and shows a confirmation toast, and a close
 * icon dismisses the dialog. All values come from the VideoMeetingBean passed to the constructor.
 */
package zenmeto.cn.xiaohui.main.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

class MeetingLinkCodeDialog(private val videoMeetingBean: VideoMeetingBean) : BaseDialogFragment() {
    override fun setContentView(): Int {
        return R.layout.dialog_meeting_link_code
    }

    /**
     * Views are looked up with safe calls, so if the layout lacks one of these ids that step is
     * skipped instead of throwing.
     */
    override fun bindView(rootview: View?) {
        rootview?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        rootview?.findViewById<ImageView>(R.id.ivCodeCopy)?.setOnClickListener {
            CommonUtils.copy(context, videoMeetingBean.meetingCode)
            ToastUtil.getInstance().showToast("复制成功")
        }
        rootview?.findViewById<ImageView>(R.id.ivLinkCopy)?.setOnClickListener {
            CommonUtils.copy(context, videoMeetingBean.meetingLink)
            ToastUtil.getInstance().showToast("复制成功")
        }
        rootview?.findViewById<TextView>(R.id.tvLinkContent)?.text = videoMeetingBean.meetingLink
        rootview?.findViewById<TextView>(R.id.tvCodeContent)?.text = videoMeetingBean.meetingCode
    }


}
