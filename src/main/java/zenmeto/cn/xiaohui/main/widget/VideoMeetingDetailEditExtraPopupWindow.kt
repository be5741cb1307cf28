/*
 * Builds the popup menu of extra actions for a meeting's detail screen. setData stores the
 * meeting, adds an entry that opens the meeting link dialog, and then refreshes the list. The
 * delete and cancel helpers first ask for confirmation in an AlertsDialog. On "yes" they call
 * VideoMeetingService with the meeting id and post an EventBus event on success; on failure they
 * show the service's message as a toast. Every action does nothing while no meeting is set.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualDeleteMeetingEvent

import org.greenrobot.eventbus.EventBus

class VideoMeetingDetailEditExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    private var meetingBean: VideoMeetingBean? = null

    /**
     * The meeting is stored before the entry is added because the click handler reads the field
     * when it is clicked. If mFunctionList is null, no entry is added, but updateList still runs.
     */
    fun setData(meetingBean: VideoMeetingBean?) {
        this.meetingBean = meetingBean
        mFunctionList?.apply {
            add(ExtraFunction(R.drawable.icon_meeting_detail_copy, Cxt.getStr(R.string.meeting_link)) { openMeetingLink() })
        }
        updateList()
    }

    private fun deleteMeeting() {
        meetingBean?.also { video ->
            AlertsDialog.newInstance(mActivity, "提示", "您确定要删除会议吗？").apply {
                setLeftButtonText("否")
                setRightButtonText("是")
                // The "yes" button closes the dialog by itself, and the empty left listener means
                // "no" starts no service call.
                setRightButtonClickAutoDismiss(true)
                setLeftListener {

                }
                setRightListener {
                    VideoMeetingService.getInstance().deleteVideoMeeting(video.id, {
                        ToastUtils.showShort("删除成功")
                        // ManualDeleteMeetingEvent is posted only after the service reports a
                        // successful delete.
                        EventBus.getDefault().post(ManualDeleteMeetingEvent())
                    }, { _, msg ->
                        ToastUtils.showShort(msg)
                    })
                }
            }.show()
        }
    }

    private fun cancelMeeting() {
        meetingBean?.also { video ->
            AlertsDialog.newInstance(mActivity, "提示", "您确定要取消该会议吗？").apply {
                setLeftButtonText("否")
                setRightButtonText("是")
                setRightButtonClickAutoDismiss(true)
                setLeftListener {

                }
                setRightListener {
                    VideoMeetingService.getInstance().cancelVideoMeeting(video.id, {
                        // A successful cancel shows no toast and only posts
                        // UpdateVideoMeetingDetailEvent.
                        EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())
                    }, { _, msg ->
                        ToastUtils.showShort(msg)
                    })
                }
            }.show()
        }
    }

    private fun openMeetingLink() {
        meetingBean?.also { bean ->
            val activity = mActivity as? FragmentActivity
            activity?.also {
                MeetingLinkCodeDialog(bean).show(it.supportFragmentManager, "")
            }
        }

    }
}
