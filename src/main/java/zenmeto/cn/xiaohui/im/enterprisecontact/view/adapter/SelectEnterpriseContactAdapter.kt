/*
 * Adapts the enterprise contact list for picking contacts, adding an optional "check all" row and
 * check callbacks on department and member rows. updateList lays out one organization level as
 * rows, and the bind callbacks push each check change to selectContactDataChangedInterface. After
 * each change, updateBranchCheckStatus recounts the parent branch's children, and the whole list
 * is redrawn. The check-all holder derives its own state from the shown branches, and on click it
 * cascades the new state down every subtree before reporting the affected users.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchCheckAll
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchEmptyBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchPathBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactTypeInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.ISelectContactDataChangedInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentBranchViewHolder
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentChildMemberViewHolder
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * isMultiSelect decides whether updateList adds a check-all row; it is also passed to each row
 * holder.
 */
class SelectEnterpriseContactAdapter(activity: Activity?, var isMultiSelect: Boolean = true) : EnterpriseContactListAdapter(activity) {
    /**
     * Holds the state last computed by CheckAllViewHolder.bindData or set by its click.
     */
    public var isCheckAll = false
    var selectContactDataChangedInterface: ISelectContactDataChangedInterface? = null

    /**
     * 获取选中的员工信息
     * */
    var preCheckMap = HashMap<Int, BranchUser>()

