/*
 * Runs an attendance clock-in screen that shows today's date, a ticking time, today's clock-in
 * history and a round clock-in button. The button's tint and enabled state follow location
 * permission, the system location switch and the presenter's geofence result. A tap passes a
 * public-version check and a location permission request, then calls presenter.clockIn().
 * onLocationReturned then posts the position directly when inside the range, asks for a remark
 * when outside, and hands off to the location-detail listener when the range is unknown. The
 * lifecycle pairs presenter calls: onResume adds the fence, onPause removes it and stops location,
 * and the pause flag shared with the settings observer blocks fence rebuilds while paused.
 */
package zenmeto.cn.xiaohui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_clock_in.*
import kotlinx.android.synthetic.main.fragment_clock_in.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.common.notification.CheckNotificationOn
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialog
import zenmeto.cn.xiaohui.dialog.OutOfOfficeRemarkDialogListener
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.map.MapLocation
import zenmeto.cn.xiaohui.presenter.ClockInPresenter
import zenmeto.cn.xiaohui.presenter.ClockInProtocol
import zenmeto.cn.xiaohui.report.biz.ClockInReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xhpermission.base.OnRequestListener

class ClockInFragment : BaseXiaoHuiMvpFragment<ClockInProtocol.Presenter>(), ClockInProtocol.View {

    companion object{
        const val TAG = "ClockInFragment"

        @JvmStatic
        fun newInstance(onGotoLocationDetailListener:View.OnClickListener?,onClockInSuccessCallback:OnClockInSuccessCallback?) = ClockInFragment().apply {
            this.onGotoLocationDetailListener = onGotoLocationDetailListener
            this.onClockInSuccessCallback = onClockInSuccessCallback
        }
    }

