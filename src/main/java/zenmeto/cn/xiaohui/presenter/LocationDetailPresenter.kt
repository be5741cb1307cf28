/*
 * Drives a clock-in screen: it loads the attendance location and radius from the server, registers
 * a geofence around that point, tracks whether the device is inside, and posts the clock-in.
 * loadClockInConfig fills the shared config fields. It then removes and re-adds the fence and has
 * the view draw the circle. initFence must run so the fence callbacks can update isInsideRange,
 * which postClockInInfoToServer reads to pick the in-range or out-of-office request. Location
 * failures call retryFence, which tears down and rebuilds the fence until a status callback resets
 * the counter or the limit is hit.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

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

class LocationDetailPresenter(view: LocationDetailProtocol.View) : BasePresenterImpl<LocationDetailProtocol.View>(view), LocationDetailProtocol.Presenter {
    companion object {
        const val TAG = "LocationDetailPresenter"
    }

    /**
     * Both coordinates stay null until a config arrives, and addFence does nothing while either is
     * null.
     */
    private var latitudeInConfig: Double? = null
    private var longitudeInConfig: Double? = null
    /**
     * Fence radius used until a config supplies one, and also the fallback when the config radius
     * is null.
     */
    private var radiusInConfig = 250f

    /**
     * Written only by the in and out callbacks, so a stay event keeps the last value. It decides
     * which clock-in request is sent.
     */
    private var isInsideRange = false
    /**
     * Counts fence rebuilds after location failures. Any in, out or stay callback resets it to
     * zero, and retryFence stops once it reaches 1500.
     */
    var retryFenceCount = 0
    private val dataSource = AttendanceDataSourceImpl()
    /**
     * Created from the presenter's context at construction, and every location and fence call goes
     * through this one client.
     */
    private val fenceLocationClient = FenceLocationClient(context)

    override fun clockIn() {
        startLocation(true)
    }

    /**
     * Each location update reaches the view together with the flag, so the view can tell a
     * clock-in request from a plain refresh. The location is asserted non-null before it is passed
     * on.
     */
    override fun startLocation(isClockInAction: Boolean) {
        fenceLocationClient.startLocation(object : LocationListener {
            override fun onLocationChanged(aMapLocation: MapLocation?) {
                view.onLocationReturned(aMapLocation!!, isClockInAction)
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
        fenceLocationClient.initFence(object : FenceStatusListener {
            override fun onStatusIn() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
                isInsideRange = true
            }

            override fun onStatusOut() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingOutside()
                isInsideRange = false
            }

            // Reports inside to the view but leaves isInsideRange as the last in or out event set
            // it.
            override fun onStatusStay() {
                retryFenceCount = 0
                view.updateGeoFenceStatusForBeingInside()
            }

            override fun onLocClose() {
            }

            // Each failure triggers a rebuild. The counter is not reset here, so consecutive
            // failures count up toward the limit.
            override fun onLocFailed() {
                view.updateGeoFenceStatusForLocFail()
                retryFence()
            }

        })
    }

    override fun addFence() {
        val latitude = latitudeInConfig
        val longitude = longitudeInConfig
        // Guards against adding a fence before loadClockInConfig has stored coordinates.
        if (latitude == null || longitude == null) {
            LogUtils.v(TAG, "[addFence] 经纬度未定义~~")
            return
        } else if (latitude <= 0 || longitude <= 0) {
            LogUtils.v(TAG, "[addFence] 经纬度未配置好~~")
            return
        }
        fenceLocationClient.addFence(latitude, longitude, radiusInConfig)

    }

    override fun removeFence() {
        fenceLocationClient.removeFence()
    }

    override fun destroyFence() {
        fenceLocationClient.destroyFence()
    }

    override fun retryFence() {
        LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count : $retryFenceCount")
        if (retryFenceCount >= 1500) {
            LogUtils.v(TAG, "[CLOCK IN] 重连围栏 retry count >= 1500")
            return
        }
        // Removes the old fence, destroys the fence state, registers the listener again, then adds
        // the fence from the stored config. If no config is loaded yet, addFence returns quietly
        // and only the listener is restored.
        removeFence()
        destroyFence()
        initFence()
        addFence()
        // Incremented after the rebuild. Starting from 0, calls 1 to 1500 each rebuild, and the
        // next call returns early.
        retryFenceCount++
    }

    override fun loadClockInConfig() {
        val token = UserService.getInstance().getCurrentUserToken()
        // Without a token nothing is requested and no loading indicator is shown.
        if (TextUtils.isEmpty(token)) {
            return
        }
        // Reads cache then network under one key and writes the response back to it. Error toasts
        // are off because onError reports the message to the view instead.
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .readCacheThenNetwork("KEY_OF_CLOCK_IN_CONFIG")
                .writeCache("KEY_OF_CLOCK_IN_CONFIG")
                .errorToastShown(false)
                .build()
                .load(dataSource.loadAttendanceConfig(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<AttendanceConfigPojo>() {
                    override fun onNext(t: AttendanceConfigPojo) {
                        view.dismissLoading()
                        // For example, a radius of 300 gives 300f for the fence and 300 for the
                        // drawn circle, while a null radius gives 250.
                        radiusInConfig = t.radius?.toFloat() ?: 250f
                        // Stored before validation, so addFence would also see and reject
                        // non-positive values.
                        longitudeInConfig = t.longitude
                        latitudeInConfig = t.latitude
                        if (t.longitude <= 0 || t.latitude <= 0) {
                            view.onLoadConfigFailed("经纬度未配置好，请联系技术后台同事")
                        } else {
                            LogUtils.v(TAG, "loadClockInConfig onNext: $t")
                            // Clears any existing fence so only the one for the new config
                            // remains.
                            removeFence()
                            addFence()
                            view.onLoadConfigSuccess()
                            view.drawFenceCircle(t.longitude, t.latitude, radiusInConfig.toInt())
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        LogUtils.v(TAG, "loadClockInConfig onError: $msg")
                        view.onLoadConfigFailed(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Tracked in the presenter's compositeDisposable, as the clock-in request
                        // also is.
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                })
    }

    override fun isInsideClockInRange(): Boolean {
        return isInsideRange
    }

    override fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String?) {
        val token = UserService.getInstance().getCurrentUserToken()
        // Inside the range a normal clock-in is sent. Otherwise an out-of-office clock-in goes out
        // with the fixed value 2 and the remark, or an empty remark when it is null.
        val clockInObs = if (isInsideRange) {
            dataSource.clockIn(token, longitude, latitude, address)
        } else {
            dataSource.clockInOutOfOffice(token, longitude, latitude, address, 2, remark
                    ?: "")
        }
        // Always hits the network and caches nothing, unlike the config load.
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .build()
                .load(clockInObs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onNext(t: BasePojo) {

                    }

                    override fun onError(code: Int, msg: String) {
                        view.onClockInFailure(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    // Success is reported on completion, not in onNext, which ignores the response
                    // body.
                    override fun onComplete() {
                        super.onComplete()
                        view.onClockInSuccess()
                    }

                })

    }

}
