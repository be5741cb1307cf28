/*
 * Starts outgoing audio and video calls for the route service. Both public doCall methods stop at
 * once when a call or meeting is already running. Otherwise they fill in a CallExtra and hand it
 * to the private doCall. That method arms the CallingRequest timeout, stores the extra in
 * AVCallData and opens the call activity. The resume path first asks the server through
 * adcReStartCall and opens the activity only when that request succeeds. The other members forward
 * to the contacts screen, the couple chat and the float-window flag.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.calling.AVCallData
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity
import zenmeto.cn.xiaohui.helper.SwitchAssociatedAccountHelper
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.calling.CallActionHelper
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ActionJumpUtils
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.com.xhbizlib.model.call.CallExtra
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService

@Route(path = "/service/appjump")
class ActionJumpServiceImpl : ActionJumpService {

    override fun init(context: Context?) {

    }

    /**
     * Starts a fresh call with the current user as host. The current user's server, company, IM
     * name, nickname and avatar are copied into the CallExtra next to the target's values.
     */
    override fun doCall(
        context: Context,
        isAudio: Boolean,
        targetUserName: String,
        targetAvatar: String,
        targetNickname: String,
    ) {
        //判断是否是通话中
        if (isCalling(context)) {
            return
        }
        val currentUser = UserService.getInstance().currentUser

        // Every call gets a new room key from xhAvUUID.
        val roomId = SystemTimeService.getInstance().xhAvUUID
        val callExtra = CallExtra()
        callExtra.apply {
            key = roomId
            this.isAudio = isAudio
            isHost = true
            chatServerId = currentUser.chatServerId
            domainName = currentUser.companyName
            currentImUserName = currentUser.imUser
            currentNickName = currentUser.trueName
            currentUserAvatar = currentUser.avatarURL
            targetNickName = targetNickname
            this.targetUserName = targetUserName
            this.targetAvatar = targetAvatar
        }
        // The target's remark name is looked up by user name and set outside the apply block.
        val targetUserDomainName = IMRemarkService.instance.getTargetUserDomainName(targetUserName)
        callExtra.targetRemarkName = targetUserDomainName
        doCall(context, callExtra)
    }

    /**
     * 继续上次通话
     */
    override fun doCall(context: Context, callExtra: CallExtra, body: String) {
        //判断是否是通话中
        if (isCalling(context)) {
            // A toast has already been shown by isCalling, so this returns quietly.
            return
        }
        // The passed-in extra is reused. Its room key is replaced, and auto-accept, message create
        // time and do-not-disturb are set to false, 0 and false before it is sent again.
        val roomId = SystemTimeService.getInstance().xhAvUUID
        callExtra.apply {
            key = roomId
            isHost = true
            setAutoAccept(false)
            setMsgCreateTime(0)
            setOpenUnDisturb(false)
        }
        // The activity opens only from the success callback. On failure the response is just
        // logged and the user gets no feedback.
        AcrossChatUserService.adcReStartCall(
            callExtra,
            body,
            { response->
                LogUtils.v(TAG, "adcReStartCall-Success:${response.code()}\t${response.message()}")
                doCall(context, callExtra)
            },
            { response->
                Log.e(TAG, "adcReStartCall-Fail:${response.code()}\t${response.message()}")
            }
        )
    }

    /**
     * The cancel listener is set before the timeout task starts. The CallExtra is put into
     * AVCallData before either activity is launched.
     */
    private fun doCall(context: Context, callExtra: CallExtra) {
        val callingRequest = CallingRequest()
        callingRequest.setCancelCallListener { isFriendCanceled, lastTime, isTimeout ->
            CallActionHelper.cancelCall(isFriendCanceled,lastTime, isTimeout)
        }
        callingRequest.startTimeoutTask()
        AVCallData.putCallExtra(callExtra)
        // isAudio alone decides between the audio and the video activity.
        if (callExtra.isAudio) {
            LogUtils.i(TAG, "start audio activity from action jump service")
            AudioCallActivity.startActivity(context, callExtra)
        } else {
            LogUtils.i(TAG, "start video activity from action jump service")
            VideoCallActivity.startActivity(context, callExtra)
        }
    }

    /**
     * Checks a running call first, then a meeting. It returns true on the first match, so at most
     * one toast appears.
     */
    private fun isCalling(context: Context): Boolean {
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(context, Cxt.getStr(R.string.setting_login_out_with_calling))
            return true
        }
        if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(context, Cxt.getStr(R.string.setting_login_out_with_meeting))
            return true
        }
        return false
    }

    override fun toContacts(context: Context) {
        ActionJumpUtils.toContacts(context)
    }

    /**
     * For a cross-domain call, the associated account is switched before the couple chat opens,
     * and a failure is only logged. Otherwise the chat opens at once with the extra's server id,
     * target and current IM user.
     */
    override fun jumpToCouple(context: Context, isAcrossDomainCall: Boolean, callExtra: CallExtra) {
        if (isAcrossDomainCall) {
            SwitchAssociatedAccountHelper.switchAssociateAccountAndGoToOtherCoupleChat(context, callExtra) { isSuccess, msg ->
                if (!isSuccess) {
                    LogUtils.i(TAG, "jumpToCouple  fail..:$msg")
                }
            }
        } else {
            SwitchAssociatedAccountHelper.goToCoupleChatActivity(
                context,
                callExtra.chatServerId,
                callExtra.targetUserName,
                callExtra.currentImUserName
            )
        }
    }

    /**
     * Only passes the flag on to the AudioVideoCallHandler singleton.
     */
    override fun floatWindowIsShow(isShowing: Boolean) {
        AudioVideoCallHandler.getInstance().setFloatWindowIsShow(isShowing)
    }

    companion object {
        const val TAG = "ActionJumpServiceImpl"
    }
}
