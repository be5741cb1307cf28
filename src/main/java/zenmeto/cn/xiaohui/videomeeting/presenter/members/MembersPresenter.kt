/*
 * Backs the meeting members dialog by reaching the meeting operation service through the hosting
 * XhMeetingActivity's XhMeetingPresenter. It runs mute-all, camera-all and member-list work on the
 * io scheduler and reports results to the view on the main thread. Member-list refreshes are
 * debounced: loadMembers posts a delayed main-looper message that replaces any pending one, and
 * the handler then calls loadMembersDelayed with the latest arguments. Each subscription goes into
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.LinkedList

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

class MembersPresenter(view: MembersProtocol.View) : BasePresenterImpl<MembersProtocol.View>(view), MembersProtocol.Presenter {

    companion object {
        const val TAG = "MembersPresenter"
        /**
         * Message code for a pending member-list refresh; the delay below is the debounce window
         * in milliseconds.
         */
        const val HANDLER_NOTIFY_MEMBERS_CHANGE = 1
        const val NOTIFY_MEMBERS_CHANGE_DELAY_TIME = 500L
    }


    /**
     * Yields null unless the view reports the dialog attached, its context is an
     * XhMeetingActivity, and that activity's presenter is an XhMeetingPresenter; callers treat
     * null as "do nothing".
     */
    fun getMeetingOperationService(): IMeetingOperator? {
        if (!view.isActivityAttachDialog()) {
            return null
        }
        val ioContext = view.getIContext()
        if (ioContext is XhMeetingActivity) {
            val presenter = ioContext.presenter
            if (presenter is XhMeetingPresenter) {
                return presenter.meetingOperationService
            }
        }
        return null
    }

    /**
     * Follows the same attach, activity and presenter checks as getMeetingOperationService, but
     * returns the share-material service.
     */
    fun getShareMaterialService(): IShareMaterial? {
        if (!view.isActivityAttachDialog()) {
            return null
        }
        val ioContext = view.getIContext()
        if (ioContext is XhMeetingActivity) {
            val presenter = ioContext.presenter
            if (presenter is XhMeetingPresenter) {
                return presenter.shareMaterialService
            }
        }
        return null
    }

    /**
     * The button state is set before the outcome is known. Success needs both the transport code
     * and the "code" field of the data JSON to be 0; a missing field reads as -1. Example: code 0
     * with data {"code":3,"message":"x"} emits error "x", so the fail callback runs.
     */
    override fun toggleAllMembersMicroPhone(muted: Boolean) {
        view.setMkfMutedButtonStatus(muted)
        val service = getMeetingOperationService()
        // When the service is null, this source never emits or completes, so neither view callback
        // runs and the button keeps the state set above.
        val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
            service?.setMuted(muted, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String, data: String) {
                    Log.e(TAG, "message:$message")
                    if (code == 0) {
                        val `object` = JSONConstructor.builder(data).build()
                        val bizCode = `object`.optInt("code", -1)
                        val bizMsg = `object`.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMsg))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.toggleAllMembersMicroPhoneSucc(muted)
                }) {
                    view.toggleAllMembersMicroPhoneFail(muted)
                }
        val subscribe1 = subscribe
        compositeDisposable.add(subscribe1)
    }


    /**
     * Works like toggleAllMembersMicroPhone, passing muted unchanged to setCameraEnable and using
     * the same two-level code check.
     */
    override fun toggleAllMembersCamera(muted: Boolean) {
        view.setCameraMutedButtonStatus(muted)
        val service = getMeetingOperationService()
        val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
            service?.setCameraEnable(muted, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String, data: String) {
                    Log.e(TAG, "message:$message")
                    if (code == 0) {
                        val `object` = JSONConstructor.builder(data).build()
                        val bizCode = `object`.optInt("code", -1)
                        val bizMsg = `object`.optString("message")
                        if (bizCode == 0) {
                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onError(Throwable(bizMsg))
                        }
                    } else {
                        emitter.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String) {
                    emitter.onError(Throwable(errMessage))
                }
            })
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.toggleAllMembersCameraSucc(muted)
                }) {
                    view.toggleAllMembersCameraFail(muted)
                }
        compositeDisposable.add(subscribe)
    }

    /**
     * Does nothing when the operation service cannot be reached.
     */
    override fun setMemberVideoContent(flVideoContent: VideoRenderView, userName: String) {
        val service = getMeetingOperationService()
        service?.bindMemberVideoStream(userName, flVideoContent)
    }

    /**
     * 通知自己更新成员列表
     * 500ms内多次调用 只会刷新一次
     */
    private val notifyHandler = @SuppressLint("HandlerLeak")
    /**
     * Runs on the main looper. arg1 == 1 means a full update, and obj is the user name, or null
     * when it is not a String.
     */
    object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                HANDLER_NOTIFY_MEMBERS_CHANGE -> {
                    isInDelayLoadData = false
                    val fullUpdate : Boolean = msg.arg1 == 1
                    val updateUserName : String? = msg.obj as? String
                    loadMembersDelayed(fullUpdate,updateUserName)
                }
            }
        }
    }


    /**
     * Set when a refresh is scheduled and cleared when the handler picks it up.
     */
    private var isInDelayLoadData = false

    /**
     * Each call cancels any pending refresh and posts a new one 500 ms out, so a burst yields a
     * single refresh with the last call's arguments. Example: calls at 0, 200 and 400 ms cause one
     * load at about 900 ms, using the third call's arguments.
     */
    @Synchronized
    override fun loadMembers(fullUpdate: Boolean, updateUserName: String?) {
        val msg = Message()
        msg.what = HANDLER_NOTIFY_MEMBERS_CHANGE
        msg.arg1 = if (fullUpdate) 1 else 0
        msg.obj = updateUserName
        notifyHandler.removeMessages(HANDLER_NOTIFY_MEMBERS_CHANGE)
        notifyHandler.sendMessageDelayed(msg,NOTIFY_MEMBERS_CHANGE_DELAY_TIME)
        isInDelayLoadData = true
    }

    /**
     * 刷新成员列表
     */
    fun loadMembersDelayed(fullUpdate: Boolean, updateUserName: String?) {
        // Reads the raw members on the io scheduler and parses each one. It drops repeated user
        // names, notes whether anyone has a raised hand, grants hosts mic and camera, sorts the
        // list, and hands it to the view along with the caller's fullUpdate and updateUserName.
        val service = getMeetingOperationService()
        val subscribe = Observable.unsafeCreate(ObservableSource<MembersResult> { emitter ->
            val members = service?.getMeetingMembers()
            var isHasHand = false
            if (members != null) {
                val list = LinkedList<LiveSwitcherInfo>()
                val size = members.size
                for (i in 0 until size) {
                    val member = members[i]
                    // Each raw member is turned into JSON with toString and then mapped to
                    // LiveSwitcherInfo; when parsing gives null, the entry is skipped.
                    val `object` = GsonUtil.gsonToBean(member.toString(), LiveSwitcherInfo::class.java)
                    if (`object` != null) {
                        // Linear scan over the accepted members, so the first entry with a given
                        // userName wins and later duplicates are dropped.
                        var isAdd = true
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (`object`.userName == item.userName) {
                                isAdd = false
                                break
                            }
                        }
                        // The raised-hand check runs for every parsed member, including duplicates
                        // that are not added.
                        if (!isHasHand && HandupHolder.getInstance().isHandingup(`object`.userName)) {
                            isHasHand = true
                        }
                        if (isAdd) {
                            list.add(`object`)
                        }
                        // Host entries are collected again after each member, and each one gets
                        // allowMic and allowCamera set to 1. The end state matches a single pass
                        // after the loop.
                        val destination = ArrayList<LiveSwitcherInfo>()
                        for (element in list) {
                            if (element.host) {
                                destination.add(element)
                            }
                        }
                        for (switcherInfo in destination) {
                            switcherInfo.allowMic = 1
                            switcherInfo.allowCamera = 1
                        }
                    }
                }
                // Sorting happens once, after deduplication, with the shared member comparator.
                val comparator = MeetingUtils.getMemeberSortCompare()
                Collections.sort(list, comparator)
                emitter.onNext(MembersResult(isHasHand, list))
            } else {
                // An unavailable service produces an empty list on the success path, not
                // showMembersFail.
                emitter.onNext(MembersResult(isHasHand, Collections.emptyList()))
            }
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ membersResult ->
                    view.showMembers(membersResult.list,fullUpdate, updateUserName)
                }) { throwable ->
                    view.showMembersFail("加载成员失败")
                }
        compositeDisposable.add(subscribe)
    }

    /**
     * Returns null when the operation service cannot be reached.
     */
    override fun getCameraMutedButtonStatus(): Boolean? {
        val service = getMeetingOperationService()
        return service?.getCameraState()
    }

    /**
     * Returns null when the operation service cannot be reached.
     */
    override fun getMkfMutedButtonStatus(): Boolean? {
        val service = getMeetingOperationService()
        return service?.getMutedState()
    }
}
