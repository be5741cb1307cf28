/*
 * Declares the contract between a clock-in screen and its presenter. The Presenter exposes
 * location, geofence, timer, config, history and clock-in operations. The View receives each
 * outcome through paired success and failure callbacks, and has four separate geofence state
 * updates.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.map.MapLocation

interface ClockInProtocol {
    interface View : BaseView {

        fun onClockInSuccess()

        fun onClockInFailure(msg: String)

        fun onLocationReturned(aMapLocation: MapLocation)

        fun onTimerUpdate()

        fun updateGeoFenceStatusForBeingOutside()

        fun updateGeoFenceStatusForBeingInside()

        fun updateGeoFenceStatusForLocFail()

        fun updateGeoFenceStatusForLocClose()

        fun onLoadConfigSuccess()

        fun onLoadConfigFailed(msg: String)

        fun onLoadClockInHistorySuccess(result: List<ClockInHistoryViewModel>)

        fun onLoadClockInHistoryFailed(errorMsg: String)
    }

    interface Presenter : BasePresenter {
        fun startTimer()

        fun initFence()

        fun startLocation()

        fun checkFenceWorkStatus()

        fun retryFence()

        fun addFence()

        fun destroyLocationClient()

        fun destroyFence()

        fun stopLocation()

        /**
         * The result is nullable, so callers must treat null as a third case besides inside and
         * outside.
         */
        fun isInsideClockInRange(): Boolean?

        fun clockIn()

        fun removeFence()

        fun loadClockInConfig()

        fun loadTodayClockInHistory()

        /**
         * remark defaults to null, so callers may leave it out.
         */
        fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String? = null)
    }
}
