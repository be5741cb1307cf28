/*
 * Shows a two-column grid of space files that the presenter loads, and swaps to an empty-state
 * layout when the list is empty. The presenter calls back into this view through
 * SwitchSpaceFileProtocol.View to show data, ask for confirmation and close the surrounding
 * dialog. onCreateView must run before showData, because showData uses the lateinit rootView and
 * adapter set up there. Confirming the alert is the only path here to presenter.sendShareFile.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.SpaceFileSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFilePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFileProtocol

/**
 * dialogView may be null when the no-argument constructor is used, and dismissDialog then falls
 * back to the parent fragment.
 */
class SwitchSpaceFile2PresentFragment(private val dialogView: DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchSpaceFilePresenter>(), SwitchSpaceFileProtocol.View {

    companion object{
        /**
         * Always passes a non-null dialogView, so dismissDialog never needs the parent-fragment
         * fallback.
         */
        @JvmStatic
        fun newInstance(dialogView: DialogView): SwitchSpaceFile2PresentFragment {
            return SwitchSpaceFile2PresentFragment(dialogView)
        }
    }

    private var isVisibleToUser: Boolean = false
    lateinit var rootView: View
    private lateinit var spaceFileSwitcherAdapter: SpaceFileSwitcherAdapter
    override fun initPresenter(): SwitchSpaceFilePresenter = SwitchSpaceFilePresenter(this)

    override fun initData() {
        presenter.loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
      super.setUserVisibleHint(isVisibleToUser)
      this.isVisibleToUser = isVisibleToUser
    }



    /**
     * The share runs only from the right button's callback, and the dialog closes after
     * sendShareFile is called.
     */
    override fun showAlertDialog() {
        AlertsDialog.newInstance(
            getIContext(),
            "切换视频窗口",
            "您是否立即将该空间显示在主视频窗口"
        ).setRightListener(object : AlertsDialog.CallbackListener {
            override fun callback(alertsDialog: AlertsDialog) {
                presenter.sendShareFile()
                alertsDialog.dismiss()
            }
        }).show()
    }

    override fun showData(list: List<SpaceFileSwitcherInfo>) {
        // An empty list hides the grid and shows ll_switch_empty; a non-empty list does the
        // reverse and refills the adapter.
        if (CommonUtils.isListEmpty(list)){
            rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
        } else{
            rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
            spaceFileSwitcherAdapter.setList(list)
            // The adapter is attached again on every non-empty update, and the view is looked up
            // through view rather than rootView.
            view!!.findViewById<RecyclerView>(R.id.rvSpaceFileList).adapter = this.spaceFileSwitcherAdapter
            spaceFileSwitcherAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_switch_space_file_view, container, false)
        // The adapter gets the presenter and this fragment, so it must be built after
        // initPresenter has supplied presenter.
        spaceFileSwitcherAdapter = SpaceFileSwitcherAdapter(presenter, this)
        // The grid always lays items out two per row.
        rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).layoutManager = GridLayoutManager(context, 2)
        return rootView
    }

    /**
     * A non-null dialogView wins; otherwise the parent fragment is cast to DialogView, and the
     * cast throws if the parent is missing or of another type.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as DialogView).dismissDialog()
    }




}