    /**
     * Wraps the lazily created itemAdapter and is assigned once in initAdapter.
     */
    private var fastAdapter: FastAdapter<ClockInHistoryViewModel>? = null
    var onGotoLocationDetailListener: View.OnClickListener? = null
    var onClockInSuccessCallback : OnClockInSuccessCallback? = null
    /**
     * Set true in onPause and false in onResume; mGpsMonitor reads it when notified and again when
     * its delayed task runs.
     */
    var pause = false
    /**
     * Kept as a field only so the cancel callback can dismiss it; each out-of-range location
     * result replaces it with a new dialog.
     */
    private var remarkDialog : OutOfOfficeRemarkDialog?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clock_in
    }

    override fun initPresenter(): ClockInProtocol.Presenter {
       return ClockInPresenter(this)
    }

    @SuppressLint("SimpleDateFormat")
    override fun initView(contentView: View) {
        // The button is tinted with the skin colour here but stays disabled until
        // updateGeoFenceStatusForBeingInside or updateGeoFenceStatusForBeingOutside enables it.
        val skinEntity = SkinService.getSkinEntity()
        val titleColor = CommonUtils.parseColor(skinEntity.titleBarColor);
        val tintColor = ColorStateList.valueOf(titleColor);
        contentView.ivRound.backgroundTintList = tintColor;
        contentView.tvGotoLocationDetail.setOnClickListener {
            if(activity!!.isFinishing || activity!!.isDestroyed || activity !is BaseActivity) return@setOnClickListener
            //重新定位埋点
            ClockInReporter.addRelocationEvent()
            // `it` is the clicked text view, passed on to the listener only after the company
            // check and the permission grant both pass.
            publicVersionCheck {
                (activity as BaseActivity).requestLocationPermission(object : OnRequestListener {
                    override fun onRequest() {
                        onGotoLocationDetailListener?.onClick(it)
                    }
                })
            }

        }
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        contentView.tvDate.text = sdf.format(Date())
        ivRound.isEnabled = false
        contentView.ivRound.setOnClickListener {
            //点击打卡埋点
            ClockInReporter.addPunchCardEvent()
            // The punch event is reported before this guard, so a tap counts even when the
            // activity is finishing.
            if(activity!!.isFinishing || activity!!.isDestroyed || activity !is BaseActivity) return@setOnClickListener

            publicVersionCheck {
                (activity as BaseActivity).requestLocationPermission(object : OnRequestListener {
                    override fun onRequest() {
                        // The outcome is handled by the View callbacks below: onLocationReturned
                        // on a location, onClockInFailure on failure.
                        presenter.clockIn()
                    }
                })
            }

        }
        initAdapter(contentView.rvList)
    }
    override fun initData() {
       // The timer drives onTimerUpdate, and the config and history loads answer through
       // onLoadConfig* and onLoadClockInHistory*.
       presenter.apply {
           startTimer()
           initFence()
           loadClockInConfig()
           loadTodayClockInHistory()
       }
    }

    private fun initAdapter(rvList:RecyclerView){
        rvList.layoutManager =  LinearLayoutManager(context)
        fastAdapter =  FastAdapter.with(itemAdapter)
        rvList.adapter = fastAdapter
    }

    override fun onClockInSuccess() {
        onClockInSuccessCallback?.callback()
    }

    /**
     * The toast always reports a location failure; the presenter's message goes only to the log.
     */
    override fun onClockInFailure(msg: String) {
        LogUtils.w(TAG,msg)
        ToastUtils.showLong("定位失败,请稍候重试")
    }

    override fun onLocationReturned(aMapLocation: MapLocation) {
        // Error code 0 means a usable fix; any other code is shown raw in the else branch.
        if(aMapLocation.errorCode == 0){
            LogUtils.v(TAG,aMapLocation.toStr())
            // Rejects latitude at or below zero and longitude exactly zero: latitude -33.9 is
            // refused, while longitude -74.0 with latitude 40.7 passes.
            if(aMapLocation.latitude <=0.0 ||aMapLocation.longitude ==0.0){
                ToastUtils.showLong("定位失败,请稍候重试")
                return
            }
            val longitude = aMapLocation.longitude
            val latitude = aMapLocation.latitude
            val address  = aMapLocation.address
            // isInsideClockInRange yields a nullable Boolean, so all three cases are handled; null
            // means the range could not be decided.
            when(presenter.isInsideClockInRange()){
                true->  presenter.postClockInInfoToServer(longitude,latitude,address,null)
                false->{//不在打卡范围内
                    // With no activity attached, nothing is posted for an out-of-range result.
                    val tempContext = activity
                    if(null != tempContext){
                        remarkDialog =
                                OutOfOfficeRemarkDialog.build(tempContext , object : OutOfOfficeRemarkDialogListener{
                                    override fun onConfirmButtonClicked(remark: String) {
                                        presenter.postClockInInfoToServer(longitude,latitude,address,remark)
                                    }

                                    override fun onCancelButtonClicked() {
                                        remarkDialog?.dismiss()

                                    }

                                })
                        remarkDialog?.show()
                    }

                }
                // Treats an undecided range like a tap on the relocate text, passing that view to
                // the listener.
                null-> onGotoLocationDetailListener?.onClick(tvGotoLocationDetail)
            }
        }else{
            LogUtils.v(TAG,"[CLOCK_IN] error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
            ToastUtils.showLong("地图开小差: error code = ${aMapLocation.errorCode}, error info = ${aMapLocation.errorInfo}")
        }
    }
    // 定位失败，保持状态为gray
    override fun updateGeoFenceStatusForLocFail() {
        // Grey tint plus disabled button is the shared "cannot clock in" state reused by the other
        // status methods.
        tvGotoLocationDetail.setText("去重新定位.")
        tvClockInTitle.setText("打卡")
        val tintColor = ColorStateList.valueOf(Cxt.getColor(R.color.color_999999))
        ivRound.backgroundTintList = tintColor
        ivRound.isEnabled = false
    }

    // 系统定位关闭
    override fun updateGeoFenceStatusForLocClose() {
        // Starts from grey and disabled with the hints visible, then narrows down why. Location on
        // without permission sends the user to the screen opened by
        // CheckNotificationOn.goToSetting. Location on with permission hides the hints, and the
        // button waits for an inside/outside update. Location off opens the system location
        // settings.
        ivRound.isEnabled = false

        tvGotoLocationDetail.text = "去重新定位."
        val tintColor = ColorStateList.valueOf(Cxt.getColor(R.color.color_999999))
        ivRound.backgroundTintList = tintColor
        tvLocationInfo.visibility = View.VISIBLE
        tvLocationSetting.visibility = View.VISIBLE
        if (GPSPermissionUtils.isOPen(activity) && activity != null) {
            if (activity != null) {
                // This branch is taken only when both fine and coarse permission are missing;
                // either one granted counts as permitted.
                if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    updateGeoFenceStatusForLocFail()
                    tvLocationInfo.visibility = View.VISIBLE
                    tvLocationSetting.visibility = View.VISIBLE
                    tvLocationSetting.setOnClickListener {
                        CheckNotificationOn.goToSetting(activity)

                    }
                    return
                }
                tvLocationInfo.visibility = View.GONE
                tvLocationSetting.visibility = View.GONE
            }
        } else {
            updateGeoFenceStatusForLocFail()
            tvLocationInfo.visibility = View.VISIBLE
            tvLocationSetting.visibility = View.VISIBLE
            tvLocationSetting.setOnClickListener {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The intent is started from iContext rather than from the activity.
                iContext.startActivity(intent)
            }
        }
    }
    /**
     * True only if either location permission is granted and GPSPermissionUtils.isOPen reports
     * location on; a detached fragment gives false.
     */
    private fun hasGPSPermission():Boolean{
        if (activity == null) return false
        val gpsLocation = activity!!
        if ((ActivityCompat.checkSelfPermission(gpsLocation, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(gpsLocation, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        ) {
            return GPSPermissionUtils.isOPen(activity)
        }
        return false
    }
    // 定位成功，并且在打卡范围内
    override fun updateGeoFenceStatusForBeingInside() {
        // Without permission the button keeps whatever grey state updateGeoFenceStatusForLocClose
        // set.
        if(!hasGPSPermission()) return
        tvClockInTitle.setText("打卡")
        ivRangeTip.setImageResource(R.drawable.icon_clock_in_inside)
        tvRangeTip.setText("在考勤范围")
        val skinEntity = SkinService.getSkinEntity()
        val titleColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        val tintColor = ColorStateList.valueOf(titleColor)
        ivRound.backgroundTintList = tintColor
        ivRound.isEnabled = true
    }

    // 定位成功，并且不在打卡范围内
    override fun updateGeoFenceStatusForBeingOutside() {
        // Outside the range the button is still enabled; clocking in then goes through the remark
        // dialog in onLocationReturned.
        if(!hasGPSPermission()) return
        tvClockInTitle.setText("外勤")
        ivRangeTip.setImageResource(R.drawable.icon_clock_in_outside)
        tvRangeTip.setText("不在考勤范围")
        val skinEntity = SkinService.getSkinEntity()
        val titleColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        val tintColor = ColorStateList.valueOf(titleColor)
        ivRound.backgroundTintList = tintColor
        ivRound.isEnabled = true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Watches the allowed-location-providers setting with notifyForDescendants false;
        // unregistered in onDestroy.
        activity?.contentResolver?.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor)
    }

    /**
     * 定位监听
     * 需要在 onCreate() 中注册
     * 在 onDestory() 中取消注册
     */
    private val mGpsMonitor: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!pause)
                HandlerThreadUtils.runOnUIThreadDelay(Runnable {
                    // Re-checked because the fragment may have paused or lost its view during the
                    // delay.
                    if (pause || view == null) return@Runnable
                    // Removes the fence and stops location before adding the fence again, then
                    // refreshes the status from the current settings.
                    presenter.removeFence()
                    presenter.stopLocation()
                    presenter.addFence()
                    updateGeoFenceStatusForLocClose()
                }, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.contentResolver?.unregisterContentObserver(mGpsMonitor)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onTimerUpdate() {
        // Called on each timer tick started in initData; a new formatter is made on every call.
        val sdf = SimpleDateFormat("HH:mm:ss")
        tvTime.text = sdf.format(Date())
    }



    private val itemAdapter:ItemAdapter<ClockInHistoryViewModel> by lazy {
        ItemAdapter<ClockInHistoryViewModel>()
    }

    override fun initImmersionBar() {
    }


    /**
     * Replaces rather than appends, so a reload never duplicates rows.
     */
    override fun onLoadClockInHistorySuccess(result:List<ClockInHistoryViewModel>) {
        itemAdapter.clear()
        itemAdapter.add(result)
        if(result.isEmpty()){
            ivEmpty.visibility = View.VISIBLE
            rvList.visibility = View.GONE
        }else{
            ivEmpty.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            // Scrolls to the last record, e.g. 3 records scroll to position 2; an empty list never
            // reaches here.
            rvList.smoothScrollToPosition(result.size - 1)
        }
    }

    override fun onLoadClockInHistoryFailed(errorMsg:String) {
        LogUtils.w(TAG,errorMsg)
        ToastUtils.showLong("加载打卡历史失败")
    }

    val handler = Handler()


    override fun onResume() {
        super.onResume()
        // Cleared before the fence is re-added so observer notifications are handled again.
        pause = false
        LogUtils.v(TAG,"[CLOCK IN] 打卡fragment onResume")
        presenter.addFence()
        // Re-evaluates permission and the location switch, which may have changed while the screen
        // was away.
        updateGeoFenceStatusForLocClose()
    }

    override fun onPause() {
        super.onPause()
        pause = true
        LogUtils.v(TAG,"[CLOCK IN] 打卡fragment onPause")
        presenter.removeFence()
        presenter.stopLocation()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fence and location client are released with the view, and the observer only in
        // onDestroy.
        presenter.destroyFence()
        presenter.destroyLocationClient()
    }

    override fun onLoadConfigSuccess() {
        clClockIn.visibility = View.VISIBLE
    }

    override fun onLoadConfigFailed(msg: String) {
        // The clock-in block is shown even on failure, but greyed out with an unknown-status tip.
        clClockIn.visibility = View.VISIBLE
        updateGeoFenceStatusForLocFail()
        ivRangeTip.setImageResource(R.drawable.icon_clock_in_outside)
        tvRangeTip.setText("定位状态未知")
    }

    override fun reloadDataFromResume() {
    }

    /**
     * Lets outside callers refresh today's history.
     */
    fun callPresenterToLoadToadyClockInHistory(){
        presenter.loadTodayClockInHistory()
    }


    /**
     * 公共版且没有企业时弹出加入企业弹框，否则执行intentFunction
     */
    fun publicVersionCheck(intentFunction:()->Unit){
        val currentUser = UserService.getInstance().currentUser
        if (currentUser.isPublicVersionAndHaveNoCompany()) {
            if(activity is BaseActivity){
                showPublicServerConfirmDialog(activity as BaseActivity)
            }
        } else {
            intentFunction.invoke()
        }
    }

    /**
     * 弹出个人版创建或者加入企业弹框
     */
    private fun showPublicServerConfirmDialog(activity: BaseActivity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = CommonConfirmDialog()
        dialog.title = Cxt.getStr(R.string.app_tip)
        dialog.content = Cxt.getStr(R.string.gf_join_company_dialog_tips_content)
        dialog.negativeStr = Cxt.getStr(R.string.cancel)
        dialog.positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
        // Only the positive button acts, opening CompanyManagerActivity; a negative click does
        // nothing here.
        dialog.clickCallBack = { isPositive: Boolean ->
            if (isPositive) {
                gotoEnterpriseAddActivity(activity)
            }
        }
        dialog.show(activity.supportFragmentManager, "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG")
    }


    private fun gotoEnterpriseAddActivity(activity: BaseActivity) {
        activity.startActivity(Intent(activity,CompanyManagerActivity::class.java))
    }


}
