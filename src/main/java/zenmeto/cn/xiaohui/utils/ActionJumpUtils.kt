/*
 * Collects static entry points that send the user to meeting and contact screens. toMeetingApp
 * asks VideoMeetingService for the meeting's play addresses, stores the web API and socket roots
 * in VideoMeetingManager, reads key and userName from the play URL and opens XhMeetingActivity
 * with them, tying the request to the activity's compositeDisposable. openMeetingScanActivity
 * starts a QR scanner with a business payload, and toContacts picks the contacts screen by the
 * current user's isPublic flag.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.BaseActivity

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.MeetingPlayInfo
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.ContactActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.VideoMeetingManager
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

import org.greenrobot.eventbus.EventBus

class ActionJumpUtils {
    companion object{

        @JvmStatic
        fun toMeetingApp(meetingId: String, activity: BaseActivity,creator:String?,remark:String?,isMicrophone:Boolean,isOpenCamera:Boolean,isSitter:Boolean,isOwner:Boolean,imRooId:Int) {
                // 根据会议ID查询会议播放地址，并进入会议页面
                    val disposable = VideoMeetingService.getInstance()
                            .getMeetingWebUrl(meetingId, isSitter,isMicrophone,isOpenCamera, object : VideoMeetingService.MeetingWebUrlResult {
                                // Runs when the URL request succeeds; the update event is posted
                                // first, so listeners refresh meeting details even when the play
                                // URL later turns out blank.
                                override fun callback(meetingInfo: MeetingPlayInfo) {
                                    EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())
                                    val playUrl = meetingInfo.play_url
                                    // The API and socket roots are stored before the play URL is
                                    // checked, so they are replaced even when joining stops below.
                                    VideoMeetingManager.setWebApiUrl(meetingInfo.play_root_url)
                                    VideoMeetingManager.setWebSocketUrl(meetingInfo.play_socket)
                                    if (StringUtils.isNotBlank(playUrl)) {
                                        val key = StringUtils.getUriParamByKey(playUrl, "key")
                                        val userName = StringUtils.getUriParamByKey(playUrl, "userName")
                                        // If key or userName is missing, no screen opens and no
                                        // toast or log is produced; only a blank play URL reports
                                        // failure.
                                        if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(userName)) {
                                            // Combines the caller's flags with the server's
                                            // im_room_name and in_room values.
                                            val loginRequest = LoginRequest(meetingId, key, userName, creator,remark,isMicrophone,isOpenCamera,isSitter,isOwner,meetingInfo.im_room_name,meetingInfo.in_room)

                                            XhMeetingActivity.goActivity(activity, loginRequest)

                                        }
                                    } else {
                                        activity.showToast(R.string.meeting_join_failed)
                                        LogUtils.v(ActionJumpUtils::class.java.simpleName, "get play url failed from meeting id:$meetingId")
                                    }
                                }
                            }, BizFailListener { code, msg -> ToastUtils.showShort(if (msg != null) msg else activity.getString(R.string.meeting_get_meeting_url_failed)) })
                    // The request joins the activity's other subscriptions, so it can be disposed
                    // together with them.
                    activity.compositeDisposable.add(disposable)

        }
        @JvmStatic
        fun openMeetingScanActivity(meetingId: String,activity: BaseActivity,isMicrophone: Boolean,isOpenCamera: Boolean,isSitter: Boolean){
            val intent = Intent(activity, ScanExplicitQrCodeActivity::class.java)
            // The accepted types go in as a Serializable list under "types"; the params map goes
            // the same way under "info".
            intent.putExtra("types", ListUtils.asArrayList(arrayOf("22","10","50")) as Serializable)
            val params=HashMap<String,String>()
            params.put("business_type","14")
            // The flags travel as the strings "true" or "false".
            params.put("key_voice", isMicrophone!!.toString())
            params.put("key_video", isOpenCamera!!.toString())
            params.put("business_id", meetingId!!)
            // business_ref_id is put only for a sitter, so a missing key marks a non-sitter join.
            if (isSitter) {
                params.put("business_ref_id", "SITTER")
            }
            intent.putExtra("info",params as Serializable)
            // The scan result comes back to the calling activity's onActivityResult with request
            // code 100.
            activity.startActivityForResult(intent, 100)

        }
        @JvmStatic
        fun toContacts(context: Context) {
            val currentUser = UserService.getInstance().getCurrentUser()
            // Public users go to IMContactsActivity, all others to ContactActivity.
            val intentFriend = if (currentUser.isPublic) {
                Intent(context, IMContactsActivity::class.java)
            } else {
                Intent(context, ContactActivity::class.java)
            }
            // NEW_TASK lets a non-activity Context start the screen; CLEAR_TOP removes activities
            // above an existing instance of it in its task.
            intentFriend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intentFriend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intentFriend)
        }
    }
}
