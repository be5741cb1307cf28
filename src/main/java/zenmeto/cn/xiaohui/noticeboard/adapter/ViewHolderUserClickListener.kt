/*
 * Opens user info for a message's creatorId and userName through the adapter, reached from the
 * view holder.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

internal class ViewHolderUserClickListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val bean: MainMessageBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Messages of type 1 ignore the click; others also need isFastClick() to be true.
        if (bean.type != 1) {
            if (!FastClickUtil.isFastClick()) {
                return
            }
            holder.listAdapter.openUserInfo(v.context, bean.creatorId, bean.userName)
        }
    }
}
