/*
 * Shows a clock-in screen: a map centred on the device's position, a fence circle around the
 * clock-in area, a text telling whether the device is inside it, and a clock-in button. The
 * activity forwards lifecycle calls to the map view and tells the presenter to add or remove the
 * fence and start or stop location in step with resume and pause. The presenter reports back
 * through the View methods. onLocationReturned sends each fix either to the address texts or, for
 * a clock-in, to posting the clock-in or first asking for an out-of-office remark. A successful
 * clock-in finishes with RESULT_OK for the caller.
 */
package zenmeto.cn.xiaohui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_location_detail.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialog
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialogListener
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.map.baidu.BDConverter
import zenmeto.cn.xiaohui.presenter.LocationDetailPresenter
import zenmeto.cn.xiaohui.presenter.LocationDetailProtocol
import zenmeto.cn.xiaohui.report.biz.ClockInReporter

class LocationDetailActivity : BaseXiaoHuiMvpActivity<LocationDetailProtocol.Presenter>(), LocationDetailProtocol.View {
    companion object {
        const val TAG = "LocationDetailActivity"

        /**
         * The caller must match this code in onActivityResult; onClockInSuccess is the only place
         * that sets RESULT_OK.
         */
        const val REQUEST_CODE_OF_LOCATION_DETAIL = 10099
        /**
         * Both colours use alpha 55 of 255, so the fence circle drawn in drawFenceCircle stays
         * see-through over the map.
         */
        val STROKE_COLOR = Color.argb(55, 63, 145, 252)
        val FILL_COLOR = Color.argb(55, 118, 212, 243)
        const val STROKE_WIDTH = 2

        @JvmStatic
        fun goActivity(activity: Activity) {
            val intent = Intent(activity, LocationDetailActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_OF_LOCATION_DETAIL)
        }
    }

    /**
     * Set from the map view in initData; until then every ?. call on it is skipped.
     */
    private var aMap: BaiduMap? = null
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it; replaced each time a
     * clock-in outside the range needs a remark.
     */
    private var remarkDialog: OutOfOfficeRemarkDialog? = null

    override fun initPresenter(): LocationDetailProtocol.Presenter {
        return LocationDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_location_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The fence and location updates start on every resume and stop in onPause, so the two methods
     * must stay paired.
     */
    override fun onResume() {
        super.onResume()
        aMapView.onResume()
        presenter.addFence()
        presenter.startLocation(false)
    }

    override fun onPause() {
        super.onPause()
        aMapView.onPause()
        presenter.removeFence()
        presenter.stopLocation()
    }

    /**
     * The map view stores its own state in the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        aMapView.onSaveInstanceState(outState)
    }

    /**
     * The map must be obtained and configured before the presenter creates the fence and loads the
     * config, since drawFenceCircle and onLoadConfigSuccess draw on this UI.
     */
    override fun initData() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.color_4178ff)
                .init()

        ivBack.setOnClickListener {
            finish()
        }
        tvClockIn.setOnClickListener {
            ClockInReporter.addPunchCardEvent()
            presenter.clockIn()
        }
        // Passes false, so the new fix only moves the map and updates the address texts; it never
        // clocks in.
        btnLocation.setOnClickListener {
            presenter.startLocation(false)
        }

        aMap = aMapView.map
        setUpMap()

