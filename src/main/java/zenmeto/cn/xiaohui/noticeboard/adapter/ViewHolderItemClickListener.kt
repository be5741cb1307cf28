/*
 * Hands a click on a list item to the adapter listener, reached through the view holder, with the
 * bound position, a fixed 5 and the bean.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean

internal class ViewHolderItemClickListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val position: Int, private val bean: MainMessageBean) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.listAdapter.listener.onItemClick(position, 5, bean)
    }
}
