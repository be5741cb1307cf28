/*
 * Shows switchable desktops in a two-column grid. After the user confirms, it asks the presenter
 * to share the chosen desktop and closes the hosting dialog through DialogView. onCreateView
 * inflates the layout and builds the adapter around the presenter and this view. The presenter's
 * results arrive in showData, which switches between the grid and an empty-state layout.
 * showAlertDialog is the confirmation step that sends the share request.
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
import kotlin.jvm.JvmStatic
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.DesktopSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopProtocol

class SwitchDesktop2PresentFragment(private val dialogView: DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchDesktopPresenter>(),
    SwitchDesktopProtocol.View {
    private lateinit var desktopSwitcherAdapter: DesktopSwitcherAdapter
    private var isVisibleToUser: Boolean = false

    override fun initPresenter(): SwitchDesktopPresenter = SwitchDesktopPresenter(this)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun showData(list: MutableList<DesktopSwitcherInfo?>) {
        // An empty list hides the grid and shows the empty layout; otherwise the reverse.
        if (CommonUtils.isListEmpty(list)) {
            rootView.findViewById<RecyclerView>(R.id.rvDesktopList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
        } else {
            rootView.findViewById<RecyclerView>(R.id.rvDesktopList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
            // Null entries are dropped before the adapter sees them, so [a, null, b] shows two
            // cells.
            desktopSwitcherAdapter.setList(list.filterNotNull())
            // The adapter is attached here, once data exists, and reattached on every non-empty
            // load.
            view!!.findViewById<RecyclerView>(R.id.rvDesktopList).adapter = desktopSwitcherAdapter
            desktopSwitcherAdapter.notifyDataSetChanged()
        }
    }
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_switch_desktop_view, container, false)
        desktopSwitcherAdapter = DesktopSwitcherAdapter(presenter, this)
        // A span count of 2 lays the desktops out two per row.
        rootView.findViewById<RecyclerView>(R.id.rvDesktopList).layoutManager = GridLayoutManager(context, 2)
        return rootView
    }

    /**
     * Closing is delegated to the host dialog passed in at construction, or, in a fragment that
     * Android makes again without it, to the dialog that holds it.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as DialogView).dismissDialog()
    }

    override fun showAlertDialog() {
        // Only the right button gets a listener. It sends the share-desktop request first and then
        // dismisses the alert.
        AlertsDialog.newInstance(getIContext(), "切换视频窗口", "您是否立即将该桌面显示在主视频窗口").setRightListener(object : AlertsDialog.CallbackListener {
            override fun callback(alertsDialog: AlertsDialog) {
                presenter.sendShareDesktop()
                alertsDialog.dismiss()
            }
        }).show()
    }

    companion object {
        @JvmStatic
        fun newInstance(dialogView: DialogView): SwitchDesktop2PresentFragment = SwitchDesktop2PresentFragment(dialogView)
    }
}
