/*
 * Shows a configurable map panel inside a FastAdapter list. The panel's properties are read once,
 * when the model is built: module height, contact fields, a detail flag and coordinates. On each
 * bind the ViewHolder applies the background's margins and the panel size. It then points the
 * Baidu map at the converted coordinates and redraws the circle and marker, and it shows only the
 * info rows whose text is not blank. The MapView is resumed on bind, paused on unbind and
 * destroyed with the hosting lifecycle owner. Holders are reused across panels, so each bind
 * resets visibility, margins and overlays rather than relying on earlier state.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.utils.getIgnoreKeyCase

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.LocationDetailActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.LocationListener
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.map.baidu.BDConverter
import zenmeto.cn.xiaohui.map.baidu.OnceLocationClient
import zenmeto.cn.xiaohui.view.CustomMapViewContainer
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

import unnamed.dp2px

/**
 * Everything except the background config is parsed from pojo.properties at construction, so later
 * changes to that map reach only handleCommonBg, which rereads item.pojo.properties on every bind.
 */
class MapModuleViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, MapModuleViewModel, MapModuleViewModel.ViewHolder>(pojo) {

    /**
     * Height in dp, defaulting to 200 when there are no properties or the key is absent; a present
     * value must parse as a float, since toFloat throws rather than falling back.
     */
    private val moduleHeight = pojo.properties?.getIgnoreKeyCase("common_module_item_height")?.toFloat() ?: 200f
    private val city = pojo.properties?.getIgnoreKeyCase("map_module_city") ?: ""
    /**
     * Missing text fields become "", which initOtherViews treats as blank and hides.
     */
    private val address = pojo.properties?.getIgnoreKeyCase("map_module_address") ?: ""
    private val companyName = pojo.properties?.getIgnoreKeyCase("map_module_company_name") ?: ""
    private val contactInfo = pojo.properties?.getIgnoreKeyCase("map_module_contact_info") ?: ""
    private val phoneNumber = pojo.properties?.getIgnoreKeyCase("map_module_contact_phone_number") ?: ""
    private val website = pojo.properties?.getIgnoreKeyCase("map_module_contact_website") ?: ""
    private val description = pojo.properties?.getIgnoreKeyCase("map_module_company_description") ?: ""
    /**
     * Only the exact string "1" enables the detail rows; any other value, or a missing key, hides
     * them all.
     */
    private val isShowInfoDetail = pojo.properties?.getIgnoreKeyCase("map_module_show_detail") == "1"
    private val longitude = pojo.properties?.getIgnoreKeyCase("map_module_longitude")?.toDoubleOrNull()
    private val latitude = pojo.properties?.getIgnoreKeyCase("map_module_latitude")?.toDoubleOrNull()

    companion object {
        const val TAG = "MapModuleViewModel"
    }
    override fun transform() {

    }
    override fun getType(): Int = R.id.fastadapter_panel_map_module_id

    override fun getLayoutRes(): Int = R.layout.item_map_module

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * One holder serves many panels over time, so every view state it sets in bindView must be set
     * on every bind, not only when a value is present.
     */
    inner class ViewHolder(private val view: View) : FastAdapter.ViewHolder<MapModuleViewModel>(view) {
        fun getView(): View {
            return view
        }

        internal val context: Context = view.context
        /**
         * The container's width and height are set in handleCommonBg from the display width and
         * the panel's moduleHeight.
         */
        private val mapViewContainer : CustomMapViewContainer= view.findViewById(R.id.llContainer)
        private val aMapView: MapView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.aMapView)

        private val clAddress: ConstraintLayout = view.findViewById(R.id.clAddress)
        private val clCompanyName: ConstraintLayout = view.findViewById(R.id.clCompanyName)
        private val clContactInfo: ConstraintLayout = view.findViewById(R.id.clContactInfo)
        private val clPhoneNumber: ConstraintLayout = view.findViewById(R.id.clPhoneNumber)
        private val clWebsite: ConstraintLayout = view.findViewById(R.id.clWebsite)
        private val clCompanyDescription: ConstraintLayout = view.findViewById(R.id.clCompanyDescription)

