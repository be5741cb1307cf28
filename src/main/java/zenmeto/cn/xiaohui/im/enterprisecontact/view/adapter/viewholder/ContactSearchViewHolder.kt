/*
 * After the base class binds a search result row, a click passes the bound item to the adapter's
 * itemClickListener, with repeated taps filtered by NoDoubleClickListener.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.view.View

import com.lanvalor.xhcommonlib.NoDoubleClickListener

import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.ContactSearchAdapter
import zenmeto.cn.xiaohui.user.User

class ContactSearchViewHolder(var adapter:ContactSearchAdapter,itemView: View) : BaseContactSearchViewHolder(itemView) {
    override fun bindData(item: ContactSearchResultBean, keyWord: String, currentUser: User, themeColor: String) {
        super.bindData(item, keyWord, currentUser, themeColor)
        itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The adapter's listener is read on each click, so it may be set or changed after
                // binding.
                adapter.itemClickListener?.invoke(item)
            }
        })
    }
}
