/*
 * Manages a check-in flow that combines a geofence, device location and attendance network calls.
 * Construction loads today's attendance history, and an empty result leads to loading the fence
 * config. The config sets the fence centre and radius, re-adds the fence and starts a polling
 * timer that rebuilds the fence until an in/out status arrives. The fence listener records that
 * status in isInsideRange, and postClockInInfoToServer uses it to pick the in-range or
 * out-of-office request. All subscriptions are collected in compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.FenceStatusListener
import zenmeto.cn.xiaohui.map.LocationListener
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.map.baidu.FenceLocationClient
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * isAuto is passed to loadClockInConfig after the history load, and decides whether location
 * starts as soon as the config arrives.
 */
class VisitLocationPresenter(view: VisitLocationProtocol.View,private var isAuto:Boolean): BasePresenterImpl<VisitLocationProtocol.View>(view), VisitLocationProtocol.Presenter {
    companion object {
        const val TAG = "VisitLocationPresenter"
        const val KEY_OF_CLOCK_IN_CONFIG = "KEY_OF_CLOCK_IN_CONFIG"
    }

    private val dataSource: AttendanceDataSourceImpl = AttendanceDataSourceImpl()
    private var fenceLocationClient: FenceLocationClient = FenceLocationClient(context)
    /**
     * Stays null until onStatusIn or onStatusOut fires; null keeps the polling retries going and
     * blocks posting.
     */
    private var isInsideRange: Boolean? = null

    /**
     * Kept so that a repeated checkFenceWorkStatus call disposes the earlier timer instead of
     * running two timers.
     */
    private var fenceCheckDisposable: Disposable? = null

    private var latitudeInConfig: Double? = null
    private var longitudeInConfig: Double? = null
    /**
     * Fallback radius, also used when the config carries no radius.
     */
    private var radiusInConfig: Float = 250f

    /**
     * Runs at construction, so the history request and the whole config-and-fence chain start
     * before the view calls anything.
     */
    init {
        loadTodayClockInHistory()
    }