    var searchKeyWord = ""
    /**
     * Read once when the adapter is created, so a skin change afterwards does not reach rows bound
     * later.
     */
    private val themeColor = SkinService.getSkinEntity().titleBarColor

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 1028 is the check-all row; every other view type is left to the base adapter.
        if (viewType == 1028) {
            return CheckAllViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_contact_check_all, parent, false))
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }

    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1028 -> {
                if (holder is CheckAllViewHolder) {
                    holder.bindData()
                }
            }
            1024 -> {
                if (holder is DepartmentBranchViewHolder) {
                    holder.bindData(dataList[position] as BranchOrganization, true, isMultiSelect, getClickEnterpriseListener(), { bo, isCheck ->
                        selectContactDataChangedInterface?.onSelectedBranchChanged(bo, isCheck)
                        bo.parent?.let { updateBranchCheckStatus(it, isCheck) }
                        notifyDataSetChanged()
                    })
                }
            }
            1025 -> {
                if (holder is DepartmentChildMemberViewHolder) {
                    holder.bindData(dataList[position] as BranchUser, true, isMultiSelect, getClickUserListener(), { bo, isCheck ->
                        selectContactDataChangedInterface?.onSelectedUserChanged(bo, isCheck)
                        bo.parent?.let { updateBranchCheckStatus(it, isCheck) }
                        notifyDataSetChanged()
                    }, currentUser, currentUser.isUserHeadShape, searchKeyWord, themeColor)
                }
            }
            else -> {
                // Row types without selection behaviour keep the base adapter's binding.
                super.onBindViewHolderSafe(holder, position)
            }
        }
    }

    /**
     * A null organization leaves the current rows untouched. Example: with branches and users in
     * multi-select, rows are [check-all, branches…, path, users…]. With only users they are
     * [check-all, path, users…]. With neither they are [path, empty].
     */
    override fun updateList(bo: BranchOrganization?) {
        bo?.let {
            dataList.clear()
            val childBranch = bo.childBranch
            val childUser = bo.childUser
            if (!childBranch.isNullOrEmpty()) {
                if (isMultiSelect) dataList.add(BranchCheckAll())
                dataList.addAll(childBranch)
            }
            if (!childUser.isNullOrEmpty()) {
                // Adds the check-all row here only when no branch rows already added one, so at
                // most one appears.
                if (childBranch.isNullOrEmpty() && isMultiSelect) dataList.add(BranchCheckAll())
                dataList.add(BranchPathBo())
                dataList.addAll(childUser)
            }
            if (childBranch.isNullOrEmpty()) {
                if (childUser.isNullOrEmpty()) {
                    dataList.add(BranchPathBo())
                    dataList.add(BranchEmptyBo())
                }
            }

            notifyDataSetChanged()
        }
    }

    /**
     * Replaces rows verbatim and adds no check-all, path or empty row.
     */
    fun updateList(branchList: ArrayList<ContactTypeInterface>) {
        dataList.clear()
        dataList.addAll(branchList)
        notifyDataSetChanged()
    }

    /**
     * 更新部门选中状态
     * */
    internal fun updateBranchCheckStatus(branch: BranchOrganization, isCheck: Boolean) {

        var checkSize = 0
        var unableCheckSize = 0

        branch.children?.forEach {
            if (it.isChecked) {
                checkSize++
            }
            if (it.isNotAbleCheck) {
                unableCheckSize++
            }

        }

        branch.checkedNum = checkSize
        branch.notAbleCheckNum = unableCheckSize

        branch.isChecked = if (branch.children.isEmpty()) {
            isCheck
        } else {
            if (branch.children.size == checkSize + unableCheckSize) {
                true
            } else {
                false
            }
        }
    }


    /**
     * The check-all state comes from the rows currently in dataList, so it is rebuilt on every
     * bind.
     */
    inner class CheckAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            var checkSize = 0
            var unableCheckSize = 0
            // Only BranchOrganization rows take part; check-all, path and empty rows are skipped.
            val destination = dataList.filterIsInstance<BranchOrganization>()
            destination.forEach {
                if (it.isChecked) {
                    checkSize++
                } else {
                    if (it.isBranch) {
                        // An unchecked branch whose checked plus uncheckable children cover all of
                        // its non-zero children still counts as checked.
                        if (it.checkedNum + it.notAbleCheckNum == it.children.size && it.children.size > 0) {
                            checkSize++
                        }
                    }
                }
                if (it.isNotAbleCheck) {
                    unableCheckSize++
                }
            }

            // An empty destination never shows as all checked.
            isCheckAll = if (checkSize + unableCheckSize == destination.size) {
                destination.isNotEmpty()
            } else {
                false
            }

            val cbCheck = itemView.findViewById<CheckBox>(R.id.cbCheck)
            cbCheck.isChecked = isCheckAll

            itemView.clickWithTrigger {
                isCheckAll = !isCheckAll
                // Users that are not checkable are always left unchecked, even when checking all.
                destination.forEach {
                    if (it is BranchUser) {
                        it.isChecked = isCheckAll && !it.isNotAbleCheck
                    } else {
                        // Children are set first so that updateBranchCheckStatus counts the new
                        // child states.
                        handleCheckBranchData(it, isCheckAll)
                        updateBranchCheckStatus(it, isCheckAll)
                    }
                    it.parent?.let { parentBranch ->
                        updateBranchCheckStatus(parentBranch, isCheckAll)
                    }
                }

                //收集所有可选中的用户
                selectContactDataChangedInterface?.checkAll(convertDataListToRealBranchUser(destination), isCheckAll)

                notifyDataSetChanged()

            }
        }


        /**
         * Walks depth-first and recounts each nested branch after its own children are set, so
         * counts settle bottom-up.
         */
        internal fun handleCheckBranchData(branch: BranchOrganization, isCheck: Boolean) {
            branch.children?.forEach {
                if (it.isBranch) {
                    handleCheckBranchData(it, isCheck)
                    updateBranchCheckStatus(it, isCheck)
                } else {
                    it.isChecked = isCheck && !it.isNotAbleCheck
                }
            }
        }

        internal fun convertDataListToRealBranchUser(dataList: List<BranchOrganization>): List<BranchUser> {
            val newList = arrayListOf<BranchUser>()

            // Top-level entries are filtered by isNotAbleCheck here; getBranchAllUser adds every
            // checkable leaf user below a branch.
            dataList.filter { !it.isNotAbleCheck }.forEach {
                if (it.isBranch) {
                    getBranchAllUser(it, newList)
                } else {
                    newList.add(it as BranchUser)
                }
            }

            return newList
        }

        /**
         * Descends into nested branches whatever their own isNotAbleCheck flag is, adding leaf
         * users in tree order.
         */
        private fun getBranchAllUser(branch: BranchOrganization, userList: ArrayList<BranchUser>) {
            branch.children?.forEach {
                if (it.isBranch) {
                    getBranchAllUser(it, userList)
                } else if (!it.isNotAbleCheck) {
                    userList.add(it as BranchUser)
                }
            }
        }
    }


}
