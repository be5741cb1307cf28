/*
 * Lets the user pick a shared-space file and switch the meeting's shared material to it. loadData
 * fetches the file list through the meeting presenter's share-material service, parses its "data"
 * array and passes it to the view. selectShareFile stores the choice, and sendShareFile later
 * opens or switches to it, reporting the result by toast. isDisplaying checks whether a file
 * matches the material currently open. Each subscription is added to compositeDisposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import android.annotation.SuppressLint

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class SwitchSpaceFilePresenter(view: SwitchSpaceFileProtocol.View) : BasePresenterImpl<SwitchSpaceFileProtocol.View>(view), SwitchSpaceFileProtocol.Presenter {
    /**
     * Selected file, null until selectShareFile is called; passing null there clears it again.
     */
    private var fileSwitcherInfo: SpaceFileSwitcherInfo? = null
    val shareMaterialService: IShareMaterial?
        get() {
            // Resolved again on every access. It requires the view's context to be an
            // XhMeetingActivity whose presenter is an XhMeetingPresenter, or the cast throws.
            val iMeetingStatusManager = (view.getIContext() as XhMeetingActivity).presenter as XhMeetingPresenter
            return iMeetingStatusManager.shareMaterialService
        }

    @SuppressLint("CheckResult")
    override fun loadData() {
        // With no service, nothing is requested and the view is never updated.
        shareMaterialService?.let { shareMaterialService ->
            Observable.unsafeCreate<Any> { emitter ->
                shareMaterialService.getShareFileList(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        data?.let {
                            JSONConstructor.builder(it).build().let { jsonObject ->
                                jsonObject.optJSONArray("data")?.let {
                                    // After the list is emitted and completed, return leaves
                                    // onSuccess so the error call below is skipped.
                                    emitter.onNext(GsonUtil.jsonToList(it.toString(), SpaceFileSwitcherInfo::class.java))
                                    emitter.onComplete()
                                    return
                                }
                            }
                        }
                        // Reached when data is null or has no "data" array; the callback's message
                        // becomes the error text.
                        emitter.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The unchecked cast is needed because the source is typed Any.
                    view.showData(it as List<SpaceFileSwitcherInfo>)
                }) {
                    // Any failure shows an empty list, and the error message is dropped.
                    view.showData(listOf())
                }
                ?.let { compositeDisposable.add(it) }
        }
    }


    @SuppressLint("CheckResult")
    override fun sendShareFile() {
        // The elvis branch runs only when no file has been selected.
        fileSwitcherInfo?.let {
            send2Present(it)
        }?:let{
            view.showToastMsg("请先选择空间文件")
        }
    }

    @SuppressLint("CheckResult")
    private fun send2Present(selectedFileInfo: SpaceFileSwitcherInfo) {
        // The getter is read once here so both branches use the same service instance.
        val shareMaterialService = shareMaterialService
        Observable.unsafeCreate<Boolean> { emitter ->
            // A file that is not shared yet is opened first; otherwise the shared material is switched to it
            if (!selectedFileInfo.share) {
                // If the service is null, the emitter never signals, so neither toast appears.
                shareMaterialService?.fristOpenFileMaterial(selectedFileInfo.outerId, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // Success needs both the callback code and the body's "code" to be 0. A
                        // missing "code" defaults to -1 and fails; for example, a body with code 5
                        // and message "x" ends in onError("x") and the failure toast.
                        if (code == 0) {
                            val jsonObject = JSONConstructor.builder(data).build()
                            val retCode = jsonObject.optInt("code", -1)
                            val msg = jsonObject.optString("message")
                            if (retCode == 0) {
                                emitter.onNext(true)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(msg))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            } else {
                // An already shared file is switched to by its outerId, using the same success
                // rule as the branch above.
                shareMaterialService?.sendShareMaterial(selectedFileInfo.outerId, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val jsonObject = JSONConstructor.builder(data).build()
                            val retCode = jsonObject.optInt("code", -1)
                            val msg = jsonObject.optString("message")
                            if (retCode == 0) {
                                emitter.onNext(true)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(msg))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only success dismisses the dialog; on failure it stays open for another try.
                    view.showToastMsg("切换成功")
                    view.dismissDialog()
                }) {
                    view.showToastMsg("切换失败")
                }
                ?.let { compositeDisposable.add(it) }
    }

    override fun selectShareFile(fileSwitcherInfo: SpaceFileSwitcherInfo?) {
        this.fileSwitcherInfo = fileSwitcherInfo
    }

    override fun isDisplaying(fileSwitcherInfo: SpaceFileSwitcherInfo?): Boolean {
        return shareMaterialService?.let { service ->
            try {
                // True only when the open material's "id" equals the file's outerId. Any exception
                // while reading it counts as not displaying.
                service.openingShareMaterial?.optString("id") == fileSwitcherInfo?.outerId
            } catch (e: Exception) {
                false
            }

        } ?: let {
            // With no service, no file is reported as displaying.
            false
        }
    }

    companion object {
        const val TAG = "SwitchSpaceFilePresenter"
    }

}