        private val tvAddress: TextView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvAddress)
        private val tvCompanyName: TextView = view.findViewById(R.id.tvCompanyName)
        private val tvContactInfo: TextView = view.findViewById(R.id.tvContactInfo)
        private val tvPhoneNumber: TextView = view.findViewById(R.id.tvPhoneNumber)
        private val tvWebsite: TextView = view.findViewById(R.id.tvWebsite)
        private val tvCompanyDescription: TextView = view.findViewById(R.id.tvCompanyDescription)
        private val vCommonBg: ChameleonCommonConfigBgView = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.vCommonBg)

        private val llContent: LinearLayout = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.llContent)

        /**
         * Nullable so that the lifecycle observer can release the client and drop the reference
         * once the screen is destroyed.
         */
        private var locationClient: OnceLocationClient? = OnceLocationClient(context.applicationContext)

        init {
            // A holder may be dropped by the list at any time, so the map and the location client
            // are released when the screen that shows them is destroyed.
            (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    aMapView.onDestroy()
                    locationClient?.destroyLocationClient()
                    locationClient = null
                }
            })
        }

        private fun startLocation() {
            locationClient?.startLocation(object : LocationListener {
                override fun onLocationChanged(aMapLocation: MapLocation?) {
                    if (aMapLocation == null) {
                        LogUtils.v("LocationDetailActivity", "[CLOCK_IN] aMapLocation 为空!")
                        return
                    }
                    if (aMapLocation.errorCode == 0) {
                        LogUtils.v("LocationDetailActivity", aMapLocation.toStr())
                        if (aMapLocation.latitude <= 0 || aMapLocation.longitude <= 0) {
                            ToastUtils.showLong("定位失败,请稍候重试")
                        }else{
                            LogUtils.v(TAG,"[CLOCK_IN] 定位成功啦, detail = ${aMapLocation.province}${aMapLocation.city}${aMapLocation.district}")
                        }
                    } else {
                        ToastUtils.showLong("[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
                        LogUtils.v(TAG, "[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
                    }
                }
            })
        }

        private fun stopLocation() {
            locationClient?.stopLocation()
        }

        /**
         * Runs on every bind, so the click listener and UI settings are reapplied each time; the
         * compass is turned on and the my-location layer is turned off.
         */
        private fun setUpMap(aMap: BaiduMap?, item: MapModuleViewModel) {
            aMap?.setOnMapClickListener(object : BaiduMap.OnMapClickListener{
                override fun onMapClick(latLng: LatLng?) {
                    //单击地图
                }

                override fun onMapPoiClick(mapPoi: MapPoi?) {
                    //单击地图上的POI
                }

            });
            // 设置指南针是否显示
            aMap?.uiSettings?.isCompassEnabled = true
            // 不显示定位图层
            aMap?.setMyLocationEnabled(false)
        }

        /**
         * Order matters: the background and size come first, then onResume so the map is active.
         * The camera is moved next, and clear runs before the marker is added. For example,
         * latitude 31.2 and longitude 121.5 give a BD09LL target at zoom 15. If either value is
         * null, only zoom 7 is set and the map keeps its current centre.
         */
        override fun bindView(item: MapModuleViewModel, payloads: List<Any>) {
            handleCommonBg(item)
            aMapView.onResume()
            val aMap = aMapView.map
            val mapStatusBuilder = MapStatus.Builder()
            if (item.latitude != null && item.longitude != null) {
                //坐标转换
               val target= BDConverter.toBD09LL(item.latitude!!,item.longitude!!)
                mapStatusBuilder.target(target).zoom(15f)
            } else {
                // 默认放大倍数
                mapStatusBuilder.zoom(7f);
            }
            aMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                mapStatusBuilder.build()
                ))
            setUpMap(aMap, item)
            initOtherViews(item)
            // Removes overlays left by the previous panel bound to this holder; it must run before
            // addLandMarker, or the new circle and marker would be erased too.
            aMap?.clear()
            // Inside the inner let, it is the longitude; the latitude is taken again from the
            // item, which is safe because the outer let already checked it.
            item.latitude?.let {
                item.longitude?.let {
                    addLandMarker(it, item.latitude!!, aMap)
                }
            }

        }

        /**
         * Pairs with onResume in bindView, so the map only runs while a panel is bound.
         */
        override fun unbindView(item: MapModuleViewModel) {
            aMapView.onPause()
        }

        /**
         * Draws two overlays at the same converted point: a circle with a 2-wide stroke and the
         * colours shared with LocationDetailActivity, then a marker using the app's icon.
         */
        private fun addLandMarker(longitude: Double, latitude: Double, aMap: BaiduMap) {
            val center:LatLng= BDConverter.toBD09LL(latitude,longitude)
            val stroke = Stroke(2, LocationDetailActivity.STROKE_COLOR)
            //画圆
            aMap.addOverlay(
                CircleOptions()
                .center(center)
                .stroke(stroke)
                .fillColor(LocationDetailActivity.FILL_COLOR))
            //画图标
            val markerOptions = MarkerOptions().position(center)
            val icon = BitmapDescriptorFactory.fromResource(R.mipmap.gd_mark_icon);
            markerOptions.icon(icon)
            aMap.addOverlay(
                markerOptions
            )
        }
        /**
         * A row is shown only when its text is non-blank, so a value of spaces alone counts as
         * missing. In the hidden branch only visibility changes, so texts and click listeners from
         * an earlier bind stay on the GONE rows.
         */
        private fun initOtherViews(item: MapModuleViewModel) {
            if (item.isShowInfoDetail) {
                tvAddress.text = item.address
                clAddress.visibility = if (item.address.isNotBlank()) View.VISIBLE else View.GONE
                tvCompanyName.text = item.companyName
                clCompanyName.visibility = if (item.companyName.isNotBlank()) View.VISIBLE else View.GONE
                tvContactInfo.text = item.contactInfo
                clContactInfo.visibility = if (item.contactInfo.isNotBlank()) View.VISIBLE else View.GONE
                tvPhoneNumber.text = item.phoneNumber
                clPhoneNumber.visibility = if (item.phoneNumber.isNotBlank()) View.VISIBLE else View.GONE
                tvWebsite.text = item.website
                clWebsite.visibility = if (item.website.isNotBlank()) View.VISIBLE else View.GONE
                tvCompanyDescription.text = item.description
                clCompanyDescription.visibility =
                    if (item.description.isNotBlank()) View.VISIBLE else View.GONE

                // The row is visible only for a non-blank number, so this check passes whenever it
                // can be tapped. The top activity must be a BaseActivity, since the cast throws
                // otherwise.
                clPhoneNumber.setOnClickListener {
                    if (item.phoneNumber.isNotEmpty()) {
                        (TopActivityUtils.getTopActivity() as BaseActivity).requestPhonePermission(item.phoneNumber)
                    }
                }
                clWebsite.setOnClickListener {
                    if (item.website.isNotEmpty()) {
                        // The website string is converted to an app route and opened with the
                        // holder's context rather than the top activity.
                        val route = RouteProxy.convertH5LinkToRoute(item.website)
                        RouteProxy.navigate(route, context)
                    }
                }
            } else {
                clAddress.visibility = View.GONE
                clCompanyName.visibility = View.GONE
                clContactInfo.visibility = View.GONE
                clPhoneNumber.visibility = View.GONE
                clWebsite.visibility = View.GONE
                clCompanyDescription.visibility = View.GONE
            }

        }
        /**
         * Rebuilds the background config from this panel's properties, then derives the content
         * margins and the map container's size from it.
         */
        private fun handleCommonBg(item: MapModuleViewModel) {
            // Clearing first stops a previous panel's background settings from carrying over when
            // the new properties lack them.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(item.pojo.properties)

            val margins = vCommonBg.bgConfigMargins
            val padding = vCommonBg.bgConfigPaddings

            // Margins and paddings are summed per index when both exist, otherwise whichever
            // exists is used. Paddings must have at least as many entries as margins, or the
            // indexed read throws. For example, margins [8,16,8,16] plus paddings [4,4,4,4] give
            // [12,20,12,20].
            val calculatedPadding  = if (margins != null && padding != null) {
                margins.mapIndexed { index, margin ->
                    margin + padding[index]
                }
            } else if (margins != null) {
                margins
            } else if (padding != null) {
                padding
            } else {
                // 两者都为 null
                null
            }

            var leftMargin = 0
            var topMargin = 0
            var rightMargin = 0
            var btmMargin = 0

            // Entries are read as top, left, bottom, right; missing entries stay 0. With
            // [12,20,12,20], top is 12, left 20, bottom 12 and right 20.
            if (calculatedPadding != null && calculatedPadding.isNotEmpty()) {
                topMargin = calculatedPadding.getOrNull(0) ?: 0
                leftMargin = calculatedPadding.getOrNull(1) ?: 0
                btmMargin = calculatedPadding.getOrNull(2) ?: 0
                rightMargin = calculatedPadding.getOrNull(3) ?: 0
            }

            // The margins only take effect when llContent sits in a ConstraintLayout; otherwise
            // the cast yields null and nothing changes, though the width below still subtracts
            // them. Without any, all four are 0, whatever the holder's previous panel had.
            val layoutParams = llContent.layoutParams
            val layoutParams1 = layoutParams as? ConstraintLayout.LayoutParams
            layoutParams1?.setMargins(leftMargin, topMargin, rightMargin, btmMargin)

            // Width is the display width minus the horizontal margins, e.g. 1080 − 20 − 20 = 1040
            // for the example above. Height is the dp value from moduleHeight converted with
            // dp2px.
            val mwith = DensityUtils.getDisplayWidth(context) - leftMargin - rightMargin
            val mHeight = item.moduleHeight.dp2px(context)

            ChameleonViewUtils.setupViewWidthAndHeight(mapViewContainer, mwith, mHeight)
        }
    }
}
