/*
 * Extends the enterprise contact list so entries can be picked, singly or in multiples, and passes
 * each selection change from the adapter on to an optional outside listener. Searches go through
 * the presenter, and its success callback refreshes the adapter with the matched organization and
 * the stored keyword. updateCheckStatus walks the organization tree recursively. It syncs user
 * check flags with a given set and recomputes branch counts and flags from the leaves up, then
 * redraws the current branch.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.SelectContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.ISelectContactDataChangedInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.SelectEnterpriseContactAdapter

open class SelectEnterpriseContactListFragment(var isMultiSelected: Boolean = true,var selectContactDataChangedInterface: ISelectContactDataChangedInterface? = null) :
    EnterpriseContactListFragment(), ContactBookProtocol.SelectContactSearchView {

    override fun initPresenter(): ContactBookProtocol.Presenter =
        SelectContactBookPresenter(this)

    override fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder> =
        SelectEnterpriseContactAdapter(activity,isMultiSelected)


    /**
     * A clicked branch is passed to setCurrent and then subLevel. Each selection callback from the
     * adapter is forwarded to the outside listener and is dropped when that listener is null.
     */
    override fun initEvent() {
        (adapter as SelectEnterpriseContactAdapter).setClickEnterpriseListener {
            setCurrent(it)
            subLevel(it)
        }
        (adapter as SelectEnterpriseContactAdapter).selectContactDataChangedInterface = (object : ISelectContactDataChangedInterface{
            override fun onSelectedUserChanged(user: BranchUser, isCheck: Boolean) {
                selectContactDataChangedInterface?.onSelectedUserChanged(user,isCheck)
            }

            override fun onSelectedBranchChanged(branch: BranchOrganization, isCheck: Boolean) {
                selectContactDataChangedInterface?.onSelectedBranchChanged(branch,isCheck)
            }

            override fun checkAll(contactList: List<BranchUser>, isCheck: Boolean) {
                selectContactDataChangedInterface?.checkAll(contactList,isCheck)
            }

        })
    }

    /**
     * Holds the latest search keyword so that onSearchEnterpriseSuccess can give it to the adapter
     * once the results arrive.
     */
    private var searchKeyWord = ""
    override fun onSearch(keyword: String) {
        searchKeyWord = keyword
        (presenter as SelectContactBookPresenter).searchEnterpriseContact(keyword)
    }

    /**
     * Clearing the adapter's keyword and redisplaying currentOrganization leaves search mode and
     * shows the browsed branch again.
     */
    override fun onResetSearchStatus() {
        val selectEnterpriseContactAdapter = adapter as SelectEnterpriseContactAdapter
        selectEnterpriseContactAdapter.searchKeyWord = ""
        selectEnterpriseContactAdapter.updateList(currentOrganization)
    }

    override fun onSearchEnterpriseSuccess(branchOrganization: BranchOrganization) {
        val selectEnterpriseContactAdapter = adapter as SelectEnterpriseContactAdapter
        selectEnterpriseContactAdapter.searchKeyWord = searchKeyWord

        selectEnterpriseContactAdapter.updateList(branchOrganization)
    }

    override fun onSearchAllContactSuccess(branchUser: List<BranchUser>) {

    }

    override fun onSearchFail(errorMsg: String) {

    }


    /**
     * 更新组织架构的选中状态
     */
    open fun updateCheckStatus(selectedUserList: HashSet<BranchUser>) {
        // Both the root and the current organization are walked, so check flags are synced from
        // each of them before the current branch is redrawn.
        handleBranchChildrenSelectStatus(rootOrganization,selectedUserList)
        handleBranchChildrenSelectStatus(currentOrganization,selectedUserList)
        (adapter as SelectEnterpriseContactAdapter).updateList(currentOrganization)

    }



    /**
     * 遍历整个树，找到哪些需要置选中
     */
    private fun handleBranchChildrenSelectStatus(branchOrganization: BranchOrganization?,selectedUserList: HashSet<BranchUser>) {
        branchOrganization?.children?.forEach {
            if (it.isBranch) {
                // Children are processed before updateBranchCheckStatus runs, so a branch's counts
                // reflect descendants that are already updated. Swapping the two calls would count
                // stale flags.
                handleBranchChildrenSelectStatus(it,selectedUserList)
                updateBranchCheckStatus(it)
            }else{   //是用户的时候
                // A user in the set is checked only when checkable. A user outside the set is
                // unchecked.
                if(selectedUserList.contains(it)){
                    //当用户已经在列表中，自己和上级都需要选中状态
                    it.isChecked = !(it.isNotAbleCheck)
                }else{
                    //当用户不在列表中，自己和上级如果有选中状态则需要取消
                    if(it.isChecked) {
                       it.isChecked = false
                    }
                }
            }
        }
    }
    /**
     * Counts the checked and the uncheckable direct children. The branch is checked when every
     * child is one or the other. For example, 5 children with 3 checked and 2 uncheckable gives
     * checked, but 3 checked and 1 uncheckable does not. An empty child list also gives checked,
     * since 0 equals 0 + 0.
     */
    private fun updateBranchCheckStatus(branch: BranchOrganization) {
        var checkSize = 0
        var unableCheckSize = 0
        branch.children?.forEach {
            if(it.isChecked){
                checkSize++
            }
            if(it.isNotAbleCheck){
                unableCheckSize++
            }
        }
        branch.setCheckedNum(checkSize)
        branch.setNotAbleCheckNum(unableCheckSize)
        branch.isChecked = branch.children.size == (checkSize + unableCheckSize)
    }
}
