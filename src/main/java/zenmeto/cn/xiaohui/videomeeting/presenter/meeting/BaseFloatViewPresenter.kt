/*
 * Gives float-view presenters shared calls for leaving or ending a meeting. Each call reports back
 * by posting LeaveOrEndMeetingSuccEvent, whatever the outcome. endMeeting does its work on the io
 * scheduler and handles the result on the Android main thread. Its subscription is added to
 * compositeDisposable so an owner can dispose it.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus

abstract class BaseFloatViewPresenter {
    /**
     * Holds the endMeeting subscriptions.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun leaveMeeting() {
        MeetingService.instance.leaveMeetingPro(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                // Posted whether leaving worked or not.
                LeaveOrEndMeetingSuccEvent().post()
            }

            override fun onError(errCode: Int, errMessage: String?) {
                LeaveOrEndMeetingSuccEvent().post()
            }
        })
    }

    fun endMeeting() {
        // When MeetingService.endMeeting returns null, nothing is subscribed and no event is
        // posted.
        MeetingService.instance.endMeeting()?.let {
            compositeDisposable.add(
                it.
                subscribeOn(
                    Schedulers.io()
                )
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { t: Boolean? ->
                            LeaveOrEndMeetingSuccEvent().post()
                            // ManualCloseMeetingEvent goes out on the default EventBus only on
                            // success, after the leave/end event.
                            EventBus.getDefault().post(ManualCloseMeetingEvent())
                        },
                        {
                            // A failed end still posts the leave/end event, but not
                            // ManualCloseMeetingEvent.
                            LeaveOrEndMeetingSuccEvent().post()
                        }
                    )
            )
        }
    }

}
