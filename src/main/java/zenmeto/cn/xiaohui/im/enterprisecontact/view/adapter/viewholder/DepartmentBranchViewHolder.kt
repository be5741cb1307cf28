/*
 * Binds a department row with its name, member count and an optional checkbox, and keeps the check
 * flags and counts of a BranchOrganization tree in step with box clicks. In multi-check mode a
 * click toggles the branch, pushes the value down through all descendants with
 * handleCheckBranchData, then recounts the branch with updateBranchCheckStatus. Otherwise the
 * click goes to clickListener.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization

open class DepartmentBranchViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView){


    fun bindData(branchOrganization:BranchOrganization, isEnableCheck:Boolean, clickListener:((BranchOrganization) -> Unit)? = null,checkChangeListener: ((BranchOrganization,Boolean) -> Unit)?=null) {
        bindData(branchOrganization, isEnableCheck, true, clickListener, checkChangeListener,null)
    }
    fun bindData(branchOrganization:BranchOrganization, isEnableCheck:Boolean,isMultiCheck:Boolean,clickListener:((BranchOrganization) -> Unit)?=null,checkChangeListener: ((BranchOrganization,Boolean) -> Unit)?=null) {
        bindData(branchOrganization, isEnableCheck, isMultiCheck, clickListener, checkChangeListener,null)
    }
     fun bindData(branchOrganization:BranchOrganization, isEnableCheck:Boolean,isMultiCheck:Boolean=true, clickListener:((BranchOrganization) -> Unit)? = null,checkChangeListener: ((BranchOrganization,Boolean) -> Unit)?=null,payloads:Boolean?=null) {
         // A null payloads means a full bind. A non-null value is a partial refresh that only sets
         // the checkbox to that value, keeping the listeners from the last full bind.
         if(payloads==null) {
             itemView.findViewById<TextView>(R.id.tvDepartment).apply {
                 text = branchOrganization.name
             }
             itemView.findViewById<TextView>(R.id.tvTotalCount).apply {
                 text = branchOrganization.num.toString()
             }
           if(isEnableCheck){
               itemView.findViewById<CheckBox>(R.id.cbCheck).apply {
                   visibility= View.VISIBLE
                   // isCheck is a copy made per bind. Each click toggles the model's current value
                   // and writes it back to the model.
                   var isCheck = branchOrganization.isChecked
                   isEnabled = !branchOrganization.isNotAbleCheck
                   isChecked = isCheck
                   setOnClickListener {
                       if(isMultiCheck){
                           isCheck = !branchOrganization.isChecked
                           branchOrganization.isChecked = isCheck
                           isChecked = isCheck
                           // Descendants are updated before this branch is recounted, because the
                           // recount reads its children's flags.
                           handleCheckBranchData(branchOrganization,isCheck)
                           updateBranchCheckStatus(branchOrganization,isCheck)
                           checkChangeListener?.invoke(branchOrganization,isCheck)
                       }else{
                           clickListener?.invoke(branchOrganization)
                       }

                   }
               }
           }else{
               itemView.findViewById<CheckBox>(R.id.cbCheck).apply {
                   visibility= View.GONE
               }
           }
             // The row click calls clickListener whether or not the checkbox is shown.
             itemView.setOnClickListener {
                 clickListener?.invoke(branchOrganization)
             }
         }else{
             itemView.findViewById<CheckBox>(R.id.cbCheck).apply {
                 isChecked= payloads
             }
         }
    }

    /**
     * Recomputes checkedNum and notAbleCheckNum from direct children only, then sets isChecked
     * when every child is either checked or not checkable. Example: 5 children with 3 checked and
     * 2 not checkable gives checked, while 3 checked and 1 not checkable gives unchecked. With no
     * children, the requested isCheck is kept.
     */
    private fun updateBranchCheckStatus(branch: BranchOrganization,isCheck:Boolean) {
        var checkSize = 0
        var unableCheckSize = 0
        branch.children.forEach {
            if (it.isChecked) {
                checkSize++
            }
            if (it.isNotAbleCheck) {
                unableCheckSize++
            }
        }
        branch.checkedNum = checkSize
        branch.notAbleCheckNum = unableCheckSize
        branch.isChecked = if(branch.children.isEmpty()){
            isCheck
        }else{
            branch.children.size == checkSize + unableCheckSize
        }

    }

    /**
     * Works depth first: each sub-branch is filled and then recounted, so parents are counted
     * after their children. A leaf is checked only when isCheck is true and the leaf is checkable.
     */
    private fun handleCheckBranchData(branch: BranchOrganization,isCheck:Boolean) {
        branch.children.forEach { child ->
            if (child.isBranch) {
                handleCheckBranchData(child,isCheck)
                updateBranchCheckStatus(child,isCheck)
            } else {
                child.isChecked = isCheck && !child.isNotAbleCheck
            }
        }
    }
}
