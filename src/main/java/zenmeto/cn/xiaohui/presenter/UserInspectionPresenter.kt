/*
 * Drives the inspection screen: it opens the camera for a photo, uploads start and end records,
 * reads the device location into a request map, and loads today's inspection list as display rows.
 * Each network call is built by RxRetrofitEnhancer as network-only, with no cache write and error
 * toasts on, runs on the io scheduler and reports back to the view on the main thread. Every
 * subscription goes into the base class's compositeDisposable, so clearing it cancels pending
 * requests and location updates. The location map uses the endLongitude, endLatitude and endLocal
 * keys, the same names an end upload would carry.
 */
package zenmeto.cn.xiaohui.presenter

import android.app.Activity
import android.content.Intent
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.adapter.UserInspectionItemViewModel
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity
import zenmeto.cn.xiaohui.repository.api.UserInspectionDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.UserInspectionDataPojo
import zenmeto.com.xhbizlib.model.UserInspectionStartInfoPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class UserInspectionPresenter(view:UserInspectionProtocol.View):BasePresenterImpl<UserInspectionProtocol.View>(view), UserInspectionProtocol.Presenter {
    /**
     * A single data source instance serves every request this presenter makes.
     */
    val dataSource = UserInspectionDataSourceImpl()
    override fun userOpenInspectionTakeCameraPage(context: Activity) {
        val intent = Intent(context, CameraRecorderActivity::class.java)
        intent.putExtra("only_take_picture", true)
        intent.putExtra("report", true)
        intent.putExtra("always_location", true)
        // The result comes back to the calling activity's onActivityResult under request code 23,
        // so that activity must check for this code.
        context.startActivityForResult(intent, 23)
    }

    /**
     * The parsed start info is discarded; the view only learns whether the upload succeeded or
     * failed, and a failure has already shown a toast.
     */
    override fun userUploadInspectionStartMessage(param: Map<String, Any>, part: MultipartBody.Part) {
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(context).
                onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData<UserInspectionStartInfoPojo>(dataSource.startTodayInspection(param, part))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    view.userInspectionStartSuccess()
                }, {
                    view.userInspectionStartFailed()
                }))
    }

    /**
     * Sends the end record together with a photo part; its response is parsed as a plain BasePojo.
     */
    override fun userUploadInspectionEndMessage(param: Map<String, Any>, part: MultipartBody.Part) {
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(context).
                onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .load<BasePojo>(dataSource.endTodayInspection(param, part))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    view.userInspectionEndSuccess()
                }, {
                    view.userInspectionEndFailed()
                }))
    }

    /**
     * Overload for ending without a photo; it reports through the same end callbacks, so the view
     * cannot tell which variant ran.
     */
    override fun userUploadInspectionEndMessage(param: Map<String, Any>) {
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(context).
                onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .load<BasePojo>(dataSource.endTodayInspection(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    view.userInspectionEndSuccess()
                }, {
                    view.userInspectionEndFailed()
                }))
    }

    override fun getUserLocationInfo() {
        val userLocationDispose = Observable.unsafeCreate<HashMap<String, Any>> { os ->
            val locationListener = object : LongitudeAndLatitudeUtil.UpdateLocationListener {
                override fun updateSuc() {
                    val param =HashMap<String,Any>()
                    param["token"] = UserService.getInstance().currentUserToken
                    var location = LongitudeAndLatitudeUtil.getInstance().address
                    val latitude = LongitudeAndLatitudeUtil.getInstance().latitude
                    val longitide = LongitudeAndLatitudeUtil.getInstance().longitude
                    // A missing coordinate or address becomes an empty string, because the map's
                    // values are non-null Any.
                    param["endLongitude"] = longitide?:""
                    param["endLatitude"] = latitude?:""
                    param["endLocal"] = location?:""
                    os.onNext(param)
                    // Stopping after the first fix means one map is delivered per call.
                    LongitudeAndLatitudeUtil.getInstance().stopLocation(this)
                }
                override fun updateFail(errMsg:String) {
                    LongitudeAndLatitudeUtil.getInstance().stopLocation(this)
                    os.onError(Throwable(errMsg))
                }
            }
            // The dispose action is registered before starting, so clearing compositeDisposable
            // detaches the listener even if no fix has arrived yet.
            os.onSubscribe(Disposables.fromAction { LongitudeAndLatitudeUtil.getInstance().stopLocation(locationListener) })
            LongitudeAndLatitudeUtil.getInstance().startLocation(locationListener)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    view.getUserLocationSuccess(it)
                },{
                    // A location failure only shows its message as a toast; the view gets no
                    // failure callback.
                    ToastUtil.getInstance().showToast(it.message)
                })
        compositeDisposable.add(userLocationDispose)
    }

    override fun userGetInspectionData(token: String) {
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(context).
                onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData<List<UserInspectionDataPojo>>(dataSource.loadTodayInspectionList(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Worked example: an item with status 2 yields an end row then a start row,
                    // while status 0 yields only a start row. A null status also differs from 0
                    // and gets both rows, yet the row receives 0. An empty location shows the
                    // "none" location label.
                    val list = ArrayList<UserInspectionItemViewModel>()
                    it.forEach {
                        // any status other than 0 gets an end entry placed before its start entry
                        if(it.status!=0){
                            val userInspectionItemViewModelEnd: UserInspectionItemViewModel = UserInspectionItemViewModel("结束时间： "+(it.endTime?:""), if((it.endLocal.isNullOrEmpty())) "地点： 无" else "地点： "+it.endLocal , (it.status?:0), it.endImage ?:"",it.id)
                            list.add(userInspectionItemViewModelEnd)
                            val userInspectionItemViewModelStart =  UserInspectionItemViewModel("开始时间： "+(it.startTime?:""), if((it.startLocal.isNullOrEmpty())) "地点： 无" else "地点： "+it.startLocal , (it.status?:0), it.startImage?:"",it.id)
                            list.add(userInspectionItemViewModelStart)
                        }else{
                            val userInspectionItemViewModelStart =  UserInspectionItemViewModel("开始时间： "+(it.startTime?:""), if((it.startLocal.isNullOrEmpty())) "地点： 无" else "地点： "+it.startLocal , (it.status?:0), it.startImage?:"",it.id)
                            list.add(userInspectionItemViewModelStart)
                        }
                        }
                    // This mapping sits after observeOn, so it runs on the main thread.
                    return@map list
                }.subscribe ({
                    view.getInspectionDataSuccess(it)
                }, {
                    // Errors only end the refresh; errorToastShown(true) has already reported the
                    // message.
                    view.finishRefresh()
                },{
                    // finishRefresh runs when the request completes normally or fails.
                    view.finishRefresh()
                }))
    }
}
