/*
 * Asks the meeting's operation service to remove a participant and reports the outcome to the
 * audience view on the main thread. The service is reached through the hosting XhMeetingActivity's
 * XhMeetingPresenter. The callback-based kick call is wrapped in an RxJava Observable that is
 * subscribed on an IO thread, and the subscription is added to compositeDisposable.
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
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol

class AudiencePresenter(view: AudienceProtocol.View) : BasePresenterImpl<AudienceProtocol.View>(view), AudienceProtocol.Presenter {

    companion object {
        const val TAG = "AudiencePresenter"
    }


    /**
     * Returns the service only when the view's context is an XhMeetingActivity whose presenter is
     * an XhMeetingPresenter. Any other context or presenter type yields null.
     */
    private fun getMeetingOperationService(): IMeetingOperator? {
        val activity = view.getIContext()
        if (activity is XhMeetingActivity) {
            val presenter: XhMeetingProtocol.Presenter? = activity.presenter
            if (presenter is XhMeetingPresenter) {
                return presenter.meetingOperationService
            }
        }
        return null
    }

    override fun kickSomeone(userName: String) {
        val meetingOperationService = getMeetingOperationService()
        val disposable = Observable
                .unsafeCreate<Boolean> { emitter ->

                    meetingOperationService?.kickSomeone(userName, object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e("MembersPresenter", "message:$message")
                            // Success needs two checks: the transport code passed to onSuccess
                            // must be 0, and the data string must parse to JSON whose own code
                            // field is 0. A missing code field reads as -1 and counts as a
                            // failure. For example, code 0 with data holding code 5 and message m
                            // emits an error carrying m, which ends in kickSomeoneFail.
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

                        // Transport failures also end in kickSomeoneFail, and errCode is not
                        // passed on to the view.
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
