/*
 * Binds the floating meeting button shown through EasyFloat under the tag "meetingFloatButton". It
 * shows a status icon and a label naming whoever spoke most recently. The instance registers on
 * EventBus as soon as it is constructed. invoke must bind the lateinit views before any speak,
 * mute or audio/video event arrives, because each of those calls setSpeakInfo. Speaking events add
 * or remove user names in an ordered set. setSpeakInfo matches the set's last name against the
 * meeting service's member list and shows that member's nickname, or the default icon and "会议中".
 * destroyView ends the binding: it disposes the subscriptions, unregisters from EventBus and
 * dismisses the float.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.CompositeDisposable

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.AudioVideoStatusControlEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowFloatWindow
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.FloatButtonsPresenter
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatButtonsViewInitListener : BaseFloatViewListener(), OnInvokeView {

    companion object {
        const val TAG = "FloatButtonsViewInitListener"
    }

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * clearDisposable only clears this container, so it can be reused; destroyView disposes it,
     * and anything added afterwards is disposed at once.
     */
    var compositeDisposable = CompositeDisposable()
    private val presenter = FloatButtonsPresenter(this)
    private lateinit var parentView: View
    private var liFloatButtons: LinearLayout? = null
    private lateinit var ivSwitch2Activity: ImageView
    private lateinit var tvMeetingName: TextView
    /**
     * Insertion-ordered, so lastOrNull returns the most recently added speaker; adding a name that
     * is already present does not move it to the end.
     */
    private val someSpeakSet = linkedSetOf<String>()
    private val localMemberList = arrayListOf<LiveSwitcherInfo>()

    override fun invoke(view: View?) {
        parentView = view!!
        liFloatButtons = parentView.findViewById<LinearLayout>(R.id.liFloatButtons)!!
        ivSwitch2Activity = parentView.findViewById<ImageView>(R.id.ivSwitch2Activity)!!
        tvMeetingName = parentView.findViewById<TextView>(R.id.tvMeetingName)!!
        parentView.findViewById<ImageView>(R.id.ivSwitch2Activity).setOnClickListener {
            switch2WindowMode()
        }
    }

    override fun onDestoryView() {
    }

    override fun getPresenter(): BaseFloatViewPresenter {
        return presenter
    }

    fun switch2WindowMode() {
        // Hidden rather than dismissed, so the same float can be shown again; ShowFloatWindow asks
        // subscribers to show the windowed view.
        EasyFloat.hideAppFloat("meetingFloatButton")
        EventBus.getDefault().post(ShowFloatWindow())
    }

    fun clearDisposable() {
        compositeDisposable.clear()
    }


    override fun destroyView(leaveOrendMeeting: Boolean) {
        compositeDisposable.dispose()
        EventBus.getDefault().unregister(this)
        EasyFloat.dismissAppFloat("meetingFloatButton")
    }

    /**
     * MAIN_ORDERED delivers on the main thread in posting order, which these handlers rely on
     * because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneSpeak(event: SomeoneSpeakEvent) {
        if (event.someoneSpeakingData.speaking) {
            // A missing sender is stored as an empty string, so a start and stop pair from the
            // same null sender still cancel out.
            someSpeakSet.add(event.someoneSpeakingData.from?:"")
        } else {
            someSpeakSet.remove(event.someoneSpeakingData.from?:"")
        }
        setSpeakInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAllMuted(allMutedEvent: AllMutedEvent) {
        LogUtils.i("xhmeeting", "onAllMuted=${allMutedEvent.toString()}")

        // When no meeting context exists nothing is stored, muted reads as not true, and the
        // speaker set is left unchanged.
        val meetingContext = MeetingContext.getInstanceOrNull()
        meetingContext?.muted = allMutedEvent.muted
        meetingContext?.disableCamera = allMutedEvent.disableCamera
        // Only a mute clears the speakers; a camera-only change leaves the label as it is.
        if ((meetingContext?.muted == true)) {
            someSpeakSet.clear()
            setSpeakInfo()
        }
    }

    private fun setSpeakInfo() {
        if (someSpeakSet.size == 0) {
            ivSwitch2Activity.setImageResource(R.drawable.app_icon_sxt_f)
            tvMeetingName.text = "会议中"
        } else {
            // If the service or its member list is null, the let block is skipped and the icon and
            // label keep their previous state.
            MeetingService.getInstance().meetingOperationService?.meetingMembers?.let {
                // the member whose user name matches the latest speaker
                val filterData = it.find { data ->
                    GsonUtil.gsonToBean(data.toString(), LiveSwitcherInfo::class.java).userName == someSpeakSet.lastOrNull()
                }
                val liveSwitcherInfo = GsonUtil.gsonToBean(filterData.toString(), LiveSwitcherInfo::class.java)
                if (filterData != null) {
                    ivSwitch2Activity.setImageResource(R.drawable.app_icon_mkf4_n)
                    tvMeetingName.text = liveSwitcherInfo.nickName
                } else {
                    ivSwitch2Activity.setImageResource(R.drawable.app_icon_sxt_f)
                    tvMeetingName.text = "会议中"
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onAudioVideoStatusControlEvent(audioVideoStatusControlEvent: AudioVideoStatusControlEvent) {
        LogUtils.i("xhmeeting", "onAudioVideoStatusControlEvent=${audioVideoStatusControlEvent}")

        val myImUser = MeetingContext.getInstanceOrNull()?.meetingKey?.userName
        if (myImUser == audioVideoStatusControlEvent.userId || myImUser == audioVideoStatusControlEvent.from) {
            audioVideoStatusControlEvent.videoTrackFlag?.let { }
            audioVideoStatusControlEvent.audioTrackFlag?.let { }
        }
        val speakToken = audioVideoStatusControlEvent.from
        // A speaker is dropped unless the audio track flag is true and allowMic is 1; for example,
        // flag true with allowMic 0, or a null flag, removes them.
        if (audioVideoStatusControlEvent.audioTrackFlag != true || audioVideoStatusControlEvent.allowMic != 1) {
            someSpeakSet.remove(speakToken)
        }

        setSpeakInfo()

    }

    /**
     * Being sticky, this also receives the last posted member list when the instance registers in
     * init; each event replaces the local copy wholesale.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onMemberList(event: MemberListEvent) {
        localMemberList.clear()
        localMemberList.addAll(event.list)
    }

}
