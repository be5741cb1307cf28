/*
 * Defines the contract between the visit check-in presenter and its view. The presenter drives
 * location, the fence lifecycle, config and history loading, and posting. The view gets fence
 * status, location fixes and the clocked flag.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.map.MapLocation

interface VisitLocationProtocol {
    interface Presenter : BasePresenter {
        fun isInsideClockInRange(): Boolean?

        fun loadTodayClockInHistory()

        /**
         * remark defaults to null and is used only by the out-of-office request.
         */
        fun postClockInInfoToServer(longitude: Double, latitude: Double, address: String, remark: String?=null)

        fun startLocation()

        fun stopLocation()

        fun initFence()

        fun addFence()

        fun removeFence()

        fun destroyFence()

        fun retryFence()

        fun checkFenceWorkStatus()

        fun loadClockInConfig(toClockin:Boolean)

        fun clockIn()

        fun destroyLocationClient()
    }

    interface View : BaseView {
        fun updateGeoFenceStatusForBeingInside()

        fun updateGeoFenceStatusForBeingOutside()

        fun onLocationReturned(aMapLocation: MapLocation)

        /**
         * Called with true when today's history comes back empty.
         */
        fun onClocked(clocked: Boolean)
    }
}
