/*
 * Hosts a meeting summary list fragment on a standalone screen with its own toolbar and overflow
 * menu. When the view is created, the list fragment is placed in the container and the more icon
 * is wired to a popup menu. initImmersionBar colours the toolbar and system bars from the current
 * skin. The menu's manage item reaches into the list fragment's pager, so it works only after that
 * fragment's view exists.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.calculateColor

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.MeetingSummaryFragment
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.NoScrollViewPager

class StandAloneMeetingSummaryFragment : AbstractMainActivityFragment() {
    /**
     * Created once per host fragment and reused. The manage action reads this same instance's
     * rootView and meetingPagerAdapter, so it must be the instance put into flContainer.
     */
    private val videoSummaryFragment = MeetingSummaryListFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_meeting_summary_stand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The container id comes from the zenmeto.cn.xiaohui.rc R class, not this package's R.
        childFragmentManager.beginTransaction().replace(zenmeto.cn.xiaohui.rc.R.id.flContainer, videoSummaryFragment).commit()
        view.findViewById<ImageView>(R.id.ivMore).clickWithTrigger {
            showStandAloneMenu(it)
        }
    }

    override fun initImmersionBar() {
        val skinEntity = SkinService.getSkinEntity()
        val titleBarColor = skinEntity.titleBarColor
        // Uses requireView, so this must only run once the view has been created.
        requireView().findViewById<ConstraintLayout>(R.id.clToolBar).setBackgroundColor(titleBarColor.calculateColor());
        ImmersionBar.with(this@StandAloneMeetingSummaryFragment)
                .titleBarMarginTop(requireView().findViewById<ConstraintLayout>(R.id.clToolBar))
                .navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f)
                .statusBarColor(titleBarColor)
                .init()
    }

    private fun showStandAloneMenu(view: View) {
        // The popup is shown only when an activity is attached and not finishing.
        activity?.takeIf { !it.isFinishing }?.also {
            PopupMenu(it, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset).run {
                setMenuIconVisible(menu)

                //添加
                menu.add(Menu.NONE, 0, Menu.NONE, "添加").apply {
                    setIcon(R.drawable.toolbar_im_addaccount)
                    setOnMenuItemClickListener {
                        gotoAddVideoMeetingActivity()
                        true
                    }
                }
                //扫一扫
                menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.clouder_menu_scan)).apply {
                    setIcon(R.drawable.toolbar_menu_qr_scan)
                    setOnMenuItemClickListener {
                        openScanQrCodeActivity(view)
                        true
                    }
                }
                //管理
                menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.clouder_menu_manage)).apply {
                    setIcon(R.drawable.toolbar_menu_cloud_manage_revision)
                    setOnMenuItemClickListener {
                        (videoSummaryFragment.rootView?.findViewById<NoScrollViewPager>(R.id.vViewPager)?.run {
                            currentItem
                        } ?: 0).let {
                            videoSummaryFragment.meetingPagerAdapter.getItem(it)
                                    .let {
                                        // toggle runs only when that page is a
                                        // MeetingSummaryFragment; any other page type is ignored.
                                        it as? MeetingSummaryFragment
                                    }?.toggle()
                        }
                        true
                    }
                }
                //帮助
                menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.clouder_menu_help)).apply {
                    setIcon(R.drawable.icon_menu_new_help2)
                    setOnMenuItemClickListener {
                        startActivity(Intent(activity, CloudsHelpActivity::class.java))
                        true
                    }
                }
                show()
            }
        }
    }

    private fun gotoAddVideoMeetingActivity() {
        // Does nothing when no activity is attached.
        activity?.also {
            val intent = Intent(activity, CreateVideoMeetingActivity::class.java)
            it.startActivity(intent)
        }
    }
}
