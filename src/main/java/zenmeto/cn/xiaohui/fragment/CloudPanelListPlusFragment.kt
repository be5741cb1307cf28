/*
 * Shows the cloud-account panel as a ChameleonFragment with fixed arguments, and sends page-entry
 * reports when the view is created and whenever its hidden state changes. The top toolbar gets a
 * scan button on the left and a switch button on the right, and every toolbar tap goes through one
 * listener object. That listener finishes the activity on back, opens the QR scanner on scan,
 * notifies layoutChangeListener on switch, and shows the option menu on more.
 * initChameleonToolbarListener and initToolBar both install this same listener and the same two
 * slots. Status and navigation bar colours come from the current skin and are applied again each
 * time the fragment is unhidden.
 */
package zenmeto.cn.xiaohui.fragment

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.report.biz.CloudPagerEventReporter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel

class CloudPanelListPlusFragment:ChameleonFragment() {
    /**
     * Set only by newInstance and not stored in the arguments, so an instance built any other way
     * keeps null here and switch taps do nothing.
     */
    var layoutChangeListener:CloudContainerFragment.CloudLayoutChangeListener?= null
    companion object {
        fun newInstance(layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener? = null):CloudPanelListPlusFragment{
            val fragment = CloudPanelListPlusFragment()
            val bundle = Bundle()
            bundle.putString("KEY_PANEL_TYPE", "CLOUD_ACCOUNT")
            bundle.putBoolean("KEY_IS_STAND_ALONE",false)
            fragment.arguments = bundle
            fragment.layoutChangeListener = layoutChangeListener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both reports fire on every view creation, before the base class builds the view.
        CloudPagerEventReporter.workBenchClickReport()
        CloudPagerEventReporter.enterCloudPageReport()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun getChameleonToolbarSpecialIconListener():ChameleonToolbar.ChameleonToolbarSpecialIconListener{
        return object : ChameleonToolbar.ChameleonToolbarSpecialIconListener{
            override fun onBackButtonClicked() {
                (context as? Activity)?.finish()
            }

            override fun onScanButtonClicked() {
                openScanQrCodeActivity()
            }

            override fun onCloudSwitchButtonClicked() {
                layoutChangeListener?.onChanged()
            }

            override fun onMoreButtonClicked(view: View, moreOptions: List<MoreOptionViewModel>) {
                showMenuWithOption(view,moreOptions)
            }
        }
    }

    //初始化顶部工具栏及左右按钮
    override fun initChameleonToolbarListener(contentView: View) {
        // The bottom toolbar is hidden and the top toolbar takes the skin's title bar colour as a
        // solid background.
        val vBottomChameleonToolbar = contentView.findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar)
        vBottomChameleonToolbar.visibility = View.GONE
        val skinEntity = SkinService.getSkinEntity()
        val color = skinEntity.run { CommonUtils.parseColor(titleBarColor) }
        contentView.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).background = ColorDrawable(color)
        contentView.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility = View.VISIBLE
        // Sets the inherited flag so that the toolbar counts as pinned to the top.
        isFixedOnTop = true
        val listener = getChameleonToolbarSpecialIconListener()
        view!!.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).chameleonToolbarSpecialIconListener = listener

        // One slot per side: the switch icon goes on the right and the scan icon on the left.
        val rightSlot = MoreOptionViewModel("切换","","",R.drawable.icon_cloud_switch, ChameleonSpecialIconType.CloudSwitchButton)
        val leftSlot = MoreOptionViewModel("","扫一扫","",R.drawable.scan_btn,ChameleonSpecialIconType.ScanButton)
        val leftSlots = mutableListOf<MoreOptionViewModel>().apply {
            add(leftSlot)
        }
        val rightSlots = mutableListOf<MoreOptionViewModel>().apply {
            add(rightSlot)
        }
        LogUtils.v("ChameleonFragment","fragment"+"-LeftSlot:$leftSlots"+"---rightSlot:$rightSlots")
        // Pushes the title and both slot lists to the top toolbar, then colours the system bars to
        // match the skin.
        view!!.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(ChameleonToolbarViewModel(title = "云块",leftSlots= leftSlots,rightSlots= rightSlots),false)
        setStatusBarColor()
    }

    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        // The isFixedOnTop argument is ignored; the base call always receives true.
        super.initToolBar(true, viewModel)
        val listener = getChameleonToolbarSpecialIconListener()
        view!!.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).chameleonToolbarSpecialIconListener = listener
        val rightSlot = MoreOptionViewModel("切换","","",R.drawable.icon_cloud_switch, ChameleonSpecialIconType.CloudSwitchButton)
        val leftSlot = MoreOptionViewModel("","扫一扫","",R.drawable.scan_btn,ChameleonSpecialIconType.ScanButton)
        val leftSlots = mutableListOf<MoreOptionViewModel>().apply {
            add(leftSlot)
        }
        val rightSlots = listOf(rightSlot)
        // The caller's viewModel is changed in place: any slots it already held are dropped and
        // replaced by the scan and switch slots.
        viewModel.leftSlots.clear()
        viewModel.leftSlots.addAll(leftSlots)
        viewModel.rightSlots.clear()
        viewModel.rightSlots.addAll(rightSlots)
        view!!.findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(viewModel,false)
    }


    /**
     * Left empty, so no right slots or more-options are added through this hook.
     */
    override fun initRightSlotsAndMoreOptions(rightSlots: MutableList<MoreOptionViewModel>, moreOptions: MutableList<MoreOptionViewModel>) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reports with the visible state, which is true when shown and false when hidden.
        CloudPagerEventReporter.enterCloudPageReport(!hidden)
        if(!hidden){
            setStatusBarColor()
        }
    }

    private fun setStatusBarColor(){
        // Builds the ImmersionBar settings: the navigation bar gets the skin background colour
        // with 0.5 passed as the alpha argument, and the status bar gets the title bar colour;
        // nothing takes effect until init().
        ImmersionBar.with(this).apply {
            val skinEntity = SkinService.getSkinEntity()
            navigationBarColor(skinEntity.bgColor,0.5f)
            statusBarColor(SkinService.getSkinEntity().titleBarColor)
        }.init()
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
}
