/*
 * Binds one contact search row using the base holder, then makes a tap on the row report its item
 * to the owning adapter's click callback.
 */
package zenmeto.cn.xiaohui.business.search.adapter

import android.view.View

import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.BaseContactSearchViewHolder
import zenmeto.cn.xiaohui.user.User

class MainContactSearchViewHolder(
    var adapter: MainContactSearchAdapter,
    itemView: View
) : BaseContactSearchViewHolder(itemView) {

    /**
     * The listener is set again on every bind, so a recycled view reports the item it currently
     * shows. The adapter's callback is looked up at tap time, so a callback assigned later still
     * fires.
     */
    override fun bindData(item: ContactSearchResultBean, keyWord: String, currentUser: User, themeColor: String) {
        super.bindData(item, keyWord, currentUser, themeColor)
        itemView.setOnClickListener { adapter.itemClickListener?.invoke(item) }
    }
}
