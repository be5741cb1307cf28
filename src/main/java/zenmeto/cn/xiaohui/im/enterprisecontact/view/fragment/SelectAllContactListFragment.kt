/*
 * Lets a user pick contacts from the full enterprise contact list, checking rows found in a
 * selected set and passing every check change on to an optional listener. Loaded contacts are kept
 * in originDataList and handed to the presenter's search cache. A non-empty keyword makes the list
 * show presenter search results, which are kept in searchDataList. Searches run only after
 * isInitAllContact is true, so a keyword typed before loading is replayed from onLoadSuccess.
 * Outside selection changes arrive through updateCheckStatus, and clearing the keyword restores
 * the full list through updateCheckStatusFromSearch.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.SelectContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.ISelectContactDataChangedInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.SelectAllContactUserAdapter

open class SelectAllContactListFragment(var isMultiSelected: Boolean = true, var selectContactDataChangedInterface: ISelectContactDataChangedInterface? = null) : AllContactListFragment(), ContactBookProtocol.SelectContactSearchView {

    override fun initPresenter(): ContactBookProtocol.Presenter {
        return  SelectContactBookPresenter(this)
    }

    private var isSelectedInSearchMode:Boolean = false

    /**
     * Holds the same HashSet object as SelectContactWrapperFragment.selectedUserList, not a copy;
     * updateCheckStatus swaps in a new set if it is called before contacts load.
     */
    private var selectedUserList: HashSet<BranchUser> = SelectContactWrapperFragment.selectedUserList
    private var searchKeyWord = ""
    private var originDataList = ArrayList<BranchUser>()
    private var searchDataList = ArrayList<BranchUser>()


    override fun createAdapter(): RecyclerAdapterSafe<RecyclerView.ViewHolder> {
        return SelectAllContactUserAdapter(activity,isMultiSelected)
    }

    override fun initEvent() {
        (adapter as SelectAllContactUserAdapter).selectContactDataChangedInterface = (object : ISelectContactDataChangedInterface {
            override fun onSelectedUserChanged(user: BranchUser, isCheck: Boolean) {
                // Becomes true only when the change happened while a keyword was active.
                isSelectedInSearchMode = !TextUtils.isEmpty(searchKeyWord)
                selectContactDataChangedInterface?.onSelectedUserChanged(user, isCheck)
            }

            override fun onSelectedBranchChanged(branch: BranchOrganization, isCheck: Boolean) {
                selectContactDataChangedInterface?.onSelectedBranchChanged(branch, isCheck)
            }

            override fun checkAll(contactList: List<BranchUser>, isCheck: Boolean) {
                selectContactDataChangedInterface?.checkAll(contactList, isCheck)
            }
        })

    }

    override fun onLoadSuccess(allContactList: List<BranchUser>) {
        // Only contacts in the selected set are touched; the rest keep whatever isChecked they
        // arrived with.
        allContactList.filter {
            selectedUserList.contains(it)
        }.forEach {
            // A selected contact marked isNotAbleCheck ends up unchecked, so it never shows as
            // checked.
            it.isChecked = !it.isNotAbleCheck
        }

        originDataList.clear()
        originDataList.addAll(allContactList)

        // A keyword entered before loading finished is run here, because onSearch skipped the
        // search then.
        if (searchKeyWord.isNotEmpty()) {
            // With a keyword still pending, the search results are shown instead of the full list.
            // An empty load leaves isInitAllContact false, so later searches keep waiting.
            isInitAllContact = allContactList.isNotEmpty()
            (presenter as ContactBookProtocol.SelectContactPresenter).searchAllContact(searchKeyWord)
        } else {
            (adapter as SelectAllContactUserAdapter).searchKeyWord = searchKeyWord
            super.onLoadSuccess(allContactList)
        }
        (presenter as ContactBookProtocol.SelectContactPresenter).updateSearchAllContactCache(originDataList)
    }

    override fun onSearch(keyword: String) {
        // The keyword is stored even when no search runs, so onLoadSuccess can replay it later.
        searchKeyWord = keyword
        if (isInitAllContact) {
            (presenter as SelectContactBookPresenter).searchAllContact(keyword)
        }

    }

    override fun onResetSearchStatus() {
        // Clearing the keyword first means updateCheckStatusFromSearch gives the adapter an empty
        // keyword.
        searchKeyWord = ""
        if (isInitAllContact) {
            updateCheckStatusFromSearch(selectedUserList)
        }
    }

    override fun onSearchEnterpriseSuccess(branchOrganization: BranchOrganization) {

    }

    /**
     * Results get the same marking rule as a load, so a selected contact shows as checked in
     * search results.
     */
    override fun onSearchAllContactSuccess(branchUser: List<BranchUser>) {
        // Clearing first makes each result set replace the last one instead of piling up.
        searchDataList.clear()
        branchUser.filter {
            selectedUserList.contains(it)
        }.forEach {
            it.isChecked = !it.isNotAbleCheck
        }

        searchDataList.addAll(branchUser)
        (adapter as SelectAllContactUserAdapter).searchKeyWord = searchKeyWord
        (adapter as SelectAllContactUserAdapter).updateList(searchDataList)
    }

    override fun onSearchFail(errorMsg: String) {
    }

    /**
     * Selected contacts become checked unless isNotAbleCheck; unselected ones that were checked
     * are cleared. For example, with the set {A}, where A and B were both checked, A stays checked
     * and B becomes unchecked.
     */
    open fun updateCheckStatus(selectedUserList: HashSet<BranchUser>) {
        if (isInitAllContact) {
            // The copy holds the same contact objects, so changing a flag here also changes the
            // contacts in originDataList.
            val muteAndSetManagerList = ArrayList(originDataList).apply {
                forEach { contact ->
                    if (selectedUserList.contains(contact)) {
                        contact.isChecked = !contact.isNotAbleCheck
                    } else if (contact.isChecked) {
                        contact.isChecked = false
                    }
                }
            }
            // originDataList and the presenter's search cache keep the whole list with the new
            // check states, so later searches and resets see them; a search's rows stay shown.
            originDataList.clear()
            originDataList.addAll(muteAndSetManagerList)
            (adapter as SelectAllContactUserAdapter).updateList(if (searchKeyWord.isEmpty()) muteAndSetManagerList else searchDataList)
            (presenter as ContactBookProtocol.SelectContactPresenter).updateSearchAllContactCache(muteAndSetManagerList)
        }else{
            // contacts not loaded yet: keep the selection until they arrive
            this.selectedUserList = selectedUserList
        }
    }

    /**
     * Uses the same marking rule as updateCheckStatus, but it always shows the full list and runs
     * with no isInitAllContact check of its own.
     */
    open fun updateCheckStatusFromSearch(selectedUserList: HashSet<BranchUser>) {
        originDataList.forEach { contact ->
            if (selectedUserList.contains(contact)) {
                contact.isChecked = !contact.isNotAbleCheck
            } else if (contact.isChecked) {
                contact.isChecked = false
            }
        }
        (adapter as SelectAllContactUserAdapter).searchKeyWord = searchKeyWord
        (adapter as SelectAllContactUserAdapter).updateList(originDataList)
        (presenter as ContactBookProtocol.SelectContactPresenter).updateSearchAllContactCache(originDataList)
    }
}
