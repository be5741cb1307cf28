/*
 * Binds the selected-user list to rows showing avatar, name and, for removable users, a delete
 * icon. Tapping delete removes the row from dataList and clears the user's checked state. It then
 * unchecks the direct parent branch and decrements checkedNum on every ancestor, keeping the
 * picker's counters consistent. Because dataList is the activity's own list, each removal also
 * lowers the count the activity returns.
 */
package zenmeto.cn.xiaohui.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.utils.GlideApp

class OriginSeeSelectedAdapter : RecyclerAdapterSafe<OriginSeeSelectedAdapter.ViewHolder>() {
    /**
     * The activity replaces this with its own list, so removals here are visible to the owner.
     */
    var dataList = ArrayList<BranchUser>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(Cxt.get()).inflate(R.layout.item_expand_child,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        // Null entries are skipped and leave the row unbound.
        val item = dataList[position] ?: return
        val context = holder.itemView.context
        // The assistant account gets a bundled icon. Other users are loaded circle-cropped, with
        // default images while loading, on a failed load or on a null URL.
        if (AssistantUtils.isXiaohuiAssistantByName(item.imUserName, item.nickname))
            holder.ivAvatar.setImageResource(R.drawable.xiaohui_assistant)
        else
            GlideApp.with(context).load(item.avatarUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.ivAvatar)
        holder.tvName.text = item.name
        if (!item.isNotAbleCheck) {// 移除按钮可见
            holder.ivDelete.visibility = View.VISIBLE
            holder.ivDelete.setOnClickListener {
                // Reads the position at click time, because earlier removals shift rows.
                // NO_POSITION means the row is no longer bound, so the click is ignored.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                dataList.removeAt(position)
                notifyItemRemoved(position)
                // Resets the user's own checked state and counter so the picker no longer treats
                // it as selected.
                item.isChecked = false
                item.checkedNum = 0
                if (item.parent != null) {
                    // The direct parent can no longer have all its children checked, so it is
                    // unchecked before the counters are walked upward.
                    item.parent.isChecked = false
                    handleItem(item.parent)
                }
            }
        } else {// 移除按钮不可见
            holder.ivDelete.visibility = View.GONE
        }
    }

    /**
     * Lowers checkedNum by one at this branch and at every ancestor up to the root, never going
     * below 0. For example, counts of 2 and 5 become 1 and 4, and 0 stays 0.
     */
    private fun handleItem(item: BranchOrganization) {
        item.checkedNum = if ((item.checkedNum - 1) < 0) 0 else (item.checkedNum - 1)
        if (item.parent != null) {
            handleItem(item.parent)
        }
    }

    override fun getItemCount(): Int = dataList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAvatar: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivAvatar)
        var tvName: TextView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvName)
        var ivDelete: ImageView = itemView.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivDelete)
    }
}
