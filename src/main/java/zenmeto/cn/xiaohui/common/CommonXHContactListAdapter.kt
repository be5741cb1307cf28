/*
 * Shows a list of member entries in a RecyclerView, each row with an avatar, a nickname, a letter
 * header and a selection checkbox. Through SectionIndexer, a section is the character code of an
 * entry's first letter, and each row derives its header from that section. The working selection
 * lives in localSelectList. The setters of selectList and mutableSelectedList seed it, and row
 * clicks add or remove ids. The checkbox is locked or unlocked according to the id's membership in
 * selectList, mutableSelectedList and filterList.
 */
package zenmeto.cn.xiaohui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils

class CommonXHContactListAdapter : RecyclerAdapterSafe<CommonXHContactListAdapter.MyViewHolder>(),
    SectionIndexer {

    private var list: List<ComMemberListItem>? = null


    /**
     * Assigning a new list also copies every id into localSelectList, so those rows render
     * checked; ids from an earlier assignment stay there.
     */
    var selectList = arrayListOf<String>()
        set(value) {
            field = value
            localSelectList.addAll(value)
        }

    var mutableSelectedList = arrayListOf<String>()
        set(value) {
            field = value
            localSelectList.addAll(value)
        }
    /**
     * Ids listed here get a disabled checkbox, unless selectList or mutableSelectedList decides
     * the row first.
     */
    var filterList = arrayListOf<String>()

    // 暂时存储当前选中的用户at
    var localSelectList = arrayListOf<String>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
                LayoutInflater.from(parent.context).inflate(R.layout.item_commember_list, parent, false)
        return MyViewHolder(v)
    }

    fun setMemberList(list: List<ComMemberListItem>?) {
        this.list = list
    }

    /**
     * Collects the distinct first-letter codes as boxed Ints in HashSet iteration order, which is
     * not sorted; a null list gives an empty array.
     */
    override fun getSections(): Array<Any> {
        val intSet = HashSet<Int>()
        if (this.list == null) {
            return intSet.toArray()
        }
        for(i in 0 until this.list!!.size) {
            intSet.add(this.getSectionForPosition(i))
        }
        return intSet.toArray();
    }

    /**
     * Linear scan for the first row whose first letter has this code, e.g. section 65 returns the
     * first entry starting with 'A'; -1 when none matches or the list is null or empty.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (this.list == null || this.list!!.size == 0) {
            return -1
        }
        for (i in 0 until list!!.size) {
            if (list!!.get(i).firstLetter.get(0).toInt() == sectionIndex) {
                return i
            }
        }
        return -1
    }


    /**
     * Requires the list to be set and the position in range.
     */
    override fun getSectionForPosition(position: Int): Int {
        return this.list!!.get(position).firstLetter.get(0).toInt()
    }

    override fun onBindViewHolderSafe(holder: MyViewHolder, position: Int) {
        val item = this.list!!.get(position)
        holder.username.setText(item.nickName)
        val section = this.getSectionForPosition(position)
        // The header shows only on the first row in the whole list with this letter, so entries
        // need to be grouped by letter for each group to get one.
        if (this.getPositionForSection(section) == position) {
            holder.showLetter.setVisibility(View.VISIBLE)
            holder.showLetter.setText(item.firstLetter)
        } else {
            holder.showLetter.setVisibility(View.GONE)
        }
        val context = holder.itemView.context
        val imageView = holder.userFace
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(
            context,
            imageView,
            item.head
        )

        // The tag carries the id of the row currently bound, which the click handler reads back
        // after the holder is recycled.
        holder.cbIsSelected.tag = item.userAtDomain
        holder.cbIsSelected.isChecked = localSelectList.contains(item.userAtDomain)

        // Checks run in order: membership in selectList locks the row even if the id is also in
        // mutableSelectedList, and mutableSelectedList overrides filterList.
        if (selectList.contains(item.userAtDomain)) {
            holder.cbIsSelected.isEnabled = false
        } else if (mutableSelectedList.contains(item.userAtDomain)) {
            holder.cbIsSelected.isEnabled = true
        } else if (filterList.contains(item.userAtDomain)) {
            holder.cbIsSelected.isEnabled = false
        } else {
            holder.cbIsSelected.isEnabled = true
        }

        // Re-registered on every bind; disabled rows ignore taps, and otherwise localSelectList
        // and the checkbox are toggled together.
        holder.itemView.setOnClickListener {
            if (holder.cbIsSelected.isEnabled) {
                val atDomain = holder.cbIsSelected.tag as String

                if (holder.cbIsSelected.isChecked) {
                    //反选操作, 将联系进行反选
                    if (localSelectList.contains(atDomain)) {
                        localSelectList.remove(atDomain)
                        holder.cbIsSelected.isChecked = false
                    }
                } else {
                    //选中操作, 查询联系人是否已经存在，不存在则添加
                    if (!localSelectList.contains(atDomain)) {
                        localSelectList.add(atDomain)
                        holder.cbIsSelected.isChecked = true
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (this.list != null) this.list!!.size else 0
    }

    /**
     * ButterKnife fills the lateinit fields in init; itemView must be non-null.
     */
    inner class MyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @BindView(R.id.show_letter)
        lateinit var showLetter: TextView
        @BindView(R.id.user_face)
        lateinit var userFace: ImageView
        @BindView(R.id.username)
        lateinit var username: TextView
        @BindView(R.id.cb_isSelected)
        lateinit var cbIsSelected: CheckBox


        init {
            ButterKnife.bind(this, this.itemView)
        }
    }

}
