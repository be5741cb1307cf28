/*
 * Drives a list of the user's desktop materials: it loads the list, adds an item to or removes it
 * from the share list, and pushes an item straight to the presenter. Each action turns an
 * ICallback service call into an Observable that runs on the IO scheduler and delivers on the main
 * thread. Results set the item's addShare flag and then call notifyItemChanged(position), so the
 * row at that position redraws. Every subscription goes into compositeDisposable. The service is
 * looked up on the MeetingService singleton at each use, and most actions do nothing when it is
 * null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import com.lanvalor.xhcommonlib.utils.GsonUtil

class DesktopMaterialPresenter(view: DesktopMaterialProtocol.View) : BasePresenterImpl<DesktopMaterialProtocol.View>(view), DesktopMaterialProtocol.Presenter {

    /**
     * Read on every access, as loadData and unShareMyDesktop do, so shares go to the current
     * service.
     */
    @get:JvmName("getMaterialServiceLazy")
    private val materialService: IShareMaterial?
        get() = getShareMaterialService()

    /**
     * Null means no share service is available right now; callers skip their work in that case.
     */
    fun getShareMaterialService(): IShareMaterial? {
        return MeetingService.getInstance().shareMaterialService
    }

    override fun loadData() {
        // With no service, the view gets no showData call at all.
        getShareMaterialService()?.let { service ->
            val disposable = Observable.unsafeCreate<List<DesktopMaterialInfo>> { observer ->
                service.getMyShareDesktopList(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // The transport code is not checked here; only the body matters.
                        // {"data":[...]} becomes the list, {"message":"x"} errors with "x", and a
                        // null body or one with neither key falls through to the transport
                        // message.
                        if (data != null) {
                            val resultJson = JSONConstructor.builder(data).build()
                            val array = resultJson.optJSONArray("data")
                            if (array != null) {
                                val list = GsonUtil.jsonToList(array.toString(), DesktopMaterialInfo::class.java)
                                observer.onNext(list)
                                observer.onComplete()
                                return
                            } else {
                                val resultMessage = resultJson.optString("message")
                                if (StringUtils.isNotBlank(resultMessage)) {
                                    observer.onError(Throwable(resultMessage))
                                    return
                                }
                            }
                        }
                        // This is reached when data is null, or when the "data" array is missing
                        // and "message" is blank.
                        observer.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        observer.onError(Throwable(errMessage))
                    }
                })
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        view.showData(data)
                    }, {
                        // Any failure shows an empty list instead of an error message.
                        view.showData(Collections.emptyList())
                    })
            compositeDisposable.add(disposable)
        }
    }

    override fun shareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int) {
        // The loading dialog is shown only once a service exists, so every dismissLoading call
        // below pairs with it.
        getMaterialService()?.let { service ->
            view.showLoading("")
            compositeDisposable.add(getShareDesktopMaterialObservable(desktopMaterialInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _ ->
                        view.dismissLoading()
                        view.showToastMsg("共享成功")
                        // The flag is changed before the redraw so the row shows the new state;
                        // position must still point at this item.
                        desktopMaterialInfo.addShare = true
                        view.notifyItemChanged(position)
                    }, {
                        view.dismissLoading()
                        view.showToastMsg("共享失败")
                        // Failure forces addShare to false, whatever it was before.
                        desktopMaterialInfo.addShare = false
                        view.notifyItemChanged(position)
                    }))
        }
    }

    override fun unShareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int) {
        // Same null rule as loadData: without a service nothing is shown and nothing is sent.
        getShareMaterialService()?.let { service ->
            view.showLoading("")
            compositeDisposable.add(Observable.unsafeCreate<Boolean> { observer ->
                service.removeMyShareDesktopFromShareList(desktopMaterialInfo.id.toString(), object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val json = JSONConstructor.builder(data).build()
                            val bizCode = json.optInt("code", -1)
                            val bizMessage = json.optString("message")
                            // Same two-level check: a transport code of 0 and a business code of 0
                            // (missing means -1) are both required.
                            if (bizCode == 0) {
                                observer.onNext(true)
                                observer.onComplete()
                            } else {
                                observer.onError(Throwable(bizMessage))
                            }
                        } else {
                            observer.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        observer.onError(Throwable(errMessage))
                    }
                })
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ _ ->
                        view.dismissLoading()
                        view.showToastMsg("取消共享成功")
                        desktopMaterialInfo.addShare = false
                        view.notifyItemChanged(position)
                    }, {
                        view.dismissLoading()
                        view.showToastMsg("取消共享失败")
                        // A failed removal leaves the item marked as shared.
                        desktopMaterialInfo.addShare = true
                        view.notifyItemChanged(position)
                    }))
        }
    }

    /**
     * Unlike shareMyDesktop, this passes isNow = true, shows no loading dialog and reports through
     * shareMaterialCallback instead of a toast.
     */
    override fun shareMaterialToPresenter(data: DesktopMaterialInfo, position: Int) {
        val subscribe = getShareDesktopMaterialObservable(data, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    data.addShare = true
                    view.shareMaterialCallback(true, "切换成功")
                    view.notifyItemChanged(position)
                }, {
                    data.addShare = false
                    view.shareMaterialCallback(false, "切换失败")
                    view.notifyItemChanged(position)
                })
        compositeDisposable.add(subscribe)
    }

    /**
     * isNow is forwarded to the service; shareMyDesktop uses the default false.
     */
    private fun getShareDesktopMaterialObservable(desktopMaterialInfo: DesktopMaterialInfo, isNow: Boolean = false): Observable<Boolean> {
        return Observable.unsafeCreate<Boolean> { observer ->
            getMaterialService()?.sendMyShareDesktopToShareList(desktopMaterialInfo.id.toString(), isNow, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    if (code == 0) {
                        val json = JSONConstructor.builder(data).build()
                        // A missing business code defaults to -1, so the call is treated as
                        // failed.
                        val bizCode = json.optInt("code", -1)
                        val bizMessage = json.optString("message")
                        if (bizCode == 0) {
                            observer.onNext(true)
                            observer.onComplete()
                        } else {
                            observer.onError(Throwable(bizMessage))
                        }
                    } else {
                        observer.onError(Throwable(message))
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    observer.onError(Throwable(errMessage))
                }
            })
        }
    }

    /**
     * Goes through the property, whose getter reads the singleton again on each call.
     */
    private fun getMaterialService(): IShareMaterial? {
        return materialService
    }

    companion object {
        const val TAG = "DesktopMaterialPresenter"
    }
}
