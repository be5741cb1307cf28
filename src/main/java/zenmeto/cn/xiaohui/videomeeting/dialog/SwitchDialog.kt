/*
 * Dialog for switching between shared meeting materials: a pager of material fragments with a tab
 * indicator, a button that re-presents the last opened material, and a banner naming what is
 * currently displayed. initData wires the close icon, enables the switch button only when a
 * material is open and more than one has been opened, then builds the pager and its tabs from the
 * adapter's fragment tags and fills the banner from MeetingContext. sendLast2Present pops the last
 * opened material and dispatches to a presenter call chosen by its type. The dialog passes itself
 * to the adapter as a DialogView.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.margicindicator.MagicIndicator
import com.lanvalor.xhcommonlib.widget.margicindicator.ViewPagerHelper
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.CommonNavigator

import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.SwitchMaterialFragmentAdapter
import zenmeto.cn.xiaohui.videomeeting.base.CommonNavigatorAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.CloseCurrentInfoDialogEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus

class SwitchDialog : BaseMeetingDialog<SwitchProtocol.Presenter>() , DialogView,SwitchProtocol.View {
    /**
     * Assigned in initData before initMagicTab, which reads it.
     */
    private lateinit var vpPager: ViewPager
    private var magicIndicator: MagicIndicator? = null
    override fun setContentView(): Int {
        return R.layout.layout_popupwindow_switch_video_view
    }

    override fun initPresenter(): SwitchProtocol.Presenter {
        return SwitchPresenter(this)
    }

    override fun initData(rootView: View) {
        initCloseListener(rootView)

        val switchBtn = rootView.findViewById<Button>(R.id.btn_ok)
        val openingShareMaterial = MeetingService.instance.shareMaterialService?.getOpeningShareMaterial()
        // Example: one open material with an opened list of size 1 leaves the button disabled;
        // size 2 enables it. A null service gives a count of 0, so it is also disabled.
        var isEnable = openingShareMaterial!=null
        if(isEnable){
            val openedCount = MeetingService.instance.shareMaterialService?.getOpenedShareMaterialList()?.size?:0
            if (openedCount<=1){
                isEnable = false
            }
        }
        switchBtn.isEnabled = isEnable
        if (isEnable) {
            // Only the enabled state gets this drawable; the disabled button keeps the layout's
            // own background.
            switchBtn.background = rootView.resources.getDrawable(R.drawable.corners_radius_ff0865fe_4dp, null)
        }
        // Attached in both states, but a disabled Button does not deliver clicks.
        switchBtn.setOnClickListener {
            sendLast2Present()
        }
        vpPager = rootView.findViewById(R.id.vpSwitchPager)
        magicIndicator =
            rootView.findViewById(R.id.magic_indicator)
        val switchMaterialFragmentAdapter = SwitchMaterialFragmentAdapter(
            childFragmentManager, this
        )
        // Keeps every page within the offscreen limit, so switching tabs does not recreate
        // fragments; with 3 tags the limit is 3.
        vpPager.offscreenPageLimit = switchMaterialFragmentAdapter.fragmentTags.size
        vpPager.adapter = switchMaterialFragmentAdapter
        initMagicTab(switchMaterialFragmentAdapter.fragmentTags)

        // With no meeting context openedMaterial is null, no branch matches and the banner stays
        // hidden.
        val mContext = MeetingContext.instanceOrNull
        val openedMaterial = mContext?.displayingMaterialInfo

        // Stays empty when the displaying material is none of the four types, which keeps the
        // banner hidden.
        var currentDisplayInfo = ""
        if (openedMaterial is DisplayingLiveInfo) {
            currentDisplayInfo = "当前展示：${openedMaterial.trueName}-直播"
        } else if (openedMaterial is DisplayingDesktopInfo) {
            currentDisplayInfo = "当前展示：${openedMaterial.refUserNickName}-${openedMaterial.naturalName}"
        } else if (openedMaterial is DisplayingSpaceFileInfo) {
            currentDisplayInfo = "当前展示：${openedMaterial.refUserNickName}-${openedMaterial.title}"
        } else if (openedMaterial is DisplayingScreenInfo) {
            currentDisplayInfo = "当前展示：${openedMaterial.refUserNickName}-${openedMaterial.title ?: ""}"
        }
        if (!TextUtils.isEmpty(currentDisplayInfo)) {
            // Reads through the fragment's view, which must already be set when initData runs.
            view!!.findViewById<LinearLayout>(R.id.llCurrentInfo).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCurrentInfo).text = currentDisplayInfo
            view!!.findViewById<ImageView>(R.id.ivCloseCurrentInfo).setOnClickListener {
                // Posts the banner text so subscribers know which display to close, then closes
                // this dialog.
                EventBus.getDefault().post(CloseCurrentInfoDialogEvent(currentDisplayInfo))
                dismissDialog()
            }
        }
    }

    private fun initCloseListener(rootView: View) {
        val ivClose = rootView.findViewById<View>(R.id.ivClose)
        // Enlarges the close icon's touch area by 20 dp.
        MeetingUtils.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20f))
        ivClose.setOnClickListener { dismiss() }
    }

    private fun sendLast2Present() {
        // With no service nothing happens, not even the toast.
        MeetingService.instance.shareMaterialService?.also {
            val pop = it.popLastOpenedShareMaterial()
            if (pop !=null){
                // type 2: desktop, 3: space file, 4: screen, 1 / 99: live
                val shareMaterialType = pop.optInt("type")
                if (shareMaterialType == 2) {
                    // Round-trips the JSON text through Gson into the bean only to read its id; a
                    // null result sends nothing.
                    val desktopInfo = GsonUtil.gsonToBean(pop.toString(), DisplayingDesktopInfo::class.java)
                    desktopInfo?.let {
                        presenter.sendDesktop2Present(it.id)
                    }
                } else if (shareMaterialType == 3) {
                    val spaceFile = GsonUtil.gsonToBean(pop.toString(), DisplayingSpaceFileInfo::class.java)
                    spaceFile?.let {
                        presenter.sendFile2Present(it.id)
                    }
                } else if (shareMaterialType == 4) {
                    // Screen and live entries need only the id string; a blank id is skipped
                    // silently.
                    val id = pop.optString("id")
                    if (StringUtils.isNotBlank(id)) {
                        presenter.sendScreen2Share(id)
                    }
                } else if (shareMaterialType == 1||shareMaterialType==99) {
                    val id = pop.optString("id")
                    if (StringUtils.isNotBlank(id)) {
                        presenter.sendLive2Present(id)
                    }
                }
            }else{
                showToastMsg("没有上次展示记录，请先选择素材展示")
            }
        }

    }

    /**
     * DialogView callback, equivalent to calling dismiss directly.
     */
    override fun dismissDialog() {
        this.dismiss()
    }

    private fun initMagicTab(bannerTitles: List<String>) {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.isAdjustMode = true
        val naviAdapter = CommonNavigatorAdapter(vpPager, bannerTitles)
        commonNavigator.adapter = naviAdapter
        magicIndicator!!.navigator = commonNavigator
        magicIndicator!!.setBackground(ColorDrawable(Color.TRANSPARENT))
        // Links page scrolling and the indicator so selecting either keeps the other in sync.
        ViewPagerHelper.bind(magicIndicator, vpPager)
    }

    companion object {
        /**
         * Carries an empty bundle and, unlike the QR dialog, stays cancelable.
         */
        fun newInstance( ): SwitchDialog {
            val bundle = Bundle()
            val dialog = SwitchDialog()
            dialog.isCancelable = true
            dialog.arguments = bundle
            return dialog
        }

    }


}
