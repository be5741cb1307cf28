/*
 * Shows a panel's content as a full page with a toolbar and spaced list items. newInstance stores
 * a title and a PanelPojo in the arguments, the lazy title and data read them back, and
 * initPresenter hands both to ChameleonHomeWithDataPresenter. initAdapter adds vertical gaps to
 * the list, and initToolBar feeds the toolbar view model into the top toolbar.
 */
package zenmeto.cn.xiaohui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbar
import zenmeto.cn.xiaohui.chameleon.panels.ChameleonToolbarViewModel
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomeWithDataPresenter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils

class ChameleonWithSpecificDataFragment : ChameleonFragment() {

    val isEnableToolBarBack: Boolean = true

    companion object {

        const val TAG = "ChameleonWithSpecificDataFragment"

        private const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"

        private const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"

        @JvmStatic
        fun newInstance(title: String, data: PanelPojo): ChameleonWithSpecificDataFragment {
            val bundle =
                    Bundle().apply {
                        putString(KEY_SPECIFIC_TITLE, title)
                        putSerializable(KEY_SPECIFIC_DATA, data)
                    }
            return ChameleonWithSpecificDataFragment().apply {
                arguments = bundle
            }
        }
    }

    val title : String by lazy {
        arguments?.getString(KEY_SPECIFIC_TITLE) ?: ""
    }


    val data : PanelPojo by lazy {
        // An empty PanelPojo is the fallback when arguments are missing or hold another type.
        arguments?.getSerializable(KEY_SPECIFIC_DATA)  as? PanelPojo ?: PanelPojo("")
    }

    override fun initPresenter(): ChameleonGeneralProtocol.Presenter {
        return ChameleonHomeWithDataPresenter(data, title, this as ChameleonGeneralProtocol.View)
    }

    override  fun initAdapter(contentView: View) {
        // The base setup runs first, so rvList is already in place when the decoration is added.
        super.initAdapter(contentView)
        contentView.findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object :RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The gap is the result of DensityUtils.dp2px for 8 in the host activity, not a
                // fixed pixel count.
                val pos = parent.getChildAdapterPosition(view)
                val margin =  DensityUtils.dp2px(activity, 8F)
                // Every item gets the gap below it, and only the item at adapter position 0 also
                // gets it above, so each gap is single. A view with no adapter position gets only
                // the bottom gap.
                outRect.bottom = margin
                if (pos == 0) {
                    outRect.top = margin
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initToolBar(isFixedOnTop: Boolean, viewModel: ChameleonToolbarViewModel) {
        // The base toolbar setup runs first, then the top toolbar is updated again with the same
        // view model and a true flag.
        super.initToolBar(isFixedOnTop, viewModel)
        requireView().findViewById<ChameleonToolbar>(R.id.vChameleonToolbar).updateWithViewModel(viewModel, true)
    }

}
