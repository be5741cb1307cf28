/*
 * Shows the whole contact list as BranchUser rows and lets a fast-scroll index jump by letter. A
 * row's section is the character code of the first character of that user's firstLetter.
 * getSections, getPositionForSection and getSectionForPosition all derive from that one code.
 * updateList replaces the base adapter's data and redraws every row, and later section lookups
 * then read the new list.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SectionIndexer

import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactTypeInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.AllContactUserViewHolder
import zenmeto.cn.xiaohui.user.UserService

open class AllContactListAdapter constructor(val activity: Activity?) : AbstractContactFootCountAdapter<ContactTypeInterface>(), SectionIndexer {

    /**
     * Fetched once, when the adapter is built, and handed to each row bind.
     */
    private val currentUser = UserService.getInstance().currentUser

    override fun onCreateCommonViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(activity).inflate(R.layout.list_item_contact_user, parent, false)
        return AllContactUserViewHolder(this, view)
    }

    /**
     * Casts the item to BranchUser, so any row bound here must hold a BranchUser.
     */
    override fun onBindCommonViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AllContactUserViewHolder).bindData(currentUser,data[position] as BranchUser,position)
    }

    override fun getSections(): Array<Any?> {
        // Collects the section codes across all rows. Users who share a first letter collapse to
        // one entry.
        var intSet=HashSet<Int>()
        for (i in 0 until data.size){
            intSet.add(getSectionForPosition(i))
        }
        return intSet.toArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        if(data.isNullOrEmpty()){
            return -1
        }
        // Counts only BranchUser items, so the index is within that filtered sequence. For
        // example, with firstLetter values "A" and "B", sectionIndex 66 ('B') returns 1.
        for ((index, user) in data.filterIsInstance<BranchUser>().withIndex()) {
            if(!TextUtils.isEmpty(user.firstLetter)&&user.firstLetter[0].toInt()==sectionIndex){
                return index
            }
        }
        return  -1
    }

    override fun getSectionForPosition(position: Int): Int {
        if(!data.isNullOrEmpty()){
            val branchUser=data[position]
            // An item that is not a BranchUser, or has an empty firstLetter, falls to section 0.
            if(branchUser is BranchUser&&!TextUtils.isEmpty(branchUser.firstLetter)){
                return branchUser.firstLetter[0].toInt()
            }
        }
        return '\u0000'.toInt()
    }

    /**
     * Clears the data before adding, so an empty argument leaves no rows.
     */
    open fun updateList(allContactList: List<BranchUser>) {
        data.clear()
        data.addAll(allContactList)
        notifyDataSetChanged()
    }
    companion object {
        private const val TAG = "AllContactUserAdapter"
    }

}
