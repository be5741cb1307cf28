/*
 * Lets the user pick a desktop or a space file that is being displayed in the meeting, then asks
 * the meeting's share-material service to switch the shared material to it. loadData fills the
 * view from MeetingContext, the two select methods store the choice in switcherInfo, and sendShare
 * passes it to send2Present. There the callback API is wrapped in an Observable that runs on the
 * io scheduler and reports back on the main thread. isDisplaying checks an id against the material
 * that is open now.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Collections

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

/**
 * 切换共享素材
 */
class SwitchProjectShowHistoryPresenter(view: SwitchProjectShowHistoryProtocol.View) : BasePresenterImpl<SwitchProjectShowHistoryProtocol.View>(view), SwitchProjectShowHistoryProtocol.Presenter{

    /**
     * Holds the latest choice from either select method, so a later choice replaces an earlier
     * one; a null argument clears it.
     */
    private var switcherInfo:Serializable?=null


    override fun loadData() {
        // With no MeetingContext instance or no list, the view gets an empty list instead of null.
        val data = MeetingContext.getInstanceOrNull()?.displayingDesktopInfoList
        if (data != null) {
            view.showData(data)
        } else {
            view.showData(Collections.emptyList())
        }
    }

    override fun sendShare() {
        // Nothing chosen yet, or the choice was cleared with null: a toast asks the user to pick
        // one first.
        if (null == switcherInfo) {
            view.showToastMsg("请先选择投屏")
            return
        }
        send2Present(switcherInfo!!)
    }

    private fun send2Present(info: Serializable) {
        val material = getShareMaterialService()
        // The emitter gets true and completes only when the callback code is 0 and the "code" in
        // the returned JSON is also 0; every other path ends in onError.
        val disposable = Observable.unsafeCreate(
            ObservableSource<Boolean> { e ->
                when(info) {
                    is DisplayingSpaceFileInfo-> {
                        material?.sendShareMaterial(info.id , object : ICallback<String>{
                            override fun onSuccess(code: Int, message: String?, data: String?) {
                                if (code == 0) {
                                    val json = JSONConstructor.builder(data).build()
                                    // Example: data {"code":0} gives netCode 0 and success; with
                                    // no "code" key the -1 default gives an error carrying the
                                    // "message" text.
                                    val netCode = json.optInt("code", -1)
                                    val netMsg = json.optString("message")
                                    if (netCode == 0) {
                                        e.onNext(true)
                                        e.onComplete()
                                    } else {
                                        e.onError(Throwable(netMsg))
                                    }
                                } else {
                                    // A nonzero callback code fails with the callback's own
                                    // message, and the JSON body is never read.
                                    e.onError(Throwable(message))
                                }
                            }

                            override fun onError(errCode: Int, errMessage: String?) {
                                e.onError(Throwable(errMessage))
                            }

                        })
                    }
                    is DisplayingDesktopInfo-> {
                        // A desktop choice goes through the same call and the same two-level code
                        // check as a space file.
                        material?.sendShareMaterial(info.id , object : ICallback<String>{
                            override fun onSuccess(code: Int, message: String?, data: String?) {
                                if (code == 0) {
                                    val json = JSONConstructor.builder(data).build()
                                    val netCode = json.optInt("code", -1)
                                    val netMsg = json.optString("message")
                                    if (netCode == 0) {
                                        e.onNext(true)
                                        e.onComplete()
                                    } else {
                                        e.onError(Throwable(netMsg))
                                    }
                                } else {
                                    e.onError(Throwable(message))
                                }
                            }

                            override fun onError(errCode: Int, errMessage: String?) {
                                e.onError(Throwable(errMessage))
                            }

                        })
                    }
                }


            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t ->
                view.showToastMsg("切换成功")
                // The dialog is closed only on success; on failure it stays open so the user can
                // choose again.
                view.dismissDialog()
            }, Consumer {
                view.showToastMsg("切换失败")
            })

        // Added to the base presenter's compositeDisposable so the base class can dispose the
        // request along with the presenter.
        compositeDisposable.add(disposable)

    }

    override fun selectShareDeskTop(switcherInfo: DisplayingDesktopInfo?) {
        this.switcherInfo=switcherInfo
    }

    override fun selectShareFile(switcherInfo: DisplayingSpaceFileInfo?) {
        this.switcherInfo=switcherInfo

    }

    /**
     * Compares the "id" field of the material that is open now with the given id; no service, or
     * any exception during the lookup, gives false.
     */
    override fun isDisplaying(switcherInfo: String): Boolean {
        return getShareMaterialService()?.let {
            try {
                it.openingShareMaterial?.optString("id") == switcherInfo
            } catch (ex: Exception) {
                false
            }
        }?:false
    }

    /**
     * Reaches the service through the activity's presenter, so the view context must be an
     * XhMeetingActivity whose presenter is an XhMeetingPresenter, or the casts throw.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return (view.getIContext() as XhMeetingActivity)?.let {
            (it.presenter as XhMeetingPresenter).shareMaterialService
        }
    }


    companion object {

        const val TAG = "SwitchDesktopPresenter"
    }

}
