/*
 * Acts as the view for VisitLocationPresenter. The presenter reports the geofence state and
 * whether the user has clocked in, and both are kept as flags. When a valid location arrives while
 * both flags are true, the position and address are posted through the presenter. The fence starts
 * when the object is built. finishActivity tears down both the fence and location updates. The
 * loading and toast callbacks do nothing.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.ToastUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.presenter.VisitLocationPresenter
import zenmeto.cn.xiaohui.presenter.VisitLocationProtocol

class VisitLocationResult(var attachActivity: Activity) : VisitLocationProtocol.View {

    /**
     * Initialised before the init block runs, so initFence has a presenter to call.
     */
    private val presenter = VisitLocationPresenter(this, true)

    /**
     * Both flags start false and change only through the presenter callbacks below.
     */
    private var isInsideRange = false   //是否在范围内
    private var isClocked = false   //是否已打卡

    companion object {
        const val TAG = "VisitLocationResult"
    }

    init {

        //初始化围栏
        presenter.initFence()
    }


    override fun onClocked(clocked: Boolean) {
        isClocked = clocked
    }

    override fun getIContext(): Context {
        return attachActivity
    }


    /**
     * An errorCode of 0 with a positive latitude posts the clock-in, but only when the user is
     * inside the fence and already clocked. Otherwise the location is dropped silently. A
     * non-positive latitude toasts a failure. A non-zero errorCode logs the code and info, then
     * shows visit_location_error.
     */
    override fun onLocationReturned(aMapLocation: MapLocation) {
        if (aMapLocation.errorCode == 0) {
            LogUtils.v(TAG, aMapLocation.toStr())
            if (aMapLocation.latitude > 0 && aMapLocation.latitude > 0) {
                val longitude = aMapLocation.longitude
                val latitude = aMapLocation.latitude
                val locationName = aMapLocation.address
                if (isInsideRange && isClocked) {
                    presenter.postClockInInfoToServer(longitude, latitude, locationName, null)
                }
            } else {
                ToastUtils.showLong("定位失败,打卡失败")
            }
        } else {
            LogUtils.v(TAG, "[CLOCK_IN] " + "error code = " + aMapLocation.errorCode +
                    ", error info = " + aMapLocation.errorInfo)
            //定位失败
            ToastUtil.getInstance().showToast(attachActivity.getString(R.string.visit_location_error))
        }
    }

    override fun updateGeoFenceStatusForBeingInside() {
        isInsideRange = true
    }

    override fun updateGeoFenceStatusForBeingOutside() {
        isInsideRange = false
    }

    /**
     * Removes the fence before stopping location updates.
     */
    override fun finishActivity() {
        //终结位置服务
        presenter.destroyFence()
        presenter.stopLocation()
    }
    override fun showLoading(loadingMsg: String) {
    }

    override fun dismissLoading() {
    }

    override fun showToastMsg(msg: String) {
    }

}
