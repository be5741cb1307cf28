/*
 * Lists departments as rows with a checkbox. Changing the checkbox checks or unchecks that
 * department and its whole subtree, redraws the row, and reports the department's num and
 * resulting check state to calculateListener. dataList is assigned from outside and read by
 * position, and assigning it does not refresh the view. Selection state lives in the
 * BranchOrganization objects themselves, so changes made by handleChildAllSelect are still there
 * when rows are rebound.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.DepartmentBranchViewHolder

class DepartmentListAdapter(var isEnableCheck: Boolean = true) : RecyclerAdapterSafe<DepartmentBranchViewHolder>() {
    var calculateListener: ((Int, Boolean) -> Unit)? = null
    var dataList: List<BranchOrganization> = emptyList()
    var checkChangeListener: ((organization: BranchOrganization, isChecked: Boolean) -> Unit)? = null
    var clickListener: ((organization: BranchOrganization) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentBranchViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_department_list, parent, false)
        return DepartmentBranchViewHolder(itemView)
    }

    override fun onBindViewHolderSafe(holder: DepartmentBranchViewHolder, position: Int) {
        val branchOrganization = dataList[position]
        branchOrganization?.apply {
            // The wrapper runs the subtree update, the row redraw and the recalculation in that
            // order. calculateListener therefore sees the already changed isChecked.
            holder.bindData(this, isEnableCheck, clickListener, checkChangeListener = { organizationBO: BranchOrganization, isCheck: Boolean ->
                handleChildAllSelect(organizationBO, isCheck)//全选所有子层级
                notifyItemChanged(position)
                //重新计算
                calculateListener?.invoke(organizationBO.num, organizationBO.isChecked)
            })
        }

    }

    /**
     * 递归选择所有子层级
     */
    private fun handleChildAllSelect(organization: BranchOrganization, isChecked: Boolean) {
        // An organization's checkedNum is num when checked and 0 when not. One marked
        // isNotAbleCheck keeps the state its parent's loop gave it.
        if (!organization.isNotAbleCheck) {
            organization.isChecked = isChecked
            if (isChecked) {
                organization.checkedNum = organization.num
            } else {
                organization.checkedNum = 0
            }
        }

        val children = organization.children
        if (children.isNullOrEmpty()) {
            return
        }
        // Each direct child is handled here, whether or not the parent itself is locked.
        for (subFirst in children) {
            // A locked child keeps its isChecked, but its checkedNum is forced to num.
            if (!subFirst.isNotAbleCheck) {
                subFirst.isChecked = isChecked
            } else {
                subFirst.checkedNum = subFirst.num
            }
            // Example: unchecking a parent with child A (num 3, not locked) and locked child B
            // (num 2, unchecked) leaves A.checkedNum at 0 and B.checkedNum at 2.
            if (subFirst.isChecked) {
                subFirst.checkedNum = subFirst.num
            } else if (!subFirst.isChecked && !subFirst.isNotAbleCheck) {
                subFirst.checkedNum = 0
            }
            // The recursion repeats the parent step for this child and then walks its children. A
            // child with no children gets no recursive call.
            if (!subFirst.children.isNullOrEmpty()) {
                handleChildAllSelect(subFirst, isChecked)
            }
        }
    }

    /**
     * The row count comes straight from dataList.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

}
