/*
 * A fragment that lists every catalog of one panel. newInstance puts a title and a PanelPojo into
 * the arguments, and the lazy properties read them back when first used. Both values are then
 * passed to ChameleonHomeWithDataPresenter. After the base adapter setup, an item decoration adds
 * vertical spacing to rvList. The arguments must therefore be set before the presenter is created.
 */
package zenmeto.cn.xiaohui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.presenter.ChameleonGeneralProtocol
import zenmeto.cn.xiaohui.presenter.ChameleonHomeWithDataPresenter
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils

/**
 * 显示所有的目录面板
 */
class AllCatalogsChameleonFragment : ChameleonFragment() {

    /**
     * If the argument is missing, this falls back to "" and the value is cached after the first
     * read.
     */
    val title: String by lazy {
        arguments?.getString(KEY_SPECIFIC_TITLE) ?: ""
    }
    /**
     * A missing or wrongly typed value falls back to PanelPojo(""), so the presenter always gets a
     * non-null panel.
     */
    val data: PanelPojo by lazy {
        (arguments?.getSerializable(KEY_SPECIFIC_DATA) as? PanelPojo) ?: PanelPojo("")
    }

    /**
     * The presenter is built from the lazy properties, so creating it is what reads them.
     */
    override fun initPresenter(): ChameleonGeneralProtocol.Presenter =
            ChameleonHomeWithDataPresenter(data, title, this)

    override fun initAdapter(contentView: View) {
        super.initAdapter(contentView)
        val list = contentView.findViewById<RecyclerView>(R.id.rvList)
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Every item gets an 8dp bottom gap, and only position 0 also gets an 8dp top gap. For
            // example, items 0 and 1 end up 8dp from the top and 8dp apart.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                val left = DensityUtils.dp2px(activity, 19f)
                val bottom = DensityUtils.dp2px(activity, 8f)

                outRect.bottom = bottom
                if (pos == 0) outRect.top = bottom
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (rootView != null) initBackButton(rootView)
        return rootView
    }

    private fun initBackButton(rootView: View) {
    }

    companion object {
        const val TAG = "AllCatalogsChameleonFragment"
        private const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"
        private const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"

        /**
         * The arguments are attached before the fragment is returned, so the lazy reads later find
         * both keys.
         */
        @JvmStatic
        fun newInstance(title: String, data: PanelPojo): AllCatalogsChameleonFragment {
            val args = Bundle()
            args.putString(KEY_SPECIFIC_TITLE, title)
            args.putSerializable(KEY_SPECIFIC_DATA, data)
            val fragment = AllCatalogsChameleonFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
