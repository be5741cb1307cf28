/*
 * Drives member-management actions for the meeting's member list: muting or unmuting a member's
 * microphone, turning a member's camera on or off, making someone host, removing someone, and
 * choosing a member to switch the live view to. Each remote action fetches a service from the
 * hosting XhMeetingActivity's XhMeetingPresenter. It runs the call inside an RxJava Observable
 * subscribed on an IO thread and delivers a Succ or Fail callback to the view on the main thread.
 * Live sharing takes two steps: selectShareLive stores a member in selectedMember, and shareLive
 * later posts it over EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import org.greenrobot.eventbus.EventBus

class MemberPresenter(view: MemberProtocol.View) : BasePresenterImpl<MemberProtocol.View>(view), MemberProtocol.Presenter {

    companion object {
        const val TAG = "MemberPresenter"
    }


    /**
     * Set only by selectShareLive and never cleared here, so every later shareLive posts the same
     * member until another selection replaces it.
     */
    private var selectedMember: LiveSwitcherInfo? = null

    private fun getMeetingOperationService(): IMeetingOperator? {
        // Returns null once the activity is finishing, before any type check. It also returns null
        // when the context or its presenter is not of the expected meeting types.
        if (view.isActivityFinish()) {
            return null
        }
        val activity = view.getIContext()
        if (activity is XhMeetingActivity) {
            val presenter: XhMeetingProtocol.Presenter? = activity.presenter
            if (presenter is XhMeetingPresenter) {
                return presenter.meetingOperationService
            }
        }
        return null
    }

    /**
     * 走同屏的操作接口
     */
    override fun getSameScreenOperation(): IMediaCapture? {
        // Follows the same finish and type checks as getMeetingOperationService but returns the
        // presenter's mediaCaptureService. A null result means no capture service is reachable.
        if (view.isActivityFinish()) {
            return null
        }
        val activity = view.getIContext()
        if (activity is XhMeetingActivity) {
            val presenter: XhMeetingProtocol.Presenter? = activity.presenter
            if (presenter is XhMeetingPresenter) {
                return presenter.mediaCaptureService
            }
        }
        return null
    }


    override fun toggleMemberMicroPhone(userName: String, newState: Boolean) {
        // The view is switched to newState before the call so the control reacts at once. Every
        // outcome below passes the same newState back, so the view knows which state was
        // attempted.
        view.preSetSwitchMicroPhoneStatus(newState)

        val meetingOperationService = getMeetingOperationService()
        val disposable = Observable
                .unsafeCreate<Boolean> { emitter ->
                    val result = meetingOperationService?.setSomeoneAudioFlag(userName, newState)
                    result?.let {
                        emitter.onNext(it)
                        emitter.onComplete()
                    } ?: run {
                        emitter.onError(Throwable("service not found"))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        view.toggleMemberMicroPhoneSucc(newState)
                    } else {
                        view.toggleMemberMicroPhoneFail(newState)
                    }
                }, { _ ->
                    view.toggleMemberMicroPhoneFail(newState)
                })

        compositeDisposable.add(disposable)

    }

    override fun toggleMemberCamera(userName: String, newState: Boolean) {
        // Mirrors toggleMemberMicroPhone for video: it presets the view and calls
        // setSomeoneVideoFlag. True maps to Succ, while false, a null service or an error maps to
        // Fail, each with newState.
        view.preSetSwitchCameraStatus(newState)

        val meetingOperationService = getMeetingOperationService()
        val disposable = Observable
                .unsafeCreate<Boolean> { emitter ->
                    val result = meetingOperationService?.setSomeoneVideoFlag(userName, newState)
                    result?.let {
                        emitter.onNext(it)
                        emitter.onComplete()
                    } ?: run {
                        emitter.onError(Throwable("service not found"))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        view.toggleMemberCameraSucc(newState)
                    } else {
                        view.toggleMemberCameraFail(newState)
                    }
                }, { _ ->
                    view.toggleMemberCameraFail(newState)
                })

        compositeDisposable.add(disposable)
    }

    override fun shareLive() {
        // Without a prior selectShareLive nothing is posted. The cast only turns the checked
        // nullable var into a non-null argument.
        if (selectedMember != null) {
            EventBus.getDefault().post(Switch2LiveEvent(selectedMember as LiveSwitcherInfo))
        }
    }

    override fun setSomeoneForHost(userName: String) {
        val meetingOperationService = getMeetingOperationService()
        val disposable = Observable
                .unsafeCreate<Boolean> { emitter ->
                    meetingOperationService?.setSomeoneForHost(userName, true, object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e("MembersPresenter", "message:$message")
                            // Success needs the onSuccess code to be 0 and the JSON in data to
                            // carry code 0, where a missing code reads as -1. For example, code 0
                            // with data holding code 2 and message m errors with m, giving
                            // setSomeoneForHostFail.
                            when (code) {
                                0 -> {
                                    val json = JSONConstructor.builder(data).build()
                                    val bizCode = json.optInt("code", -1)
                                    val bizMessage = json.optString("message")
                                    when (bizCode) {
                                        0 -> {
                                            emitter.onNext(true)
                                            emitter.onComplete()
                                        }
                                        else -> emitter.onError(Throwable(bizMessage))
                                    }
                                }
                                else -> {
                                    emitter.onError(Throwable(message))
                                }
                            }
                        }

                        // Transport errors map to setSomeoneForHostFail, and errCode is dropped.
                        override fun onError(errCode: Int, errMessage: String) {
                            emitter.onError(Throwable(errMessage))
                        }
                    })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    view.setSomeoneForHostSucc()
                }, { _ ->
                    view.setSomeoneForHostFail()
                })

        // Stored in the base class's compositeDisposable along with the other subscriptions,
        // rather than held by this method.
        compositeDisposable.add(disposable)
    }

    override fun selectShareLive(memberInfo: LiveSwitcherInfo) {
        // Only records the choice; nothing is sent until shareLive is called.
        selectedMember = memberInfo
    }

    /**
     * Same flow as setSomeoneForHost but calls kickSomeone. A non-zero transport code errors with
     * its message, and a non-zero JSON code errors with the JSON message; both end in
     * kickSomeoneFail.
     */
    override fun kickSomeone(userName: String) {
        val meetingOperationService = getMeetingOperationService()
        val disposable = Observable
                .unsafeCreate<Boolean> { emitter ->

                    meetingOperationService?.kickSomeone(userName, object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e("MembersPresenter", "message:$message")
                            when (code) {
                                0 -> {
                                    val json = JSONConstructor.builder(data).build()
                                    val bizCode = json.optInt("code", -1)
                                    val bizMessage = json.optString("message")
                                    when (bizCode) {
                                        0 -> {
                                            emitter.onNext(true)
                                            emitter.onComplete()
                                        }
                                        else -> emitter.onError(Throwable(bizMessage))
                                    }
                                }
                                else -> {
                                    emitter.onError(Throwable(message))
                                }
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            emitter.onError(Throwable(errMessage))
                        }
                    })


                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    view.kickSomeoneSucc()
                }, { _ ->
                    view.kickSomeoneFail()
                })

        compositeDisposable.add(disposable)

    }


}
