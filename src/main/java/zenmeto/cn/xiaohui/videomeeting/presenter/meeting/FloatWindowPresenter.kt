/*
 * Keeps the meeting's shared displaying-material slot in MeetingContext in step with the float
 * window view. When a desktop, file, live or phone-live share ends and its id matches what is
 * showing, the slot is cleared, that content is hidden and the empty panel is shown. Desktop
 * grant-privilege requests wait in a map keyed by desktop id until a result string arrives; the
 * result is then sent back through the share-material service and the entry is dropped. So
 * cacheDesktopGrantPrivilegeEvent must run before sendDesktopGrantPrivilegeResult for any reply to
 * go out. Whiteboard teamwork data is fetched through a callback wrapped in an Observable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener

/**
 * view0 receives every UI change this presenter makes.
 */
class FloatWindowPresenter(val view0: FloatWindowViewInitListener) : BaseFloatViewPresenter() {

    /**
     * 按桌面 id 缓存待回复的桌面授权请求
     */
    private val jsMap = hashMapOf<String,DesktopGrantPrivilegeEvent>()

    /**
     * Only a desktop share whose id equals the quit id clears the slot. Another displayed type, a
     * different id or a missing MeetingContext leaves the view unchanged.
     */
    fun displayEmptyPanelIfQuitTopDesktop(desktopId: String) {
        val displayingMaterialInfo = MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (displayingMaterialInfo is DisplayingDesktopInfo) {
            if (desktopId == displayingMaterialInfo.id) {
                MeetingContext.instanceOrNull?.displayingMaterialInfo = null
                view0.goneDesktopContent()
                view0.displayEmptyPanel()
            }
        }
    }

    /**
     * 如果正在显示的是文件
     */
    fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent) {
        val displayingMaterialInfo = MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (displayingMaterialInfo is DisplayingSpaceFileInfo) {
            if (displayingMaterialInfo.id == event.id) {
                MeetingContext.instanceOrNull?.displayingMaterialInfo = null
                view0.goneFileContent()
                view0.displayEmptyPanel()
            }
        }
    }

    /**
     * 如果正在显示的是云直播
     */
    fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent) {
        val displayingMaterialInfo = MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (displayingMaterialInfo is DisplayingLiveInfo) {
            if (event.id == displayingMaterialInfo.id) {
                MeetingContext.instanceOrNull?.displayingMaterialInfo = null
                view0.hideFlLiveContent()
                view0.displayEmptyPanel()
            }
        }
    }

    /**
     * Unlike the three event-specific methods, this one checks all four displayed types against a
     * single id. reallyQuit makes the slot clear and the empty panel show only when one branch
     * matched.
     */
    fun quitMaterialDisplay(id: String) {
        val displayingMaterialInfo = MeetingContext.instanceOrNull?.displayingMaterialInfo
        var reallyQuit = false
        if (displayingMaterialInfo is DisplayingDesktopInfo && id == displayingMaterialInfo.id) {
            view0.goneDesktopContent()
            reallyQuit = true
        } else if (displayingMaterialInfo is DisplayingLiveInfo && id == displayingMaterialInfo.id) {
            view0.hideFlLiveContent()
            reallyQuit = true
        } else if (displayingMaterialInfo is DisplayingPhoneLiveInfo && id == displayingMaterialInfo.id) {
            view0.hideFlLiveContent()
            reallyQuit = true
        } else if (displayingMaterialInfo is DisplayingSpaceFileInfo && id == displayingMaterialInfo.id) {
            view0.goneFileContent()
            reallyQuit = true
        }
        if (reallyQuit) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            view0.displayEmptyPanel()
        }
    }

    fun sendDesktopGrantPrivilegeResult(data: String) {
        val shareMaterialService = MeetingService.instance.getShareMaterialService()
        // optString and optBoolean fall back to an empty string and false when a key is absent, so
        // a missing success flag is sent as a refusal.
        val result = JSONConstructor.builder(data).build()
        val desktopId = result.optString("id")
        val success = result.optBoolean("success")
        // If no event was cached for the id, nothing is sent. After sending, the entry is removed,
        // so a repeated result for the same id is ignored.
        val event = jsMap[desktopId]
        event?.let {
            shareMaterialService?.sendDesktopGrantPrivilegeResult(it.from, it.id, it.messageId, success)
            jsMap.remove(desktopId)
        }
    }

    fun cacheDesktopGrantPrivilegeEvent(desktopId: String, desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        // A second request for the same desktop id replaces the earlier one, so only the latest
        // request gets a reply.
        jsMap[desktopId] =desktopGrantPrivilegeEvent
    }

    fun getWhiteboardTeamwork(instanceId: String) {
        val meetingOperationService = MeetingService.instance.getMeetingOperationService()
        // Without an operation service, no request is made and the view is never called.
        if (meetingOperationService != null) {
            // Success needs two checks: the callback code must be 0, and then the JSON body's own
            // code, which defaults to -1 when absent, must also be 0. For example, callback code 0
            // with body code 403 emits an error carrying 403 and the body message.
            val disposable = Observable.unsafeCreate<String> { observer ->
                val callback = object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val json = JSONConstructor.builder(data).build()
                            val code = json.optInt("code", -1)
                            val message = json.optString("message")
                            if (code == 0) {
                                observer.onNext(data as String)
                                observer.onComplete()
                            } else {
                                observer.onError(XiaohuiException(code, message))
                            }
                        } else {
                            observer.onError(XiaohuiException(code, message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        // Errors on this path keep only the message, not errCode.
                        observer.onError(Throwable(errMessage))
                    }
                }
                meetingOperationService.getWhiteboardTeamWork(instanceId, callback)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // observeOn puts this on the main thread, so the view can be updated directly.
                    view0.getWhiteboardTeamworkSuccess(it)
                }, {

                })
            // The subscription is kept in the base class's compositeDisposable, so it can be
            // disposed along with the presenter's other subscriptions.
            compositeDisposable.add(disposable)
        }
    }
}
