/*
 * Pairs the clock-in presenter with its view. The presenter handles location, the geofence
 * lifecycle, config loading and the clock-in request. It answers through the view callbacks for
 * fence status, location results, config outcome and clock-in outcome.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.map.MapLocation

interface LocationDetailProtocol {
    interface Presenter : BasePresenter {

        fun clockIn()

        fun startLocation(isClockInAction: Boolean)
        fun stopLocation()
        fun destroyLocationClient()

        fun initFence()
        fun addFence()
        fun removeFence()
        fun destroyFence()
        fun retryFence()

        fun loadClockInConfig()

        fun isInsideClockInRange(): Boolean

        /**
         * The remark defaults to null, which the presenter sends as an empty string on
         * out-of-office clock-ins.
         */
        fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String? = null)
    }

    interface View : BaseView {
        fun updateGeoFenceStatusForBeingInside()
        fun updateGeoFenceStatusForBeingOutside()
        fun updateGeoFenceStatusForLocFail()
        fun onLocationReturned(aMapLocation: MapLocation, isClockInAction: Boolean)
        fun onLoadConfigSuccess()
        fun onLoadConfigFailed(msg: String)
        fun onClockInSuccess()
        fun onClockInFailure(msg: String)
        /**
         * Takes longitude before latitude, and the radius as a whole number.
         */
        fun drawFenceCircle(longitude: Double, latitude: Double, radius: Int)
    }
}
