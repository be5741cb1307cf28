package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import java.io.Serializable
import java.util.Objects
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.HandupKnownAsHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingBeginEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingDelayEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitProjectScreenShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.QrCodeShareDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

open class XhMeetingActivity:BaseXhMvpActivity<XhMeetingProtocol.Presenter>(),XhMeetingProtocol.View{
    private var qrCodeEvent: QrCodeEvent? = null
    private var qrShareDialog: QrCodeShareDialog? = null
    private var tempChatDialog = TempChatDialog.newInstance()
    private var isEnterFloatWindow = false
    /**
     * MAIN_ORDERED queues delivery on the main thread instead of running it inside the poster's
     * call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onDesktopShareError(event: DesktopShareErrorEvent) {
        LogUtils.i("xhmeeting" , "onDesktopShareError=" + event.toString());
        // Events without an id are ignored; with one, the entry leaves the history list before the
        // empty panel check.
        event.id?.let { removeFormHistoryList(it) }
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitDesktopShare(screenShareEvent: QuitDesktopShareMaterialEvent) {
        LogUtils.i("xhmeeting" , "onQuitDesktopShare=" + screenShareEvent.toString());
        screenShareEvent.id?.let { removeFormHistoryList(it) }
        screenShareEvent.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onQuitProjectScreenEvent(event: QuitProjectScreenShareMaterialEvent) {
        LogUtils.i("xhmeeting" , "onQuitProjectScreenEvent=" + event.toString());
        event.id?.let { presenter.displayEmptyPanelIfQuitTopScreen(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onQuitLiveShare(event: QuitLiveEvent) {
        LogUtils.i("xhmeeting" , "onQuitLiveShare=" + event.toString());
        // The whole event, not just its id, goes to the presenter, but only when the id is
        // present.
        if (event.id != null) {
            presenter.displayEmptyPanelIfQuitTopLive(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingClose(closeEvent: MeetingCloseEvent){
        LogUtils.i("xhmeeting" , "onMeetingClose=" + closeEvent.toString());
        // The host tears the meeting down at once without a prompt; others see a dialog and the
        // meeting is destroyed only when it is dismissed.
        if(closeEvent.host == true){
            MeetingService.getInstance().destroyMeeting(applicationContext)
            MeetingService.getInstance().clearContext()
            return
        }
        // The cancel flag picks between the host-cancelled and host-ended hint texts.
        AlertsDialog.newInstance(this,"提示",if(closeEvent.cancel == true)getString(R.string.string_host_cancel_meeting_hint) else getString(R.string.string_host_end_meeting_hint))
            .setOneButtonOnly(true).setRightButtonClickAutoDismiss(true).setRightButtonText("确定").setDismissListener{
                MeetingService.getInstance().destroyMeeting(applicationContext)
                MeetingService.getInstance().clearContext()
            }.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingBegin(event: MeetingBeginEvent) {
        LogUtils.i("xhmeeting" , "onMeetingBegin=" + event.toString());
        val message = getString(R.string.meeting_begin)
        showMessage(MessageEvent(2, message, 30))
        tempChatDialog.someoneRealNotice(getString(R.string.meeting_begin), 1L, tempChatDialog.isVisible)
        presenter.reloadMeetingInfoForRestartTimer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onMeetingDelay(event: MeetingDelayEvent) {
        val message = getString(R.string.meeting_delay)
        showMessage(MessageEvent(2, message))
        presenter.reloadMeetingInfoForRestartTimer()
        LogUtils.i("xhmeeting" , "onMeetingDelay=" + message);

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSomeoneHandup(handupEvent: SomeoneHandupEvent){
        LogUtils.i("xhmeeting" , "onSomeoneHandup=" + handupEvent.toString());
        val meetingContext = MeetingContext.getInstanceOrNull()
        val someoneHandupData: SomeoneHandupData = handupEvent.someoneHandupData
        if(!someoneHandupData.handup){
            // Only a hand-down for this user's own name, while a participant, resets the local
            // hand-up state; hand-ups and other members only refresh the icon.
            if(Objects.equals(someoneHandupData.from,meetingContext?.myUserName) && meetingContext?.isParticipant == true){
                setHandUpDown()
            }
        }
        showMembersIconOrHandupIfHost()
        presenter.findHandupMemberForToast(handupEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onShowQrCodeEvent(event: QrCodeEvent){
        LogUtils.i("xhmeeting" , "onShowQrCodeEvent=" + event.toString());
        // The field is cleared first so only the most recent background event is held; an event
        // arriving in the foreground discards any stored one.
        qrCodeEvent = null
        // While in the background the event is only kept, not shown
        if(isBackground()){
            qrCodeEvent = event
            // Stored events are marked with code 1 before being kept; they are not shown until
            // something reads the field again.
            qrCodeEvent?.code = 1
            return
        }
        if(TextUtils.isEmpty(event.img)){
            return
        }
        // A dialog already on screen is left alone, so repeated events never stack a second QR
        // dialog.
        if(qrShareDialog?.dialog?.isShowing == true) {
            return
        }
        showQrCodeDialog(event)
    }

    private fun showQrCodeDialog(event: QrCodeEvent) {
        qrShareDialog = QrCodeShareDialog.newInstance(event.img,true)
        qrShareDialog?.onRefreshClickListener = View.OnClickListener {
            presenter.refreshShareQr()
        }
        qrShareDialog?.setOnCloseDialogClickListener(View.OnClickListener {
            var instanceOrNull = MeetingContext.getInstanceOrNull()
            // A host closing the dialog asks the presenter to switch sharing off for the meeting,
            // while anyone else only dismisses it locally.
            if(instanceOrNull?.isHost == true){
                presenter.openOrcloseShareQr(false)
            } else {
                qrShareDialog?.dismiss()
            }
            // Reset after either branch so the fragment no longer counts as showing a dialog.
            qrShareDialog?.showsDialog = false
        })
        qrShareDialog?.showsDialog = true
        qrShareDialog?.show(supportFragmentManager,"")
    }


    private fun showMembersIconIfParticipant(){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isParticipant == true){
            findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_cy_n);
        }
    }

    private fun showMembersIconOrHandupIfHost(){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isHost == true){
            // The host sees the hand-raised icon while anyone still has a hand up, and the plain
            // members icon otherwise.
            if(HandupHolder.getInstance().hasSomeoneHandup()){
                findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_js02_c);
            } else {
                findViewById<ImageView>(R.id.ivMeetingMembers).setImageResource(R.drawable.app_icon_cy_n);
            }
        }
    }

    override fun showMessageOfSomeoneHandUp(liveSwitcherInfo: LiveSwitcherInfo){
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isHost == true){
            EventBus.getDefault().post(MessageEvent(2,"${liveSwitcherInfo.nickName}举手"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSomeoneKicked(event: SomeoneKickedEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneKicked=" + event.toString());
        // Being kicked oneself clears the floating-window flag before finishing, so closing does
        // not move into a floating window.
        if (event.myself == true) {
            isEnterFloatWindow = false
            finish()
            return
        }
        presenter.someoneKicked(event)
    }

    /**
     * BACKGROUND delivery keeps the members reload off the main thread; the presenter must not
     * touch views directly here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onMemberCountChanged(event: MemberCountChanged) {
        presenter.reloadMembersSize()
    }


    /**
     * Runs on a background thread, so the presenter and the chat dialog are called off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    @Throws(JSONException::class)
    open fun onSomeoneLeave(event: SomeoneLeaveEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneLeave=" + event.toString());
        presenter.someoneLeave(event)
        tempChatDialog.someoneRealLeave(event, tempChatDialog.isVisible)
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isWhiteboardOpen == true){
            sendWhiteboardMemberInfo()
            // Without a stored whiteboard instance id an empty string is passed instead of null.
            presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onHandupKnownEvent(event: HandupKnownAsHostEvent) {
        // This handler runs on a background thread, so the icon change is posted to the UI thread.
        runOnUiThread(Runnable {
            showMembersIconOrHandupIfHost()
        })

    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onSomeoneDrop(event: SomeoneDropEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneDrop="+event.toString());
        presenter.someoneDrop(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    @Throws(JSONException::class)
    open fun onSomeoneJoined(event: SomeoneJoinEvent) {
        LogUtils.i("xhmeeting" , "onSomeoneJoined="+event.toString());
        presenter.someoneJoined(event)
        tempChatDialog.someoneRealJoin(event, tempChatDialog.isVisible)
        var meetingContext = MeetingContext.getInstanceOrNull()
        if(meetingContext?.isWhiteboardOpen == true){
            sendWhiteboardMemberInfo()
            presenter.getWhiteboardTeamwork(MeetingContext.getInstanceOrNull()?.whiteboardInstanceId?:"")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    open fun onSelectLive2Display(event: Switch2LiveEvent){
        showFl4LiveContent()
        presenter.setDirectPlayVideoContainer()
        presenter.displayLiveInMainWindow(event.selectedLive)
    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    open fun onSubjectChanged(event: SubjectChangedEvent) {
        presenter.getSubjectInfo()
    }

    companion object {
        var isNeedReopen = false

        @JvmStatic
        fun goActivity(context: Context,loginRequest: LoginRequest){
            // The flag is set before the activity starts, for every launch through this method.
            isNeedReopen = true
            val goIntent = Intent(context, XhMeetingActivity::class.java)
            // The cast selects the Serializable overload of putExtra; the extra is read under the
            // key "login_request".
            goIntent.putExtra("login_request", loginRequest as Serializable)
            // FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity,
            // such as an application context.
            goIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(goIntent)
        }
    }
}
