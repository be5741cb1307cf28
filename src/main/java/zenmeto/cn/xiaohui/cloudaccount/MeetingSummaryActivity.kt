/*
 * Hosts the meeting summary screen. onCreate inflates the layout, reports the visit and places a
 * MeetingSummaryListFragment in the container. It then colours the system bars from the current
 * skin and wires the toolbar. The more button opens a dropdown that is built once, with four
 * actions. Creating and scanning first pass through publicVersionCheck, which may show a
 * join-company dialog that leads to CompanyManagerActivity. Creating and batch editing reach
 * through the list fragment's pager adapter and act only when the page is a
 * MeetingSummaryFragment.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import com.umeng.analytics.MobclickAgent

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity
import zenmeto.cn.xiaohui.report.biz.VideoMeetingPageReporter
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

/**
 * Registered under this ARouter path, so the screen can be opened by path as well as through
 * goActivity.
 */
@Route(path = "/meeting/summary")
class MeetingSummaryActivity:BaseNeedLoginBizActivity(){

    /**
     * Stays null until initMoreOptions runs from initToolBar, so the click handler uses a safe
     * call.
     */
    private var optionPopup: ExtraFunctionPopupWindow? = null

    /**
     * Created with the activity and kept, so the popup actions can reach its pager adapter later.
     */
    val meetingOldSummaryListFragment = MeetingSummaryListFragment()

    override fun getRedefinedActionBar(): View? {
       return findViewById<ConstraintLayout>(R.id.titleBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_meeting_summary)
        VideoMeetingPageReporter.toMeetingActivity(this)
        // The container id comes from a different R class than the other views in this file.
        supportFragmentManager.beginTransaction().replace(zenmeto.cn.xiaohui.rc.R.id.flContainer, meetingOldSummaryListFragment).commitAllowingStateLoss()
        // The status bar and navigation bar both take the skin's background colour, and the
        // navigation bar passes 0.5f as the blend amount.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(SkinService.getSkinEntity().bgColor).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
        initToolBar()
    }

    private fun initToolBar() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                finish()
            }
        })
        // Builds the popup before the more button is wired, so the first tap already has something
        // to show.
        initMoreOptions()
        findViewById<LinearLayout>(R.id.llMore).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                VideoMeetingPageReporter.moreButton()
                optionPopup?.showAsDropDown(findViewById<LinearLayout>(R.id.llMore))
            }
        })
    }

    private fun initMoreOptions() {
        optionPopup = ExtraFunctionPopupWindow(this).apply {
            val functionList = ArrayList<ExtraFunction>()
            functionList.add(ExtraFunction(R.drawable.icon_meeting_summary_add, Cxt.getStr(R.string.meeting_summary_create)) {
                // Wrapped so users without a company get the join-company dialog instead of
                // creating a meeting.
                publicVersionCheck {
                    VideoMeetingPageReporter.createMeeting()
                    (meetingOldSummaryListFragment.meetingPagerAdapter.getItem(0) as? MeetingSummaryFragment)?.createVideoMeeting()
                }
            })
            functionList.add(ExtraFunction(R.drawable.icon_meeting_summary_scan, Cxt.getStr(R.string.meeting_summary_scan)) {
                publicVersionCheck {
                    VideoMeetingPageReporter.scan()
                    openScanQrCodeActivity()
                }
            })
            // Batch editing, unlike create and scan, is not gated by publicVersionCheck.
            functionList.add(ExtraFunction(R.drawable.icon_meeting_summary_edit_by_batch, Cxt.getStr(R.string.meeting_summary_edit_by_batch)) {
                VideoMeetingPageReporter.batchManagement()
                val meetingFragment = meetingOldSummaryListFragment.let {

                    // If the fragment has no root view or pager yet, this falls back to page 0.
                    // For example, before the view exists, the first page is toggled.
                    val currentItem = it.rootView?.findViewById<NoScrollViewPager>(R.id.vViewPager)?.currentItem ?: 0
                    it.meetingPagerAdapter.getItem(currentItem)
                }
                (meetingFragment as? MeetingSummaryFragment)?.toggle()
            })
            // Help opens CloudsHelpActivity directly, with no version check.
            functionList.add(ExtraFunction(R.drawable.icon_meeting_summary_help, Cxt.getStr(R.string.meeting_summary_help)) {
                VideoMeetingPageReporter.help()
                startActivity(Intent(this@MeetingSummaryActivity, CloudsHelpActivity::class.java))
            })
            addItemsAndUpdate(functionList)
        }
    }

    /**
     * ScanActivity starts only if the camera-status bridge calls onRequest on the listener passed
     * here. The Umeng event is sent before that check either way.
     */
    internal fun openScanQrCodeActivity() {
        MobclickAgent.onEvent(XiaohuiApp.getApp().applicationContext, "L2CloudAccountScanQR")
        checkMeetingAndVideoCallCameraStatusBridge(
            object : OnRequestListener {
                override fun onRequest() {
                    val intent = Intent(this@MeetingSummaryActivity, ScanActivity::class.java)
                    startActivity(intent)
                }
            }
        )
    }

    /**
     * Runs intentFunction only when the current user is not flagged
     * isPublicVersionAndHaveNoCompany. Otherwise the action is dropped and only the dialog is
     * shown.
     */
    fun publicVersionCheck(intentFunction: () -> Unit) {
        val user = UserService.getInstance().currentUser
        if (user.isPublicVersionAndHaveNoCompany) {
            showPublicServerConfirmDialog(this)
        } else {
            intentFunction()
        }
    }

    /**
     * 弹框提示加入企业
     */
    private fun showPublicServerConfirmDialog(baseActivity: BaseActivity) {
        // Skips the dialog when the activity is finishing or destroyed, since it is shown through
        // this activity's fragment manager.
        if (baseActivity.isFinishing || baseActivity.isDestroyed) {
            return
        } else {
            val joinCompanyDialog = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.app_tip)
                content = Cxt.getStr(R.string.gf_join_company_dialog_tips_content)
                negativeStr = Cxt.getStr(R.string.cancel)
                positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
                // Only the positive button (isAccess true) navigates. Cancelling just closes the
                // dialog and the original action is not run.
                clickCallBack = { isAccess ->
                    if (isAccess) {
                        gotoEnterpriseAddActivity(baseActivity)
                    }
                }
            }
            // Shown with a fixed tag. This uses this activity's fragment manager rather than
            // baseActivity's, which is the same object for the only call shown.
            joinCompanyDialog.show(supportFragmentManager, "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG")
        }
    }

    private fun gotoEnterpriseAddActivity(baseActivity: BaseActivity) {
        baseActivity.startActivity(Intent(baseActivity, CompanyManagerActivity::class.java))
    }

    companion object {

        const val TAG: String = "MeetingSummaryActivity"

        const val UNAVAILABLE_MEETINGS: String = "UnAvailableMeetings"
        const val AVAILABLE_MEETINGS: String = "AvailableMeetings"

        /**
         * Starts the screen with a plain intent and no extras, for callers in Java as well as
         * Kotlin.
         */
        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, MeetingSummaryActivity::class.java)
            context.startActivity(intent)
        }
    }
}
