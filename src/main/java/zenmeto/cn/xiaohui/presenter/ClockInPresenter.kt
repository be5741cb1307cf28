package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.adapter.ClockInStatus
import zenmeto.cn.xiaohui.adapter.ClockInStatusTransformer
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.FenceStatusListener
import zenmeto.cn.xiaohui.map.LocationListener
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.map.baidu.FenceLocationClient
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * Presenter for a clock-in screen. It loads the attendance config (centre coordinates and radius),
 * builds a geofence from it through one FenceLocationClient, and records whether the user is
 * inside or outside. It then posts the clock-in to one of two endpoints based on that state. All
 * Rx subscriptions go into compositeDisposable, inherited from BasePresenterImpl.
 */
class ClockInPresenter(view: ClockInProtocol.View) : BasePresenterImpl<ClockInProtocol.View>(view), ClockInProtocol.Presenter {

    private val dataSource = AttendanceDataSourceImpl()
    /**
     * Fence radius passed to addFence. It stays at 250 until a config arrives, and
     * loadClockInConfig resets it to 250 whenever the config radius is null.
     */
    private var radiusInConfig = 250F
    /**
     * Set together with latitudeInConfig in loadClockInConfig's onNext. addFence does nothing
     * while either is null or not above zero.
     */
    private var longitudeInConfig: Double? = null
    private var latitudeInConfig: Double? = null
    /**
     * Stays null until onStatusIn, onStatusOut or onStatusStay fires. While it is null, the
     * retry loop in checkFenceWorkStatus keeps running.
     */
    private var isInsideRange: Boolean? = null
    private var fenceLocationClient: FenceLocationClient
    /**
     * Counts fence rebuilds since the last status callback. Every status callback resets it to 0,
     * and retryFence stops rebuilding once it reaches 1500.
     */
    var retryFenceCount = 0


    init {
        // The client is created once per presenter and reused across retries. retryFence tears
        // down only its fence, never the client itself.
        this.fenceLocationClient = FenceLocationClient(context)
    }

