/*
 * Hosts a contact picker that wraps an enterprise list and an all-contacts list, collects checked
 * users in a set held in the companion object, and shows that set's size in the title. The child
 * lists report checks through onSelectedUserChanged, onSelectedBranchChanged and checkAll. Each of
 * these updates the set and raises isCheckStatusChange, so the next list shown re-applies the
 * check marks. Tapping the title opens a review screen. Tapping complete passes names and
 * nicknames to selectedCallBack and animates the title until the result arrives. The set is
 * emptied on refresh, after an action result and on destroy.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.select_fun.action.ISelectActionProcessListener
import zenmeto.cn.xiaohui.im.enterprisecontact.view.IContactRefreshInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.ISelectContactDataChangedInterface
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SelectContactWrapperFragment : BaseContactWrapperFragment(),
    ISelectContactDataChangedInterface, IContactRefreshInterface, ISelectActionProcessListener {

    /**
     * Defaults to multi-select when the arguments or the key are missing; the value is read once,
     * on first access.
     */
    private val isMultiSelected by lazy { arguments?.getBoolean("IS_MULTI_SELECT", true) ?: true }
    /**
     * Falls back to the default when createInstance stored no text.
     */
    private val loadingText by lazy { arguments?.getString("TOP_LOADING_TEXT") ?: "" }
    /**
     * Snapshot of the selection taken just before the review screen opens, compared with the
     * returned count in onActivityResult.
     */
    private var originSelectedDataTmp = HashSet<BranchUser>()
    /**
     * Set by every selection change; showEnterpriseList and showAllContactList push the selection
     * into their list only while it is true, and switchView clears it after the base switch.
     */
    private var isCheckStatusChange = false
    /**
     * Receives user names, nicknames and a reply function; false from the reply restores the title
     * and stops the loading animation.
     */
    var selectedCallBack: Function3<List<String>, List<String?>, Function1<Boolean, Unit>, Unit>? =
        null
    /**
     * Goes 1, 2, 3, 0 and repeats: each tick increments it and wraps past 3 back to 0.
     */
    private var switchDotCount = 0
    /**
     * Checked on every tick, so turning it off stops the animation at the next run even if a post
     * is still queued.
     */
    var isTopLoadingEnable = true
    /**
     * Reposts itself every 200 ms while enabled and appends switchDotCount dots to loadingText,
     * e.g. "Sending", "Sending.", "Sending..", "Sending...", then "Sending" again.
     */
    private val topLoadingRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isTopLoadingEnable) {
                val switchingTitle = StringBuilder(loadingText)
                if (++switchDotCount > 3) {
                    switchDotCount = 0
                }
                repeat(switchDotCount) {
                    switchingTitle.append(".")
                }
                requireView().findViewById<TextView>(R.id.tvTitle).text = switchingTitle.toString()
                HandlerThreadUtils.runOnUIThreadDelay(this, 200)
            } else {
                HandlerThreadUtils.removeOnUIThread(this)
            }
        }
    }

    /**
     * Read once when the fragment is constructed; its robot name is filtered out of the submitted
     * lists.
     */
    var currentUser: User = UserService.getInstance().currentUser

    companion object {
        /**
         * Routes the review screen's result back to onActivityResult.
         */
        const val SEE_SELECT_REQUEST_CODE = 999

        // 已选择的用户
        var selectedUserList: HashSet<BranchUser> = HashSet()
        fun createMultiSelectInstance(): SelectContactWrapperFragment =
            createInstance(true, "")

        fun createMultiSelectInstance(topLoadingText: String): SelectContactWrapperFragment =
            createInstance(true, topLoadingText)

        fun createSingleSelectInstance(): SelectContactWrapperFragment =
            createInstance(false, "")

        fun createSingleSelectInstance(topLoadingText: String): SelectContactWrapperFragment =
            createInstance(false, topLoadingText)

        /**
         * TOP_LOADING_TEXT is stored only for non-null, non-empty text; IS_MULTI_SELECT is always
         * stored.
         */
        private fun createInstance(
            isMultiSelect: Boolean,
            topLoadingText: String?
        ): SelectContactWrapperFragment =
            SelectContactWrapperFragment().apply {
                val bundle = Bundle().apply {
                    putBoolean("IS_MULTI_SELECT", isMultiSelect)
                    if (topLoadingText.isNullOrEmpty().not()) {
                        putString("TOP_LOADING_TEXT", topLoadingText)
                    }
                }
                arguments = bundle
            }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        requireView().findViewById<TextView>(R.id.tvTitle).apply {
            // The count starts at zero, and tvSubAction is shown as the complete button.
            text = Cxt.getStr(R.string.comselectmember_selected, 0)
        }
        requireView().findViewById<TextView>(R.id.tvSubAction).apply {
            visibility = View.VISIBLE
            text = Cxt.getStr(R.string.complete)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Takes a snapshot of the selection, then opens the review route for a result so
        // onActivityResult can tell whether anything was removed.
        requireView().findViewById<TextView>(R.id.tvTitle).clickWithTrigger(1000) {
            // 已选中人员
            originSelectedDataTmp.clear()
            originSelectedDataTmp.addAll(selectedUserList)
            val card = ARouter.getInstance()
                .build("/enterprise/see_select_contact")
                .withBoolean("isFromCreateGroup", true)
            // LogisticsCenter.completion fills in the card's destination class and extras, which
            // the explicit Intent below needs.
            LogisticsCenter.completion(card)
            val intent = Intent(activity, card.destination)
            intent.putExtras(card.extras)
            startActivityForResult(intent, SEE_SELECT_REQUEST_CODE)
        }
        requireView().findViewById<TextView>(R.id.tvSubAction).clickWithTrigger(1000) {
            // Stays disabled until the reply function runs, so complete cannot be submitted twice
            // at once.
            requireView().findViewById<TextView>(R.id.tvSubAction).isEnabled = false
            // Kept so that a rejected submission can put the count title back.
            val beforeLoadingTitle = requireView().findViewById<TextView>(R.id.tvTitle).text
            isTopLoadingEnable = true
            HandlerThreadUtils.runOnUIThread(topLoadingRunnable)
            // Both lists apply the same filter to the same unchanged set, so the names and
            // nicknames stay aligned by position.
            selectedCallBack?.invoke(
                selectedUserList.filterNot {
                    it.imUserNameAtDomain == currentUser.imRobotNameAtDomain
                }.map { it.imUserName },
                selectedUserList.filterNot { it.imUserNameAtDomain == currentUser.imRobotNameAtDomain }
                    .map {
                        it.nickname
                    }
            ) { isValidate ->
                requireView().findViewById<TextView>(R.id.tvSubAction).isEnabled = true
                // On rejection the animation stops and the old title returns; on acceptance the
                // animation keeps running until onActionSuccess or onActionFailure stops it.
                if (!isValidate) {
                    isTopLoadingEnable = false
                    HandlerThreadUtils.removeOnUIThread(topLoadingRunnable)
                    requireView().findViewById<TextView>(R.id.tvTitle).text = beforeLoadingTitle
                }
            }

        }
    }

    /**
     * Both child lists get the selection mode from the arguments and this fragment as their
     * listener.
     */
    override fun createEnterpriseContactFragment(): EnterpriseContactListFragment =
        SelectEnterpriseContactListFragment(isMultiSelected, this)

    override fun createAllContactFragment(): AllContactListFragment =
        SelectAllContactListFragment(isMultiSelected, this)

    override fun onRefresh() {
        super.onRefresh()
        // Refreshing drops every selection and resets the title count to zero.
        selectedUserList.clear()
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            Cxt.getStr(R.string.comselectmember_selected, selectedUserList.size)
    }

    override fun startRefresh() {
        // Starts the refresh layout's automatic refresh; finishRefresh ends its indicator.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }

    override fun switchView(isEnterpriseList: Boolean) {
        super.switchView(isEnterpriseList)
        // Cleared after the base switch, so changes made later trigger a resync on the next show.
        isCheckStatusChange = false
    }

    override fun showEnterpriseList() {
        super.showEnterpriseList()
        // The cast relies on createEnterpriseContactFragment returning a
        // SelectEnterpriseContactListFragment.
        if (isCheckStatusChange) {
            (enterpriseContactFragment as SelectEnterpriseContactListFragment).updateCheckStatus(
                selectedUserList
            )
        }
    }

    override fun showAllContactList() {
        super.showAllContactList()
        if (isCheckStatusChange) {
            (allContactFragment as SelectAllContactListFragment).updateCheckStatus(
                selectedUserList
            )
        }
    }

    /**
     * Because this is a set, adding a user who is already selected or removing one who is not
     * leaves the count unchanged.
     */
    override fun onSelectedUserChanged(user: BranchUser, isCheck: Boolean) {
        if (isCheck) {
            selectedUserList.add(user)
        } else {
            selectedUserList.remove(user)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            Cxt.getStr(R.string.comselectmember_selected, selectedUserList.size)
        isCheckStatusChange = true
    }

    override fun onSelectedBranchChanged(branch: BranchOrganization, isCheck: Boolean) {
        // Recurses through sub-branches, so checking a branch selects every user under it at any
        // depth.
        handleEnterpriseDataSelected(branch, selectedUserList, isCheck)
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            Cxt.getStr(R.string.comselectmember_selected, selectedUserList.size)
        isCheckStatusChange = true
    }

    /**
     * Used for a list's select-all: the whole list is added or removed in one step.
     */
    override fun checkAll(contactList: List<BranchUser>, isCheck: Boolean) {
        if (isCheck) {
            selectedUserList.addAll(contactList)
        } else {
            selectedUserList.removeAll(contactList)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            Cxt.getStr(R.string.comselectmember_selected, selectedUserList.size)
        isCheckStatusChange = true
    }

    private fun handleEnterpriseDataSelected(
        branch: BranchOrganization,
        selectedBranchUser: HashSet<BranchUser>,
        isCheck: Boolean
    ) {
        // Children with isBranch set recurse; every other child is cast to BranchUser.
        branch.children.forEach { branchChild ->
            if (branchChild.isBranch) {
                handleEnterpriseDataSelected(branchChild, selectedBranchUser, isCheck)
            } else {
                if (isCheck) {
                    selectedBranchUser.add(branchChild as BranchUser)
                } else {
                    selectedBranchUser.remove(branchChild as BranchUser)
                }
            }
        }
    }

    override fun onSearch(keyword: String) {
        // An empty keyword resets both lists instead of searching them.
        if (keyword.isNotEmpty()) {
            (enterpriseContactFragment as ContactBookProtocol.SelectContactSearchView).onSearch(
                keyword
            )
            (allContactFragment as ContactBookProtocol.SelectContactSearchView).onSearch(keyword)
        } else {
            onCloseSearch()
        }
    }

    override fun onClearSearchKeyWord() {
        onCloseSearch()
    }

    override fun onCloseSearch() {
        (enterpriseContactFragment as ContactBookProtocol.SelectContactSearchView).onResetSearchStatus()
        (allContactFragment as ContactBookProtocol.SelectContactSearchView).onResetSearchStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that is not OK leaves the title and the check marks as they are.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            SEE_SELECT_REQUEST_CODE -> {
                // Falls back to the current size when the extra is missing; with null data the
                // result is null, never equals the snapshot size, and so the redraw runs.
                val deleteAfterNum = data?.getIntExtra("deleteAfterNum", selectedUserList.size)
                // Equal counts mean the review screen removed nobody, so the redraw is skipped.
                if (originSelectedDataTmp.size == deleteAfterNum) return
                // The title and both lists are rebuilt from the shared set as it now stands.
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    Cxt.getStr(R.string.comselectmember_selected, selectedUserList.size)
                (enterpriseContactFragment as SelectEnterpriseContactListFragment).updateCheckStatus(
                    selectedUserList
                )
                (allContactFragment as SelectAllContactListFragment).updateCheckStatus(
                    selectedUserList
                )
            }
        }
    }

    /**
     * Stops the animation and empties the shared set so the next pick starts fresh.
     */
    override fun onActionSuccess(msg: String) {
        isTopLoadingEnable = false
        HandlerThreadUtils.removeOnUIThread(topLoadingRunnable)
        selectedUserList.clear()
    }

    /**
     * Same cleanup as on success, so a failed action also drops the selection.
     */
    override fun onActionFailure(errorMsg: String) {
        isTopLoadingEnable = false
        HandlerThreadUtils.removeOnUIThread(topLoadingRunnable)
        selectedUserList.clear()
    }

    override fun onDestroyView() {
        isTopLoadingEnable = false
        // Removed before the base call so that a queued tick does not call requireView after the
        // view is gone.
        HandlerThreadUtils.removeOnUIThread(topLoadingRunnable)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The set lives in the companion object and outlives this instance; clearing it keeps the
        // next picker from starting with old selections.
        selectedUserList.clear()
    }
}
