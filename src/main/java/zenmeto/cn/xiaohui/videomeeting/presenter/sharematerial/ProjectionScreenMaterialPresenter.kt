/*
 * Loads the user's projection-screen materials and adds or removes each one from the share list by
 * wrapping callback-based calls on the shared-material service in RxJava Observables. These run on
 * the io scheduler and deliver to the Android main thread. Each method reads the service from the
 * MeetingService singleton and does nothing when it is null. Replies are JSON strings parsed with
 * JSONConstructor. The results go back to the view as a list, or as a loading indicator, a toast,
 * an updated addShare flag and a row refresh, and each subscription is kept in
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

class ProjectionScreenMaterialPresenter(view: ProjectionScreenMaterialProtocol.View) : BasePresenterImpl<ProjectionScreenMaterialProtocol.View>(view), ProjectionScreenMaterialProtocol.Presenter {


    /**
     * Any failure, whether a transport error, a missing array or a missing reply, ends in the
     * error branch, so the view gets an empty list rather than an error state.
     */
    override fun loadData() {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if (shareMaterialService != null) {
            // The emitter bridges the one-shot callback to the stream, and each branch below ends
            // in exactly one terminal event.
            val disposable = Observable.unsafeCreate<List<ProjectionScreenMaterialInfo>> { emitter ->
                shareMaterialService.getMyShareProjectScreenList(object :ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (data != null) {
                            val jsonBuilder = JSONConstructor.builder(data)
                            val jsonObject = jsonBuilder.build();
                            // The list lives under the body's "data" key; when it is absent, the
                            // body's own "message" is tried as the error text.
                            val jsonArray = jsonObject.optJSONArray("data")
                            if(jsonArray != null){
                                // Each element of the array is converted by Gson into a
                                // ProjectionScreenMaterialInfo, so the field names must match that
                                // class.
                                val shareMaterialInfoList = GsonUtil.jsonToList(jsonArray.toString()!!, ProjectionScreenMaterialInfo::class.java)
                                emitter.onNext(shareMaterialInfoList)
                                emitter.onComplete()
                                // The return keeps the shared fallback error below from firing
                                // after onComplete.
                                return
                            }else{
                                val errorMessage = jsonObject.optString("message");
                                // A blank body message is skipped so the transport message at the
                                // end is used instead.
                                if(StringUtils.isNotBlank(errorMessage)){
                                    emitter.onError(Throwable(errorMessage))
                                    return
                                }
                            }
                        }
                        // Reached when data is null, or when there is no array and no usable body
                        // message; message may itself be null.
                        emitter.onError(Throwable(message))
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                })
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        view.showData(result.toMutableList())
                    }, { error ->
                        // on failure the list is shown empty
                        val emptyData = Collections.emptyList<ProjectionScreenMaterialInfo>();
                        view.showData(emptyData)
                    })
            // Holding the disposable in the base presenter's compositeDisposable ties the request
            // to the presenter rather than leaving it unreferenced.
            compositeDisposable.add(disposable)
        }
    }

    /**
     * position is only passed back to notifyItemChanged, so it must still index materialInfo's row
     * when the reply arrives.
     */
    override fun share(materialInfo: ProjectionScreenMaterialInfo, position: Int) {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if (shareMaterialService != null) {
            view.showLoading("")
            val disposable = Observable.unsafeCreate<Boolean> { emitter ->
                shareMaterialService.sendMyShareProjectScreenToShareList(materialInfo.id.toString(),object :ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        // Success needs two checks: the transport code here and the body's "code"
                        // field below, both equal to 0.
                        if (code == 0) {
                            val jsonBuilder = JSONConstructor.builder(data)
                            val jsonObject = jsonBuilder.build();
                            // The default of -1 makes a body without a "code" field count as a
                            // failure, so the body's message becomes the error text.
                            val bizCode = jsonObject.optInt("code",-1)
                            val bizMessage = jsonObject.optString("message")
                            if(bizCode == 0){
                                emitter.onNext(true);
                                emitter.onComplete();
                            }else{
                                emitter.onError(Throwable(bizMessage))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                });
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        view.dismissLoading()
                        view.showToastMsg("共享成功")
                        // On success the item is marked shared; on failure it is marked not
                        // shared, so after either outcome the row shows addShare explicitly set.
                        materialInfo.addShare = true;
                        view.notifyItemChanged(position)
                    }, { error ->
                        view.dismissLoading()
                        view.showToastMsg("共享失败")
                        // A failed share forces addShare to false even if it was true before the
                        // call.
                        materialInfo.addShare = false;
                        view.notifyItemChanged(position)
                    })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Mirrors share with the removal call, and the flag outcomes are inverted.
     */
    override fun unShare(materialInfo: ProjectionScreenMaterialInfo, position: Int) {
        val shareMaterialService = MeetingService.getInstance().shareMaterialService
        if (shareMaterialService != null) {
            view.showLoading("")
            val disposable = Observable.unsafeCreate<Boolean> { emitter ->
                shareMaterialService.removeMyShareProjectScreenFromShareList(materialInfo.id.toString(),object :ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val jsonBuilder = JSONConstructor.builder(data)
                            val jsonObject = jsonBuilder.build();
                            val bizCode = jsonObject.optInt("code",-1)
                            val bizMessage = jsonObject.optString("message")
                            if(bizCode == 0){
                                emitter.onNext(true);
                                emitter.onComplete();
                            }else{
                                emitter.onError(Throwable(bizMessage))
                            }
                        } else {
                            emitter.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }

                });
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        view.dismissLoading()
                        view.showToastMsg("取消共享成功")
                        // After a successful removal the item is marked not shared.
                        materialInfo.addShare = false;
                        view.notifyItemChanged(position)
                    }, { error ->
                        view.dismissLoading()
                        view.showToastMsg("取消共享失败")
                        // A failed removal leaves the item marked shared, which is the state
                        // before the attempt.
                        materialInfo.addShare = true;
                        view.notifyItemChanged(position)
                    })
            compositeDisposable.add(disposable)
        }
    }
}
