package zenmeto.cn.xiaohui.noticeboard.adapter

import android.view.View

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

/**
 * A tap on "who can see it" hands the notice to the list's listener as type 4.
 */
internal class SetViewSeeClickListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val position: Int, private val bean: MainMessageBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!FastClickUtil.isFastClick()) return
        holder.listAdapter.listener.onItemClick(position, 4, bean)
    }
}
