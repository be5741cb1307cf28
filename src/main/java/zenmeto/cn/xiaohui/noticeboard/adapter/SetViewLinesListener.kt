package zenmeto.cn.xiaohui.noticeboard.adapter

import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView

/**
 * Folds a notice longer than three lines to three, with "全文" to unfold it; a row that was
 * unfolded (its position in selectSplit) stays unfolded.
 */
internal class SetViewLinesListener(private val holder: NoticeBoardListAdapterRevision.ViewHolder, private val position: Int) : AutoGetLinesSplitTextView.LinesListener {
    override fun realLineNumber(lines: Int) {
        val adapter = holder.listAdapter
        if (lines > 3 && !adapter.selectSplit.contains(position)) {
            holder.tvContent.maxLines = 3
            holder.tvShowAllContent.visibility = android.view.View.VISIBLE
        } else {
            holder.tvContent.maxLines = Int.MAX_VALUE
            holder.tvShowAllContent.visibility = android.view.View.GONE
        }
        holder.tvShowAllContent.setOnClickListener {
            holder.tvContent.maxLines = Int.MAX_VALUE
            holder.tvContent.requestLayout()
            adapter.selectSplit.add(position)
            holder.tvShowAllContent.visibility = android.view.View.GONE
        }
    }
}
