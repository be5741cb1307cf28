package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean

/**
 * The "more" button of a notice opens its menu (like, comment, share, delete, report) at the button.
 */
internal class SetViewDetailClickListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val position: Int, private val bean: MainMessageBean) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.listAdapter.showPopupMenu(v, position, bean)
    }
}
