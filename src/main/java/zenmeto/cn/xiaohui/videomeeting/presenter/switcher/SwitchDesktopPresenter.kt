/*
 * Lists the desktops that can be shared, remembers the one the user picks and asks the share
 * service to present it. Both services are looked up on every access through the hosting
 * XhMeetingActivity's XhMeetingPresenter, so the view's context must be that activity. loadData
 * and send2Present wrap callback-based service calls in Observables that subscribe on the io
 * scheduler and report on the main thread, and each subscription is added to compositeDisposable.
 * selectShareDesktop must come before sendShareDesktop, or only a prompt toast appears.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Objects

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchDesktopPresenter(view: SwitchDesktopProtocol.View) : BasePresenterImpl<SwitchDesktopProtocol.View>(view ),SwitchDesktopProtocol.Presenter{
    companion object {
        const val TAG = "SwitchDesktopPresenter"
    }
    /**
     * Set by selectShareDesktop and null until then; passing null clears the selection.
     */
    private var desktopSwitcherInfo:DesktopSwitcherInfo? = null
    val shareMaterialService: IShareMaterial?
      get() {
        val activity = view.getIContext() as XhMeetingActivity
        val xhMeetingPresenter = activity.presenter as XhMeetingPresenter
        return xhMeetingPresenter.shareMaterialService
       }
    val meetingOperationService: IMeetingOperator?
        get() {
            val activity = view.getIContext() as XhMeetingActivity
            val xhMeetingPresenter = activity.presenter as XhMeetingPresenter
            return xhMeetingPresenter.meetingOperationService
        }
    /**
     * If the share service is null, nothing is requested and the view is not updated.
     */
    override fun loadData() {
        shareMaterialService?.let { materialService ->
            val disposable = Observable.unsafeCreate<List<DesktopSwitcherInfo>> {
                materialService.getShareDesktopList(object : ICallback<String?> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (data != null) {
                            val constructor = JSONConstructor.builder(data).build()

                            // The desktops are read from the response's "data" array; a null body
                            // or a missing array falls through to onError with the callback
                            // message.
                            val optJSONArray = constructor.optJSONArray("data")
                            if (optJSONArray != null) {
                                // GsonUtil maps each element of the array to a DesktopSwitcherInfo
                                // before the list is emitted once and the stream completes.
                                val desktopList: List<DesktopSwitcherInfo> = GsonUtil.jsonToList(optJSONArray.toString(),DesktopSwitcherInfo::class.java)
                                it.onNext(desktopList)
                                it.onComplete()
                                return
                            }
                        }
                        it.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<DesktopSwitcherInfo>> {
                        view.showData(it.toMutableList<DesktopSwitcherInfo?>())
                    }, Consumer { i: Throwable? -> view.showData(Collections.emptyList()) })
            this.compositeDisposable.add(disposable)
        }
    }

    override fun selectShareDesktop(desktopSwitcherInfo: DesktopSwitcherInfo?) {
        this.desktopSwitcherInfo = desktopSwitcherInfo
    }

    /**
     * Sends the stored selection; with nothing selected, a fixed prompt toast is shown instead.
     */
    override fun sendShareDesktop() {
        desktopSwitcherInfo?.also {
            send2Present(it)
        }?:run{
            view.showToastMsg("请先选择桌面")
        }
    }
    /**
     * Compares the "id" of the share material that is open now with the desktop's outerId;
     * Objects.equals treats two nulls as equal. A null service or an exception while reading
     * yields false.
     */
    override fun isDisplaying(desktopSwitcherInfo: DesktopSwitcherInfo):Boolean{
        shareMaterialService?.let {
            return try {
                val opningId = it.openingShareMaterial?.optString(
                    "id"
                )
                Objects.equals(
                    opningId,
                    desktopSwitcherInfo.outerId
                )
            } catch (e: Exception) {

                false
            }
        }
        return false
    }
    private fun send2Present(selectedDesktop: DesktopSwitcherInfo) {
        val materialService = shareMaterialService
        // The share flag picks the call: a desktop not yet shared goes through
        // fristOpenDesktopMaterial, and one already shared goes through sendShareMaterial. Both
        // succeed only when the callback code is 0 and the body's "code" field is also 0.
        val disposable = Observable.unsafeCreate<Boolean> {
            val outerId = selectedDesktop.outerId
            if (!selectedDesktop.share) {
                // With a null service the safe call does nothing, the emitter never signals, and
                // neither toast appears.
                materialService?.fristOpenDesktopMaterial(
                    outerId,
                    object : ICallback<String?> {
                        override fun onSuccess(code: Int, message: String?, data: String?) {
                            if (code == 0) {
                                val json = JSONConstructor.builder(data).build()
                                // A missing "code" defaults to -1, so a body without it counts as
                                // a failure carrying the body's "message".
                                val optCode = json.optInt("code", -1)
                                val serverMessage = json.optString("message")
                                if (optCode == 0) {
                                    it.onNext(true)
                                    it.onComplete()
                                } else {
                                    it.onError(Throwable(serverMessage))
                                }
                            } else {
                                it.onError(Throwable(message))
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String?) {
                            Log.e(TAG,errMessage)
                            it.onError(Throwable(errMessage))

                        }
                    })
            } else {
                materialService?.sendShareMaterial(outerId,
                    object : ICallback<String?> {
                        override fun onSuccess(code: Int, message: String?, data: String?) {
                            if (code == 0) {
                                val json = JSONConstructor.builder(data).build()
                                val optCode = json.optInt("code", -1)
                                val serverMessage = json.optString("message")
                                if (optCode == 0) {
                                    it.onNext(true)
                                    it.onComplete()
                                } else {
                                    it.onError(Throwable(serverMessage))
                                }
                            } else {
                                it.onError(Throwable(message))
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String?) {
                            it.onError(Throwable(errMessage))
                        }
                    })
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean?> {
                // Only success dismisses the dialog; a failure shows a toast and leaves the dialog
                // open.
                view.showToastMsg("切换成功")
                view.dismissDialog()
            }, Consumer<Throwable?> {
                view.showToastMsg("切换失败")
            })
        this.compositeDisposable.add(disposable)
    }
}
