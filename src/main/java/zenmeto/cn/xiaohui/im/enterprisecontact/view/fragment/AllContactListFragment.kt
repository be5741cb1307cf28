/*
 * Shows the full contact list in a RecyclerView with dividers and a letter bubble view for jumping
 * through it. initData asks the presenter for the list only until one non-empty load has arrived.
 * onRefresh fetches from the network and sets isRefresh, so the next result replaces what is
 * shown. onLoadSuccess and onLoadFail both clear isRefresh and call the base finishRefresh, which
 * stops the parent's refresh indicator if a refresh was started.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_all_contact_list.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AllContactListAdapter

open class AllContactListFragment : BaseContactListFragment(), EnterpriseContactSubInterface, ContactBookProtocol.AllContactModeView {

    private val layoutManager by lazy { LinearLayoutManager(activity) }
    private var isRefresh = false
    /**
     * True after a non-empty load. While it is true, initData skips loading and only refresh
     * results reach the adapter.
     */
    protected var isInitAllContact = false

    override fun getLayoutId() = R.layout.fragment_all_contact_list

    override fun initPresenter(): ContactBookProtocol.Presenter = ContactBookPresenter(this)

    override fun initView(view: View) {
        initUserContactList()
        initEvent()
    }

    open fun initEvent(){

    }

    override fun onRefresh() {
        isRefresh = true
        presenter.getAllContactListFromNet()
    }

    override fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder> {
        return AllContactListAdapter(activity!!)
    }

    override fun initData() {
        if (!isInitAllContact)
            presenter.getAllContactList()
    }

    private fun initUserContactList() {
        // The layout manager must be set before the divider reads its orientation and the adapter
        // is attached.
        rvContactList.layoutManager = layoutManager

        val dividerItemDecorationContact = DividerItemDecoration(activity, layoutManager.orientation).apply {

            setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        }
        rvContactList.addItemDecoration(dividerItemDecorationContact)
        rvContactList.adapter = adapter

        // Inside ContactWrapperFragment, the pull-to-refresh layout is the parent's root view, so
        // the parent's view must already exist here.
        if (parentFragment is ContactWrapperFragment) {
            // The bubble view drives the parent's refresh layout together with this list
            (parentFragment as ContactWrapperFragment)
                .run {
                    this@AllContactListFragment.letterBubbleView.bindRecyclerView(this.view!!.findViewById<SmartRefreshLayout>(R.id.refresh), this@AllContactListFragment.rvContactList)
                }
        } else {
            letterBubbleView.bindRecyclerView(rvContactList)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onLoadSuccess(allContactList: List<BranchUser>) {
        // For example, the first load of 5 users is shown. A later load without a refresh is
        // ignored, and an empty list never clears rows already shown.
        if (allContactList.isNotEmpty() && (!isInitAllContact || isRefresh)) {
            (adapter as AllContactListAdapter).updateList(allContactList)
        }
        // An empty result resets the flag so the next initData loads again.
        isInitAllContact = !allContactList.isEmpty()
        isRefresh = false
        finishRefresh()
    }

    override fun onLoadFail(errorMsg: String) {
        // Clearing the flag after a failure lets initData retry.
        isInitAllContact = false
        isRefresh = false
        finishRefresh()
    }

    override fun onModeSwitch(isEnterprise: Boolean) {
        if (isEnterprise)
            return
    }

    override fun reloadDataFromResume() {

    }


}