    override fun startTimer() {
        // Emits at once, then every second, delivering on the main thread. It never ends on its
        // own and stops only when compositeDisposable is disposed. Errors are ignored.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

            view.onTimerUpdate()

        }, {


        }).addTo(compositeDisposable)
    }

    override fun checkFenceWorkStatus() {
           // Keeps reconnecting the fence every second until a fence status has arrived
           Observable.interval(2000, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
               // isInsideRange is never set back to null, so after the first status arrives every
               // later tick does nothing, although the interval keeps ticking.
               if (isInsideRange == null) {

                   LogUtils.v(TAG, "网络有点慢，重新连接定位围栏信息...")
                   retryFence()

               }

        }, {


        }).addTo(compositeDisposable)
    }


    override fun clockIn() {

        // Only starts location updates. Each fix reaches the view through onLocationReturned; the
        // server request itself is made in postClockInInfoToServer.
        startLocation()

    }

    override fun startLocation() {
        fenceLocationClient.startLocation(object : LocationListener {
            override fun onLocationChanged(loc: MapLocation) {
                view.onLocationReturned(loc)
            }
        })
    }

    override fun stopLocation() {

        fenceLocationClient.stopLocation()
    }

    override fun destroyLocationClient() {
        fenceLocationClient.destroyLocationClient()
    }

    override fun initFence() {

        // The listener is registered on each initFence call, so retryFence calls this before
        // addFence. onLocFailed and onLocClose leave isInsideRange unchanged, so the retry loop
        // keeps rebuilding the fence after them.
        fenceLocationClient.initFence(object : FenceStatusListener {
            override fun onLocFailed() {
                view.updateGeoFenceStatusForLocFail()
            }

            override fun onLocClose() {
                view.updateGeoFenceStatusForLocClose()
            }

            override fun onStatusIn() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
                isInsideRange = true
                view.dismissLoading()
            }

            override fun onStatusOut() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingOutside()
                isInsideRange = false
                view.dismissLoading()
            }

            // Staying inside counts as inside, just like onStatusIn.
            override fun onStatusStay() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
                isInsideRange = true
                view.dismissLoading()
            }
        })
    }


    override fun addFence() {
        val lat = latitudeInConfig
        val lng = longitudeInConfig
        if (lat != null && lng != null) {
            // A coordinate at or below zero counts as not configured, so no fence is added and
            // only a log line is written.
            if (lat <= 0 || lng <= 0) {
                LogUtils.v(TAG, "[addFence] 经纬度未配置好~~")
            } else {
                fenceLocationClient.addFence(lat, lng, radiusInConfig)
            }
        } else {
            LogUtils.v(TAG, "[addFence] 经纬度未定义~~")
        }

    }

    override fun removeFence() {
        fenceLocationClient.removeFence()

    }

    override fun destroyFence() {
        fenceLocationClient.destroyFence()
    }

    override fun retryFence() {
        LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count : ${retryFenceCount}")
        // With checkFenceWorkStatus calling this once per second after a 2 s delay, the cap of
        // 1500 is reached after about 2 + 1499 s, roughly 25 minutes. From then on retries log and
        // return until a status callback resets the count.
        if (retryFenceCount >= 1500) {
            LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count >= 1500")
            return
        }

        // The old fence is removed and destroyed before a new one is initialised. initFence must
        // run before addFence so the new fence's status callbacks have a listener.
        removeFence()
        destroyFence()

        initFence()
        addFence()

        retryFenceCount++

    }

    override fun loadTodayClockInHistory() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Current time in whole seconds sent as the query date; for example, 12345 ms gives 12.
        val timestamp = calendar.timeInMillis / 1000

        val token = UserService.getInstance().currentUserToken

        // Network only, with no cache write and no error toast. Failures are reported only through
        // the error callback below.
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .loadData(dataSource.loadAttendanceHistoryByDate(token, timestamp))
                .map {
                    it.map {
                                AttendanceHistory ->
                        val status = ClockInStatusTransformer.transformStatusFromCode(AttendanceHistory.status)


                        // Absence rows have no punch, so they show contrastTime; every other
                        // status shows punchTime. Null fields become empty strings, and both
                        // record flags start false.
                        ClockInHistoryViewModel(if(status == ClockInStatus.Absence) AttendanceHistory.contrastTime?:""
                        else AttendanceHistory.punchTime?:"",
                                AttendanceHistory.address?:"",
                                status,
                                AttendanceHistory.remark?:"",false ,false)

                    }
                }
                .map(fun (list : List<ClockInHistoryViewModel>) : List<ClockInHistoryViewModel>{
                    // Sets the flags in place. A single-element list gets both flags on the same
                    // item, and an empty list is returned unchanged.
                    list.firstOrNull()?.isFirstRecord  = true
                    list.lastOrNull()?.isLastRecord = true
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLoadClockInHistorySuccess(it)
                    view.dismissLoading()
                }, {
                    // The view first receives an empty list, which replaces any rows shown before,
                    // and then the failure message.
                    view.onLoadClockInHistorySuccess(emptyList())
                    view.onLoadClockInHistoryFailed(it.localizedMessage?:"")
                    view.dismissLoading()
                }, {

                }, {
                    // The fourth lambda runs on subscribe, so loading is shown before the request
                    // starts.
                    view.showLoading("")

                })
                .addTo(compositeDisposable)



    }

    override fun loadClockInConfig() {

        val token = UserService.getInstance().currentUserToken
        // The same key is used for both the cache read and the cache write, so a successful
        // response becomes the cached copy for the next load.
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context).readCacheThenNetwork(KEY_OF_CLOCK_IN_CONFIG).writeCache(KEY_OF_CLOCK_IN_CONFIG).errorToastShown(false).build()



        enhancer.load(dataSource.loadAttendanceConfig(token))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<AttendanceConfigPojo>() {


                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.v(TAG, "loadClockInConfig onError: $msg")
                        view.onLoadConfigFailed(msg)

                    }

                    override fun onNext(result: AttendanceConfigPojo) {

                        // Values are stored before validation, so invalid coordinates are kept,
                        // and addFence later rejects them on its own.
                        radiusInConfig = result.radius?.toFloat() ?: 250F
                        longitudeInConfig = result.longitude
                        latitudeInConfig = result.latitude

                        // Returns before touching the fence, so checkFenceWorkStatus is not
                        // started and onLoadConfigSuccess is not called.
                        if (result.longitude <= 0 || result.latitude <= 0) {
                            view.onLoadConfigFailed("经纬度未配置好，请联系技术后台同事")
                            return
                        }


                        LogUtils.v(TAG, "loadClockInConfig onNext: $result")
                        // Removing first makes a reload replace the fence rather than add a second
                        // one. The loading indicator shown in onSubscribe is dismissed by the
                        // fence status callbacks, not here.
                        removeFence()
                        addFence()
                        checkFenceWorkStatus()
                        view.onLoadConfigSuccess()



                    }

                })
    }

    override fun isInsideClockInRange(): Boolean? {


        return this.isInsideRange

    }

    override fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String?) {

        val token = UserService.getInstance().currentUserToken
        // A null state only logs. Both branches below are skipped, so nothing is sent and the view
        // gets no callback.
        if (isInsideClockInRange() == null) {
            LogUtils.v(TAG, "围栏信息未初始化!")
        }

        // Inside the fence, the normal clock-in endpoint is used.
        isInsideClockInRange()?.takeIf { it }?.let {
            RxRetrofitEnhancer.Builder.newBuilder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .build()
                    .load(dataSource.clockIn(token, longitude, latitude, address))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxSubscriber<BasePojo>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                        }

                        override fun onError(code: Int, msg: String) {
                                view.onClockInFailure(msg)
                        }

                        override fun onNext(t: BasePojo) {

                        }

                        // Success is reported on completion; onNext ignores the response body.
                        override fun onComplete() {
                            super.onComplete()
                            view.onClockInSuccess()
                        }


                    })
        }

        // Outside the fence, the out-of-office endpoint is used, with a null remark sent as an
        // empty string.
        isInsideClockInRange()?.takeIf{!it}?.let {
            RxRetrofitEnhancer.Builder.newBuilder(context)
                    .onlyReadNetwork()
                    .dontWriteCache()
                    .build()
                    .load(dataSource.clockInOutOfOffice(token, longitude, latitude, address, 2, remark?:""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxSubscriber<BasePojo>() {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                        }

                        override fun onError(code: Int, msg: String) {
                            view.onClockInFailure(msg)
                        }

                        override fun onNext(t: BasePojo) {

                        }

                        override fun onComplete() {
                            super.onComplete()
                            view.onClockInSuccess()
                        }


                    })
        }
    }

    companion object {
        const val TAG = "ClockInPresenter"
        /**
         * Cache key shared by readCacheThenNetwork and writeCache in loadClockInConfig.
         */
        const val KEY_OF_CLOCK_IN_CONFIG = "KEY_OF_CLOCK_IN_CONFIG"
    }
}
