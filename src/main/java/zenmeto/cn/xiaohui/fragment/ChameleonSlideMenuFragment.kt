/*
 * Shows a panel's content inside a slide menu. newInstance packs a title and a PanelPojo into the
 * arguments, the lazy title and data read them back, and initPresenter hands both to
 * ChameleonHomeWithDataPresenter. initView keeps both toolbars hidden and turns pull-to-refresh
 * off, then handleCommonBg shifts the content container by the panel's background margins and
 * paddings.
 */
package zenmeto.cn.xiaohui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomeWithDataPresenter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.ChameleonCommonLayoutConfigBgView

class ChameleonSlideMenuFragment : ChameleonFragment() {

    companion object {

        const val TAG = "ChameleonSlideMenuFragment"

        private const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"

        private const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"

        @JvmStatic
        fun newInstance(title: String, data: PanelPojo): ChameleonSlideMenuFragment {
            // Storing the values in arguments rather than in fields lets the fragment's own Bundle
            // carry them, so the lazy properties can rebuild them later.
            val bundle =
                    Bundle().apply {
                        putString(KEY_SPECIFIC_TITLE, title)
                        putSerializable(KEY_SPECIFIC_DATA, data)
                    }
            return ChameleonSlideMenuFragment().apply {
                arguments = bundle
            }
        }
    }

    val title : String by lazy {
        // Falls back to an empty title when arguments are missing.
        arguments?.getString(KEY_SPECIFIC_TITLE) ?: ""
    }


    val data : PanelPojo by lazy {
        // If arguments are absent or hold something other than a PanelPojo, the fragment still
        // gets a presenter, built around an empty PanelPojo.
        arguments?.getSerializable(KEY_SPECIFIC_DATA)  as? PanelPojo ?: PanelPojo("")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chameleon_home_for_slide_menu
    }

    override fun initPresenter(): ChameleonGeneralProtocol.Presenter {
        return ChameleonHomeWithDataPresenter(data, title, this as ChameleonGeneralProtocol.View)
    }


    override fun initView(rootView: View) {
        super.initView(rootView)
        // Both the top and bottom toolbars are hidden here and again in initToolBar, so neither
        // shows, whichever of the two paths runs last.
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility  = View.GONE
        requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility  = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableRefresh(false)
        val properties = data.properties
        val vCommonBg = requireView().findViewById<ChameleonCommonLayoutConfigBgView>(R.id.vCommonBg)
        handleCommonBg(properties,  vCommonBg,  requireView().findViewById<FrameLayout>(R.id.flContainer))
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    /**
     * Does not call super; it only hides the toolbars, so the view model passed in is ignored.
     */
    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).visibility  = View.GONE
        requireView().findViewById<ChameleonToolbar>(R.id.vBottomChameleonToolbar).visibility  = View.GONE
    }

    private fun handleCommonBg(properties: Map<String, String>?, vCommonBg: ChameleonCommonConfigBgView, llGroup: ViewGroup) {
        // Clearing first keeps properties from an earlier call from mixing with the new map.
        vCommonBg.clearProperties()
        vCommonBg.updateProperties(properties)

        val bgMargins = vCommonBg.bgConfigMargins
        val bgPaddings = vCommonBg.bgConfigPaddings
        // configured margins plus paddings, ordered top, left, bottom, right
        val margins: List<Int>? =
                if (bgMargins != null && bgPaddings != null) {
                    // When both lists exist, they are added index by index: margins [10, 0, 10, 0]
                    // with paddings [4, 4, 4, 4] give [14, 4, 14, 4], so top 14, left 4, bottom
                    // 14, right 4.
                    bgMargins.mapIndexed { index, item ->
                        item + bgPaddings[index]
                    }
                }else{
                    // If only one list exists, it is used alone; if neither exists, margins is
                    // null and nothing is changed.
                    bgMargins ?: bgPaddings
                }
        // A missing index falls back to 0, so a two-item list [14, 4] leaves bottom and right at
        // 0.
        val paddingTop = margins?.getOrNull(0) ?: 0
        val paddingLeft = margins?.getOrNull(1) ?: 0
        val paddingBottom = margins?.getOrNull(2) ?: 0
        val paddingRight = margins?.getOrNull(3) ?: 0
        margins?.let {
            it.let {
                // Margins are set only when the list has items and the container sits in a
                // ConstraintLayout; setMargins takes left, top, right, bottom, so the values are
                // reordered from the list's order.
                if (it.isNotEmpty()) {
                    (llGroup.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom)
                }
            }
        }
    }




}