        presenter.initFence()
        presenter.loadClockInConfig()
    }

    private fun setUpMap() {
        aMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {

            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {

            }
        })

        aMap?.uiSettings?.isCompassEnabled = true

        // The second argument turns on the direction display, and null keeps the default location
        // icon.
        val configuration = MyLocationConfiguration(com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, null)
        aMap?.myLocationConfiguration = configuration
        aMap?.isMyLocationEnabled = true
        // Starts zoomed out at 7; the first good fix zooms in to 18 in onLocationReturned.
        aMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(7f).build()))
    }

    /**
     * Unlike onPause, this releases the fence and location client for good.
     */
    override fun onDestroy() {
        super.onDestroy()
        aMapView.onDestroy()
        presenter.destroyFence()
        presenter.destroyLocationClient()
    }

    override fun onClockInSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onClockInFailure(msg: String) {
        ToastUtils.showLong(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun onLocationReturned(aMapLocation: MapLocation, isClockInAction: Boolean) {
        if (aMapLocation.errorCode == 0) {
            LogUtils.v(TAG, aMapLocation.toStr())
            if (aMapLocation.latitude > 0 && aMapLocation.longitude > 0) {
                // BDConverter takes latitude first, then longitude.
                val desLatLng = BDConverter.toBD09LL(aMapLocation.latitude, aMapLocation.longitude)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                val locData = MyLocationData.Builder()
                        .accuracy(aMapLocation.radius)
                        .direction(aMapLocation.direction)
                        .latitude(desLatLng.latitude)
                        .longitude(desLatLng.longitude)
                        .build()
                aMap?.setMyLocationData(locData)
                val dd = com.baidu.mapapi.map.MapStatus.Builder()
                dd.target(LatLng(desLatLng.latitude, desLatLng.longitude))
                        .zoom(18f)
                aMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(dd.build()))
                // isClockInAction picks between clocking in and only showing the address.
                if (isClockInAction) {
                    onClockInAction(aMapLocation)
                } else {
                    showCurrentAddress(aMapLocation)
                }
            } else {
                ToastUtils.showLong("定位失败,请稍候重试")
            }
        } else {
            // 定位失败
            ToastUtils.showLong("[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
            LogUtils.v("ClockInFragment", "[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
        }
    }

    /**
     * Inside the range, the clock-in is posted at once with a null remark. Outside it, the remark
     * dialog posts only on confirm, with the typed remark, and cancel posts nothing. The values
     * are read before the dialog opens, so a late confirm still posts the fix that started it.
     */
    private fun onClockInAction(aMapLocation: MapLocation) {
        val longitude = aMapLocation.longitude
        val latitude = aMapLocation.latitude
        val locationName = aMapLocation.address

        if (presenter.isInsideClockInRange()) {
            presenter.postClockInInfoToServer(longitude, latitude, locationName, null)
        } else {
            remarkDialog = OutOfOfficeRemarkDialog.build(this, object : OutOfOfficeRemarkDialogListener {
                override fun onConfirmButtonClicked(remark: String) {
                    presenter.postClockInInfoToServer(longitude, latitude, locationName, remark)
                    remarkDialog?.dismiss()
                }

                override fun onCancelButtonClicked() {
                    remarkDialog?.dismiss()
                }
            })
            remarkDialog?.show()
        }
    }

    private fun showCurrentAddress(aMapLocation: MapLocation) {
        val outdoorAddress = aMapLocation.address
        // Joined with no separators, so province, city and district read as one run-on string.
        val geoAddress = aMapLocation.province + aMapLocation.city + aMapLocation.district

        tvAddress.text = outdoorAddress
        tvAddress2.text = geoAddress
    }

    override fun updateGeoFenceStatusForLocFail() {
        tvStatus.text = "定位失败"
    }

    override fun updateGeoFenceStatusForBeingInside() {
        tvStatus.text = "在范围内"
    }

    override fun updateGeoFenceStatusForBeingOutside() {
        tvStatus.text = "在范围之外"
    }

    override fun onLoadConfigSuccess() {
        tvClockIn.visibility = View.VISIBLE
    }

    override fun onLoadConfigFailed(msg: String) {
        ToastUtils.showLong("读取打卡配置失败: $msg")
    }

    /**
     * The centre is converted the same way as the location dot, so the circle and dot line up; a
     * marker icon is also added at the centre.
     */
    override fun drawFenceCircle(longitude: Double, latitude: Double, radius: Int) {
        val center = BDConverter.toBD09LL(latitude, longitude)
        val stroke = com.baidu.mapapi.map.Stroke(STROKE_WIDTH, STROKE_COLOR)

        aMap?.addOverlay(CircleOptions().center(center).radius(radius).stroke(stroke).fillColor(FILL_COLOR))
        val bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location)
        aMap?.addOverlay(MarkerOptions().position(center).icon(bitmap))
    }
}
