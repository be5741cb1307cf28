/*
 * Shows a contact list where each BranchUser row has a checkbox. In multi-select mode, a
 * BranchCheckAll row at position 0 checks or clears every checkable user. updateList rebuilds
 * data, and getItemViewType sends each position to CheckAllViewHolder or
 * SelectAllContactUseViewHolder through view types 1028 and 1025. Both holders write isChecked
 * straight into the shared BranchUser objects, report the change to
 * selectContactDataChangedInterface, then refresh the list. In single-select mode, preCheckMap
 * remembers checked rows so that a new pick can uncheck them.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchCheckAll
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactTypeInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.ISelectContactDataChangedInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.AllContactUserViewHolder
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.BaseContactSearchViewHolder
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SelectAllContactUserAdapter(activity: Activity?,isMultiSelect: Boolean = true) : AllContactListAdapter(activity) {

    var selectContactDataChangedInterface: ISelectContactDataChangedInterface? = null
    /**
     * Recomputed from data each time the check-all row binds, so a value set from outside lasts
     * only until that next bind.
     */
    var isCheckAll = false
    /**
     * When not empty, user rows bind through BaseContactSearchViewHolder and draw their own letter
     * headers.
     */
    var searchKeyWord: String = ""
    private var currentUser: User = UserService.getInstance().currentUser
    private val themeColor = SkinService.getSkinEntity().getTitleBarColor()
    /**
     * updateList reads this to decide whether to insert the check-all row, and getSections assumes
     * that row is at index 0 whenever it is true.
     */
    var isMultiSelect: Boolean = isMultiSelect


    /**
     * 多选变单选，储存之前选的人
     */
    private var preCheckMap = hashMapOf<Int,BranchUser>()

    override fun getItemViewType(position: Int): Int {

         // Position data.size is one past the last item, so it goes to the base adapter; every
         // other position takes its type from the item.
         return if (position == data.size){
            super.getItemViewType(position)
        }else{
            data[position].itemViewType
        }
    }

    override fun onCreateCommonViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1028)
            return CheckAllViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_contact_check_all, parent, false))

        if (viewType == 1025)
            return SelectAllContactUseViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_contact_user, parent, false))
        return super.onCreateCommonViewHolder(parent, viewType)
    }




    override fun onBindCommonViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Every holder other than the check-all row is cast to the user holder, so the item at
        // that position must be a BranchUser.
        if (holder is CheckAllViewHolder) {
            holder.bindData()
        }else{
            val branchUser = data[position] as BranchUser
            (holder as SelectAllContactUseViewHolder).bindData(branchUser, position)
        }


    }

    override fun getSections(): Array<Any?> {
        var chars = hashSetOf<Any?>()
        // Starting at 1 in multi-select mode skips the check-all row; the set drops duplicate
        // sections and keeps no order.
        for (i in (if (isMultiSelect
            ) 1 else 0) until data.size) {

            val char = getSectionForPosition(i)
            chars.add(char)
        }
        return chars.toTypedArray()
    }
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (data.isNullOrEmpty())return -1
        data.forEachIndexed { index, branchUser ->
            if (branchUser is BranchUser && !TextUtils.isEmpty(branchUser.firstLetter) && branchUser.firstLetter[0].toInt() == sectionIndex){
                return index
            }
        }
        return -1
    }

    override fun updateList(allContactList: List<BranchUser>) {
        data.clear()
        if (isMultiSelect) data.add(BranchCheckAll())
        data.addAll(allContactList)
        notifyDataSetChanged()
    }

    inner class SelectAllContactUseViewHolder(itemView: View) : AllContactUserViewHolder(this@SelectAllContactUserAdapter, itemView) {

        @JvmOverloads
        fun bindData(branchUser: BranchUser, position: Int, payloads: Boolean? = null) {
            // A non-null payloads value only sets the checkbox, skipping the full bind and the
            // click listener.
            if (payloads == null) {
                if (searchKeyWord.isEmpty()) super.bindData(currentUser,branchUser, position)
                else {
                    BaseContactSearchViewHolder(itemView).bindData(branchUser, searchKeyWord, currentUser,themeColor)

                    // The header shows only on the first row of a section: with 'B' users at
                    // positions 4, 5 and 6, position 4 shows it and 5 and 6 hide it.
                    val sectionForPosition = allContactListAdapter.getSectionForPosition(position)
                    val sectionStart = allContactListAdapter.getPositionForSection(sectionForPosition)
                    if (sectionStart == position){
                        itemView.findViewById<TextView>(R.id.tvLetter).visibility  = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvLetter).text  = branchUser.firstLetter
                    }else{
                        itemView.findViewById<TextView>(R.id.tvLetter).visibility  = View.GONE
                    }
                }



                itemView.findViewById<CheckBox>(R.id.cbCheck).visibility = View.VISIBLE
                // A row that cannot be checked is disabled, and its model is forced to unchecked
                // even if it was checked before.
                if (branchUser.isNotAbleCheck) {
                    itemView.isEnabled = false
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = false
                    branchUser.isChecked = false
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<CheckBox>(R.id.cbCheck).isEnabled = true
                }
                itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = branchUser.isChecked && !branchUser.isNotAbleCheck

                // In single-select mode, each checked row records itself while binding, so the
                // click handler knows which rows to clear.
                if (itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked && !isMultiSelect){
                    preCheckMap[position] = branchUser
                }

                itemView.setOnClickListener {
                    val cbCheck = itemView.findViewById<CheckBox>(R.id.cbCheck)
                    if (cbCheck.isChecked) {
                        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = false
                        branchUser.isChecked = false
                        branchUser.checkedNum = 0

                    } else {
                        itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = true
                        branchUser.isChecked = true
                        branchUser.checkedNum = branchUser.num
                    }

                    if (!isMultiSelect){
                        // Every other recorded pick, compared by imUserName, is cleared, reported
                        // as unchecked and redrawn at its stored position. The map then holds only
                        // the clicked row, even when this click unchecked it.
                        preCheckMap.entries.filter { it.value.imUserName!=branchUser.imUserName }.forEach {
                            it.value.isChecked = false
                            it.value.checkedNum = 0
                            selectContactDataChangedInterface?.onSelectedUserChanged(it.value, it.value.isChecked)
                            notifyItemChanged(it.key)
                        }
                        preCheckMap.clear()
                        preCheckMap[position] = branchUser
                    }

                    // The listener hears about the clicked user last, after any rows cleared
                    // above.
                    notifyCheckChange(branchUser)
                }
            } else {
                itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = payloads
            }


        }

        /**
         * Sets only the given holder's checkbox; position is not used.
         */
        fun updateCheckStatus(holder: SelectAllContactUseViewHolder, position: Int, isCheck: Boolean) {
            holder.itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = isCheck
        }

        private fun notifyCheckChange(branchUser: BranchUser) {
            selectContactDataChangedInterface?.onSelectedUserChanged(branchUser, branchUser.isChecked)
            // Rebinding the whole list also recounts the check-all row.
            this@SelectAllContactUserAdapter.notifyDataSetChanged()
        }

    }

    inner class CheckAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData() {
            var checkedSize = 0
            var notAbleCheckSize = 0
            data.filterIsInstance<BranchUser>().forEach {
                if (it.isChecked) checkedSize++
                if (it.isNotAbleCheck) notAbleCheckSize++
            }

            // Rows that cannot be checked count as satisfied: 5 users with 1 not checkable and 4
            // checked gives 1 + 4 == 5, so the box shows checked.
            isCheckAll = (notAbleCheckSize+checkedSize) == data.filterIsInstance<BranchUser>().size

            itemView.findViewById<CheckBox>(R.id.cbCheck).isChecked = isCheckAll
            itemView.clickWithTrigger {

                // The toggle changes only checkable users; isNotAbleCheck users keep their state.
                isCheckAll = !isCheckAll
                data.filterIsInstance<BranchUser>().forEach {
                    if (!it.isNotAbleCheck) it.isChecked = isCheckAll
                }

                // The listener gets the filtered users together with the new flag, so clearing
                // sends the same users with false.
                selectContactDataChangedInterface?.checkAll(convertDataListToRealBranchUser(data as ArrayList<ContactTypeInterface>), isCheckAll)

                notifyDataSetChanged()
            }
        }

        private fun convertDataListToRealBranchUser(dataList: ArrayList<ContactTypeInterface>): List<BranchUser> {
            // The entry whose imUserNameAtDomain matches the current user's imRobotNameAtDomain is
            // left out of the list sent to the listener, and so are users that are not checkable.
            return dataList.filterIsInstance<BranchUser>().filter { it.imUserNameAtDomain!=currentUser.imRobotNameAtDomain && !it.isNotAbleCheck }
        }

    }


}
