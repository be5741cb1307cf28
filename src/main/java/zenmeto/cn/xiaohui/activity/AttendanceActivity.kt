/*
 * Hosts a two-tab attendance screen, with clock-in at position 0 and history at position 1, inside
 * llContainer. Tabs switch by showing one fragment and hiding the other, so each fragment keeps
 * its state. Fragments are found by tag and are created only when none exists yet. A successful
 * clock-in comes either from the ClockInFragment callback or from a RESULT_OK result for request
 * 10099. Either way it shows a success dialog for three seconds and tells both fragments to
 * reload. The shared handler only dismisses that dialog and is cleared in onDestroy.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_attendance_container.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.AttendanceHistoryFragment
import zenmeto.cn.xiaohui.fragment.ClockInFragment
import zenmeto.cn.xiaohui.fragment.OnClockInSuccessCallback
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.report.biz.ClockInReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.CommonTransparentDialog

/**
 * 考勤页面
 */
@Route(path = "/me/attendance")
class AttendanceActivity : CheckPermissionsActivity() {

    companion object {


        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, AttendanceActivity::class.java)
            context.startActivity(intent)
        }

        const val TAG_CLOCK_IN: String = "TAG_CLOCK_IN"

        const val TAG_ATTENDANCE_HISTORY: String = "TAG_ATTENDANCE_HISTORY"
        const val TAG = "AttendanceActivity"
    }

    /**
     * Index into fragmentTagList of the visible tab. It is not saved in the bundle, so every new
     * instance starts on tab 0.
     */
    private var currentTab = 0

    /**
     * Set when the location detail page is opened. Only the 10099 result in onActivityResult
     * clears it, so repeated taps open just one page.
     */
    private var gotoDetail = false

    /**
     * The order here fixes the tab positions, and it must match the order of the tab views in
     * updateTabStyle.
     */
    private val fragmentTagList = mutableListOf<String>(
        TAG_CLOCK_IN,
        TAG_ATTENDANCE_HISTORY
    )

    private var handler = Handler()


    override fun reloadPrimaryColor() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_container)
        ClockInReporter.punchPageCreate(this)
        init(savedInstanceState)

        val skinEntity = SkinService.getSkinEntity()
        titleBar.setBackgroundColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(SkinService.getSkinEntity().titleBarColor)
                .init()
    }


    private fun init(savedInstanceState: Bundle?) {
        activeFragment(currentTab)
        clTabClockIn.setOnClickListener { activeFragment(0) }
        clTabHistory.setOnClickListener {
            ClockInReporter.addStaticEvent()
            activeFragment(1)
        }
        ivBack.setOnClickListener {
            ClockInReporter.addBackEvent()
            finish()
        }

    }


    /**
     * Example: activeFragment(1) adds the history fragment if it is not yet added, shows it and
     * hides the clock-in fragment. All changes go in one transaction.
     */
    private fun activeFragment(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        this.fragmentTagList.forEachIndexed { index, tag ->
            var fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                // Only the clock-in fragment gets hooks back into this activity: a click opens
                // location detail and a success callback triggers the refresh.
                fragment = when (tag) {
                    TAG_CLOCK_IN -> ClockInFragment.newInstance(
                        View.OnClickListener { gotoLocationDetailActivity(this@AttendanceActivity) },
                        OnClockInSuccessCallback { refreshDataAfterClockInSuccess() })
                    else -> AttendanceHistoryFragment.newInstance()
                }
            }
            if (position == index) {
                if (!fragment.isAdded) {
                    ft.add(R.id.llContainer, fragment, tag)
                }
                ft.show(fragment)
            } else {
                ft.hide(fragment)
            }
        }
        // Still commits if the state has already been saved, though such a change can be lost when
        // the activity is restored.
        ft.commitAllowingStateLoss()
        currentTab = position
        updateTabStyle()
    }

    private fun updateTabStyle() {
        val tabImages = listOf<ImageView>(ivTabClockIn, ivTabHistory)
        val tabTitles = listOf<CheckedTextView>(tvTabClockIn, tvTabHistory)
        tabImages.forEachIndexed { index, imageView ->
            imageView.isActivated = (this.currentTab == index)
        }
        tabTitles.forEachIndexed { index, textView ->
            textView.isChecked = (this.currentTab == index)
        }
    }

    /**
     * Does nothing while gotoDetail is set.
     */
    internal fun gotoLocationDetailActivity(activity: Activity) {
        if (!gotoDetail) {
            gotoDetail = true
            LocationDetailActivity.goActivity(activity)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ClockInReporter.addBackEvent()
    }

    override fun onDestroy() {
        // Drops the pending dialog dismiss so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10099 -> {
                // Reset before the result check, so location detail can be opened again after a
                // cancel.
                gotoDetail = false
                if (RESULT_OK != resultCode) {
                    LogUtils.v(TAG, "request code != RESULT_OK")
                    return
                }
                refreshDataAfterClockInSuccess()
            }
        }
    }


    /**
     * Refreshes each fragment by its type, and any tag with no fragment yet is skipped.
     */
    internal fun refreshDataAfterClockInSuccess() {
        showClockInSuccessDialog()
        this@AttendanceActivity.fragmentTagList.forEach {
            val fragment = supportFragmentManager.findFragmentByTag(it)
            when (fragment) {
                is ClockInFragment -> {
                    fragment.callPresenterToLoadToadyClockInHistory()
                }
                is AttendanceHistoryFragment -> {
                    fragment.refreshDataAfterClockIn()
                }
            }
        }
    }


    /**
     * 打卡成功弹窗提示
     */
    private fun showClockInSuccessDialog() {
        val dialog = CommonTransparentDialog(this)
        dialog.setMessage("打卡成功")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setIconResource(R.drawable.icon_correct)
        dialog.show()
        // The dialog cannot be cancelled by the user, so this delayed dismiss after 3000 ms is
        // what closes it.
        handler.postDelayed(Runnable { dialog.dismiss() }, 3000)
    }

    override fun onMissingPermission() {
        // Returns early after destruction so no fragment lookup runs on a dead activity.
        if (this.isDestroyed) {
            return
        }
        super.onMissingPermission()
        this@AttendanceActivity.fragmentTagList.forEach { tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment is ClockInFragment) {
                fragment.updateGeoFenceStatusForLocClose()
            }
        }
    }
}
