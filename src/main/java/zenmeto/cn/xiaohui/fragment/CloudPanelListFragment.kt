/*
 * Panel list screen driven by a presenter. reloadDataFromResume and pull-to-refresh both call
 * presenter.loadPanelList, and the presenter answers through onLoadingPanelListSucceed or
 * onLoadingPanelListFailed. Those callbacks replace the adapter's items and switch between the
 * RecyclerView and the empty view. The presenter later pushes single-item updates through the two
 * notifyItemChanged overloads, which forward to the installed adapter helper. The toolbar takes
 * the skin's title-bar color; its more button asks the container to switch layout unless the
 * user's stable-version flag is set, and its add button opens the QR scanner.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_cloud_account_panels.*
import kotlinx.android.synthetic.main.fragment_cloud_account_panels.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.cloudaccount.CloudsHelpActivity
import zenmeto.cn.xiaohui.presenter.CloudPanelListPresenter
import zenmeto.cn.xiaohui.presenter.CloudPanelListProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo

@Deprecated("POWER FACE升级后，不能只兼容云块模块了，要集成千人千面大fragment..")
class CloudPanelListFragment : BaseXiaoHuiMvpFragment<CloudPanelListProtocol.Presenter>(),CloudPanelListProtocol.View{

    companion object {
        /**
         * The listener is kept in a plain field rather than in the arguments bundle.
         */
        fun newInstance(layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener):CloudPanelListFragment{
            return CloudPanelListFragment().apply {
                this.layoutChangeListener = layoutChangeListener
            }
        }
    }

    private var panelListAdapter = PanelListAdapter()
    /**
     * Wrapper returned by panelListAdapter.install() and used as the RecyclerView adapter; it is
     * null until initView runs.
     */
    private var fastAdapter: PanelListAdapterHelper? = null
    private var layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener? = null



    override fun initPresenter(): CloudPanelListProtocol.Presenter {
        return CloudPanelListPresenter(this)
    }

    override fun reloadDataFromResume() {
        presenter.loadPanelList()
    }

    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        // A non-empty result replaces all items and passes the adapter's current items on to the
        // presenter.
        if(data.isNotEmpty()){
            panelListAdapter.clear()
            panelListAdapter.add(data)
            rvList.visibility = View.VISIBLE
            clEmpty.visibility = View.GONE
            presenter.setViewModelList(panelListAdapter.adapterItems)
        }else{
            rvList.visibility = View.GONE
            clEmpty.visibility = View.VISIBLE
        }
    }

    override fun onLoadingPanelListFailed(msg: String) {
        showToastMsg(msg)
        // On failure, rows that are already loaded stay visible; the empty view appears only when
        // nothing has been loaded yet.
        if(panelListAdapter.adapterItemCount == 0){
            rvList.visibility = View.GONE
            clEmpty.visibility = View.VISIBLE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_account_panels
    }

    override fun initView(contentView: View) {
        val skinEntity = SkinService.getSkinEntity()
        val titleBarColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        contentView.findViewById<Toolbar>(R.id.toolbar).background = ColorDrawable(titleBarColor)
        contentView.findViewById<LinearLayout>(R.id.toolbar_more).setOnClickListener {
            // With the stable-version flag set, tapping this button does nothing.
            if(!isStableVersion()) {
                layoutChangeListener?.onChanged()
            }
        }
        contentView.findViewById<View>(R.id.toolbar_add).setOnClickListener { openScanQrCodeActivity() }
        // install() must run before the adapter is set on the list and before any
        // notifyItemChanged call can reach it.
        fastAdapter = panelListAdapter.install()
        contentView.rvList.layoutManager = LinearLayoutManager(activity)
        contentView.rvList.adapter = fastAdapter
        // With no item animator, notifyItemChanged updates redraw rows without change animations.
        contentView.rvList.itemAnimator = null

        contentView.vRefreshLayout.setOnRefreshListener { presenter.loadPanelList() }
    }

    override fun initData() {

    }

    override fun showLoading(loadingMsg: String) {
        // The loading overlay appears only while the list is empty; a refresh over existing rows
        // shows only the pull-to-refresh indicator.
        if (panelListAdapter.adapterItemCount <= 0) {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // The safe call skips this when the synthetic view lookup finds no layout.
        vRefreshLayout?.finishRefresh()
    }

    private fun isStableVersion():Boolean{
        return UserService.getInstance().currentUser.isSalableVersionEnable
    }

    private fun showMenuItems(view: View) {
        // activity!! throws if the fragment is not attached to an activity.
        val menu = PopupMenu(activity!!, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
        val m = menu.menu
        setMenuIconVisible(m)
        // All items share id 0 and order 0, so each is told apart only by its own click listener.
        var menuItem = m.add(Menu.NONE, 0, 0, getString(R.string.clouder_menu_scan))
        menuItem.setIcon(R.drawable.toolbar_menu_qr_scan)
        menuItem.setOnMenuItemClickListener {
            openScanQrCodeActivity()
            true
        }
        // The layout-switch entry is added only when the stable-version flag is off, which matches
        // the toolbar button's check.
        if(!isStableVersion()){
            menuItem = m.add(Menu.NONE, 0, 0, "切换布局")
            menuItem.setIcon(R.drawable.icon_menu_toggle_layout)
            menuItem.setOnMenuItemClickListener {
                layoutChangeListener?.onChanged()
                true
            }
        }
        menuItem = m.add(Menu.NONE, 0, 0, getString(R.string.clouder_menu_help))
        menuItem.setIcon(R.drawable.icon_menu_new_help2)
        menuItem.setOnMenuItemClickListener {
            startActivity(Intent(activity, CloudsHelpActivity::class.java))
            true
        }
        menu.show()
    }

    override fun notifyItemChanged(position: Int) {
        // Does nothing before initView has created fastAdapter.
        fastAdapter?.notifyItemChanged(position)
    }
    override fun notifyItemChanged(position: Int, payload:Any) {
        fastAdapter?.notifyItemChanged(position,payload)
    }

}