    override fun checkFenceWorkStatus() {
        // Keep retrying the fence until a fence status has been reported
        fenceCheckDisposable?.dispose()
        // The first tick comes after 2000 ms and the next ones every 1000 ms. The timer is not
        // stopped when a status arrives; later ticks simply skip the retry.
        val disposable = Observable.interval(2000, 1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isInsideRange == null) {
                    retryFence()
                }
            },{})
        // Also tracked with the other subscriptions so it is disposed together with them.
        disposable.addTo(compositeDisposable)
        fenceCheckDisposable = disposable
    }

    /**
     * Only starts location; the result reaches the view through onLocationReturned, and posting is
     * a separate call.
     */
    override fun clockIn() {
        startLocation()
    }

    override fun startLocation() {
        fenceLocationClient.startLocation(object : LocationListener {
            override fun onLocationChanged(aMapLocation: MapLocation) {
                view.onLocationReturned(aMapLocation)
            }

        })
    }

    override fun stopLocation() {
        fenceLocationClient.stopLocation()
    }

    override fun destroyLocationClient() {
        fenceLocationClient.destroyLocationClient()
    }

    /**
     * onLocClose and onLocFailed do nothing, so isInsideRange keeps its value and a null value
     * keeps polling alive.
     */
    override fun initFence() {
        fenceLocationClient.initFence(object : FenceStatusListener{
            override fun onLocClose() {

            }

            override fun onLocFailed() {

            }

            override fun onStatusIn() {
                // Each status resets the retry budget, so a later rebuild gets the full 1500
                // attempts again.
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
                isInsideRange = true
            }

            override fun onStatusOut() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingOutside()
                isInsideRange = false
            }

            // Reports inside to the view but leaves isInsideRange unchanged; if no In/Out came
            // first it stays null and retries continue.
            override fun onStatusStay() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
            }
        })
    }

    override fun addFence() {
        // Null means the config has not loaded yet. Zero or negative values are treated as
        // unconfigured: a latitude of 0.0 or -33.9 both return here.
        if (latitudeInConfig == null || longitudeInConfig == null) {
            LogUtils.v(TAG,"[addFence] 经纬度未定义~~")
            return
        }

        if (latitudeInConfig!! <= 0 || longitudeInConfig!! <= 0) {
            LogUtils.v(TAG,"[addFence] 经纬度未配置好~~")
            return
        }

        fenceLocationClient.addFence(latitudeInConfig!!,longitudeInConfig!!,radiusInConfig)
    }

    override fun removeFence() {
        fenceLocationClient.removeFence()
    }

    override fun destroyFence() {
        fenceLocationClient.destroyFence()
    }

    var retryFenceCount = 0
    override fun retryFence() {
        LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count : $retryFenceCount")
        // At one tick per second this allows about 1500 seconds of retries after the first
        // 2-second delay; after that, ticks log and return.
        if (retryFenceCount >= 1500) {
            LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count >= 1500")
            return
        }

        // Tears down the old fence and listener, then rebuilds both from the current config. The
        // count still rises when addFence returns early for missing coordinates.
        removeFence()
        destroyFence()
        initFence()
        addFence()
        retryFenceCount++
    }

    /**
     * Reads the cache and then the network. If both results are delivered, each one re-adds the
     * fence, restarts the polling timer and, when toClockin is true, starts location again.
     */
    override fun loadClockInConfig(toClockin:Boolean) {

        val token = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context)
            .readCacheThenNetwork(KEY_OF_CLOCK_IN_CONFIG)
            .writeCache(KEY_OF_CLOCK_IN_CONFIG)
            .errorToastShown(false)
            .build()
            .load(dataSource.loadAttendanceConfig(token))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<AttendanceConfigPojo>() {
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    LogUtils.v(TAG,"loadClockInConfig onError: $msg")
                    view.showToastMsg(msg)
                }

                override fun onNext(result: AttendanceConfigPojo) {
                    // A radius of 300 becomes 300f; a null radius falls back to 250f.
                    radiusInConfig = result.radius?.toFloat() ?: 250f
                    longitudeInConfig = result.longitude
                    latitudeInConfig = result.latitude

                    // Non-positive coordinates stop here with a toast, so no fence is added, no
                    // polling starts and no clock-in happens.
                    if (longitudeInConfig!! <= 0 || latitudeInConfig!! <= 0) {
                        view.showToastMsg("经纬度未配置好，请联系技术后台同事")
                        return
                    }

                    // Removing first makes the new fence replace any earlier one.
                    removeFence()
                    addFence()
                    checkFenceWorkStatus()
                    if (toClockin){
                        clockIn()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    d.addTo(compositeDisposable)
                }
            })
    }


    /**
     * Null means no in/out status has been reported yet.
     */
    override fun isInsideClockInRange(): Boolean? {
        return isInsideRange
    }

    override fun loadTodayClockInHistory() {
        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // Current time in milliseconds divided by 1000, truncated to whole seconds.
        val punchDate = calendar.timeInMillis / 1000
        val token = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context)
            .onlyReadNetwork()
            .dontWriteCache()
            .errorToastShown(false)
            .build()
            .loadData(dataSource.loadAttendanceHistoryByDate(token, punchDate))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<AttendanceRecordPojo>> {
                override fun onNext(t: List<AttendanceRecordPojo>) {
                    // Only an empty list goes on to load config. A non-empty list leaves the view
                    // unchanged; an error is shown to the user.
                    if (t.isEmpty()) {
                        // Called with true only when the list is empty; the config load that
                        // follows is what builds the fence.
                        view.onClocked(true)
                        loadClockInConfig(isAuto)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    d.addTo(compositeDisposable)
                }

                override fun onError(e: Throwable) {
                    view.showToastMsg(e.localizedMessage ?: "")
                }

                override fun onComplete() {

                }
            })

    }

    override fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String?) {
        val token = UserService.getInstance().currentUserToken

        // When the status is null this only logs; the let block below is skipped, so nothing is
        // posted.
        isInsideClockInRange() ?: run {
            LogUtils.e(TAG, "围栏信息未初始化!")
        }

        isInsideClockInRange()?.let {
            // true posts a plain clock-in. false posts the out-of-office request with 2 and the
            // remark, where a null remark is sent as an empty string.
            val opreation = if (it) {
                dataSource.clockIn(token, longitude, latitude, address)
            } else {
                dataSource.clockInOutOfOffice(token, longitude, latitude, address, 2, remark ?: "")
            }

            // errorToastShown is not set here, unlike the two loads above, so the builder's
            // default applies.
            RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .build()
                .load(opreation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onError(code: Int, msg: String) {
                        LogUtils.e(TAG, "围栏信息未初始化!")
                    }

                    // The outcome is only logged; the view is not told about success or failure.
                    override fun onNext(t: BasePojo) {
                        LogUtils.e(TAG, "打卡成功")
                    }

                    override fun onComplete() {
                        super.onComplete()
                        LogUtils.e(TAG, "围栏信息未初始化!")
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        d.addTo(compositeDisposable)
                    }
                })
        }

    }
}
