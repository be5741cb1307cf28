/*
 * Shows a dialog that pages between three share-material fragments with a tab indicator, and
 * offers hosts a "show immediately" switch. Setup runs from onViewCreated: the pager adapter is
 * built and wired to the pager and tabs before the switch is configured, because the switch logic
 * pushes its value through that lateinit adapter. The switch value is kept in isShowImmediately,
 * stored in MeetingContext.showImmediatelyStatus and copied into every fragment. A host-change
 * event stores the new status and reruns the switch setup.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvalor.xhcommonlib.widget.margicindicator.MagicIndicator
import com.lanvalor.xhcommonlib.widget.margicindicator.ViewPagerHelper
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.CommonNavigator
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.CommonNavigatorAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.BaseShareMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.DesktopMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.ProjectionScreenMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial.SpaceFileMaterialFragment
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareMaterialDialog : BaseMeetingDialog<ShareMaterialProtocol.Presenter>(), ShareMaterialProtocol.View {
    /**
     * Mirrors the switch state and is forced to false whenever the current user is not the host.
     */
    private var isShowImmediately: Boolean = false

    /**
     * Assigned in initFragments; reading it earlier throws UninitializedPropertyAccessException,
     * so initView must call initFragments first.
     */
    private lateinit var shareMaterialFragmentPagerAdapter: ShareMaterialFragmentPagerAdapter
    override fun setContentView(): Int {
        return R.layout.dialog_share_material
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(rootView: View) {
        initFragments()
        setCloseListener(rootView)
        initShowImmediateSwitch()
    }

    private fun setCloseListener(rootView: View) {
        rootView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun initPresenter(): ShareMaterialProtocol.Presenter {
        return ShareMaterialPresenter(this)
    }

    override fun initData(view: View) {

    }

    private fun initFragments() {
        // This throws if the dialog is not attached, so it is only safe once the view exists.
        val context = requireContext()
        shareMaterialFragmentPagerAdapter = ShareMaterialFragmentPagerAdapter(context, childFragmentManager, this);

        // keep all pages in memory
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = shareMaterialFragmentPagerAdapter.count
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = shareMaterialFragmentPagerAdapter
        initMagicTab(shareMaterialFragmentPagerAdapter.pageTitles);
    }

    private fun initMagicTab(bannerTitles: Array<String>) {
        // setup magic indicator

        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.leftPadding = 20
        commonNavigator.rightPadding = 20
        commonNavigator.adapter = CommonNavigatorAdapter(requireView().findViewById(R.id.viewPager), listOf(*bannerTitles))

        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // An ARGB value of 0 is fully transparent, so the pager's background shows through the
        // indicator.
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).background = ColorDrawable(0)
        // Binding keeps the indicator's selected tab in step with the pager as it scrolls or
        // changes page.
        ViewPagerHelper.bind(requireView().findViewById(R.id.magicIndicator), requireView().findViewById(R.id.viewPager))
    }

    private fun initShowImmediateSwitch() {
        // A missing MeetingContext compares as not equal to true, so it takes the non-host branch.
        if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
            requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.VISIBLE
            // Falls back to true only when the context has become null since the check above.
            isShowImmediately = MeetingContext.getInstanceOrNull()?.showImmediatelyStatus ?: true
            // Setting isChecked before the listener is attached keeps the first setup from
            // triggering the write-back.
            requireView().findViewById<SwitchCompat>(R.id.swSpaceFile).isChecked = isShowImmediately
            requireView().findViewById<SwitchCompat>(R.id.swSpaceFile).setOnCheckedChangeListener { _, isChecked ->
                if (MeetingContext.getInstanceOrNull()?.isHost() == true) {
                    isShowImmediately = isChecked;

                    MeetingContext.getInstanceOrNull()?.showImmediatelyStatus = isShowImmediately
                    shareMaterialFragmentPagerAdapter.isShowImmediately(isShowImmediately);
                }
            }
            // Passes the initial value to the fragments even when the user never touches the
            // switch.
            shareMaterialFragmentPagerAdapter.isShowImmediately(isShowImmediately);
        } else {
            //非host
            isShowImmediately = false;
            // Clearing the listener stops a hidden switch from writing into MeetingContext.
            requireView().findViewById<SwitchCompat>(R.id.swSpaceFile).setOnCheckedChangeListener(null)
            requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.GONE;
            shareMaterialFragmentPagerAdapter.isShowImmediately(isShowImmediately);
        }
    }

    /**
     * MAIN delivery lets this handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHostChanged(hostChangeEvent: SwitchHostEvent){
        // The event's boolean becomes the stored status before setup reruns. For example, with
        // getHost() = true for a host, the rerun reads true back from the context and checks the
        // switch. A non-host still ends with false locally, but the context keeps the value from
        // the event.
        isShowImmediately = hostChangeEvent.getHost()
        MeetingContext.getInstanceOrNull()?.showImmediatelyStatus = isShowImmediately
        initShowImmediateSwitch()
    }

    /**
     * Creates all three fragments eagerly and gives each one a reference back to the dialog.
     */
    class ShareMaterialFragmentPagerAdapter(context: Context, fragmentManager: FragmentManager, dialog: ShareMaterialDialog) :
            FragmentPagerAdapter(fragmentManager) {
        private val fragmentList = mutableListOf<BaseShareMaterialFragment<*>>()
        /**
         * getPageTitle indexes this array by page position, so it needs at least as many entries
         * as there are fragments.
         */
        val pageTitles: Array<String> = context.resources.getStringArray(R.array.share_material_title)

        init {
            fragmentList.add(DesktopMaterialFragment.newInstance())
            fragmentList.add(SpaceFileMaterialFragment.newInstance())
            fragmentList.add(ProjectionScreenMaterialFragment.newInstance())

            fragmentList.forEach {
                it.bindShareMaterialDialog(dialog)
            }
        }

        /**
         * Returns the prebuilt instances; FragmentPagerAdapter only asks for one when no fragment
         * is already attached for that position.
         */
        override fun getItem(position: Int): Fragment {
            return fragmentList[position];
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position];
        }

        /**
         * Applies the same flag to every page, so all three fragments share one setting.
         */
        fun isShowImmediately(isShowImmediately: Boolean) {
            fragmentList.forEach {
                it.isShowImmediately = isShowImmediately
            }
        }
    }

    companion object {

        /**
         * Creates the dialog with isCancelable true, so back and outside taps dismiss it as well
         * as the close icon.
         */
        @JvmStatic
        fun startDialog(): ShareMaterialDialog {
            val shareMaterialDialog = ShareMaterialDialog();
            shareMaterialDialog.isCancelable = true
            return shareMaterialDialog
        }
    }
}
