/*
 * Lists history material items in a two-column grid inside a switcher dialog and lets the user
 * show one in the main video window. initData asks SwitchProjectShowHistoryPresenter to load data.
 * As the protocol View, the fragment shows the list or an empty placeholder in showData, confirms
 * with an alert before presenter.sendShare, and closes the hosting dialog in dismissDialog.
 * rootView and the adapter exist only after onCreateView, so these callbacks need the view to be
 * built first.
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

import java.io.Serializable

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.ProjectShowHistorySwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryProtocol

/**
 * dialogView is used only by dismissDialog, which closes the hosting dialog; a fragment that Android
 * makes again (without arguments) closes the dialog that holds it.
 */
class SwitchProjectShowHistoryFragment(
    private val dialogView: DialogView? = null
) : AbstractXiaoHuiMvpFragment<SwitchProjectShowHistoryProtocol.Presenter>(),
    SwitchProjectShowHistoryProtocol.View {
    private lateinit var adapter: ProjectShowHistorySwitcherAdapter
    /**
     * This is assigned in onCreateView; showData reads it, so calling showData earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    private var isVisibleToUser = false

    override fun initPresenter(): SwitchProjectShowHistoryProtocol.Presenter {
        return SwitchProjectShowHistoryPresenter(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun initData() {
        presenter.loadData()
    }

    /**
     * Items are plain Serializable values; how each one is drawn is left to the adapter.
     */
    override fun showData(list: List<Serializable>) {
        // An empty list only swaps visibility, leaving the adapter's earlier items in place but
        // hidden.
        if (CommonUtils.isListEmpty(list)) {
            rootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
        } else {
            rootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
            adapter.setList(list)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        rootView = inflater.inflate(R.layout.fragment_switch_project_screen, container, false)
        // The adapter takes the presenter and this fragment, so the presenter has to exist by the
        // time the view is created.
        adapter = ProjectShowHistorySwitcherAdapter(presenter, this)
        rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(context, 2)
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        return rootView
    }

    /**
     * When there is no dialogView, as after recreation through the no-argument constructor, the
     * parent fragment must implement DialogView, or the cast throws.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as DialogView).dismissDialog()
    }

    override fun showAlertDialog() {
        AlertsDialog.newInstance(getIContext(), "切换历史素材窗口", "您是否立即将该历史素材显示在主视频窗口")
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        // sendShare runs before the alert closes; the left button gets no listener
                        // here.
                        presenter.sendShare()
                        alertsDialog.dismiss()
                    }
                }).show()
    }

    companion object {
        @JvmStatic
        fun newInstance(dialogView: DialogView): SwitchProjectShowHistoryFragment {
            // Passing the hosting DialogView here means dismissDialog does not fall back to the
            // parent fragment.
            return SwitchProjectShowHistoryFragment(dialogView)
        }
    }
}
