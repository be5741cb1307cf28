/*
 * Shows one tag in a summary list as its name followed by its user count in brackets. The item
 * names the layout and view type. Its ViewHolder writes both values on every bind. tagId is kept
 * on the item but is never displayed.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R

class UserTagSummaryItemViewModel(var tagId: Int, var tag: String, var numberOfUser: Int) : AbstractItem<UserTagSummaryItemViewModel, UserTagSummaryItemViewModel.ViewHolder>() {
    override fun getType(): Int {
        return R.id.fastadapter_user_tag_summary_item_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_user_tag_summary_list
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserTagSummaryItemViewModel>(view) {

        private val tvTag = view.findViewById<TextView>(R.id.tvTag)
        private val tvNumberOfUser = view.findViewById<TextView>(R.id.tvNumberOfUser)

        override fun unbindView(item: UserTagSummaryItemViewModel) {

        }

        @SuppressLint("SetTextI18n")
        override fun bindView(item: UserTagSummaryItemViewModel, payloads: MutableList<Any>) {
            tvTag.text = item.tag
            // For 12 users this builds "(12)". It uses plain string concatenation, with no locale
            // formatting.
            tvNumberOfUser.text = "(" + item.numberOfUser + ")"
        }

    }
}
