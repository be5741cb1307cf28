/*
 * Fills a popup menu of actions for one notice-board message by adding entries to the inherited
 * function list in a fixed order: like or cancel-like, then comment when enabled, share when
 * allowed, delete when permitted, and report last. Each entry calls the supplied IOnItemClick with
 * the item position, an action code and the bean, but only when FastClickUtil.isFastClick()
 * returns true. updateList runs once the list is filled.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class NoticeBoardExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    override fun setLayoutId(): Int {
        return R.layout.popup_function_more_notice
    }

    override fun getImagePadding(): Int {
        return 0
    }

    // The second onItemClick argument tells the listener which action was chosen
    fun setData(myBean: MainMessageBean, position: Int, listener: IOnItemClick<MainMessageBean>) {
        // Action codes: 1 when the message is already liked (label Cancel), 0 otherwise; the later
        // entries use 7 for comment, 6 for share, 2 for delete and 8 for report.
        val icon = if (myBean.isAwesomeFlag) R.drawable.icon_notice_board_more_like else R.drawable.icon_notice_board_more_unlike
        super.mFunctionList?.add(
            ExtraFunction(icon, Cxt.getStr(if (myBean.isAwesomeFlag) R.string.cancel else R.string.notice_like), {
                if (FastClickUtil.isFastClick()) { listener.onItemClick(position, if (myBean.isAwesomeFlag) 1 else 0, myBean) }
            }))
        if (myBean.isCommentEnable) {
            // Counts above 99 are capped, so 150 comments gives Comment（99+） and 12 gives
            // Comment（12）. With no comments, the entry below shows the bare label without a count.
            val commentDesc =
                if (myBean.comment.size > 99)
                    Cxt.getStr(R.string.common_comment) + "（" + "99+" + "）"
                else
                    Cxt.getStr(R.string.common_comment) + "（" + myBean.comment.size + "）"
            mFunctionList?.add(
                ExtraFunction(R.drawable.icon_notice_board_more_comment, if (myBean.comment.size > 0) commentDesc else Cxt.getStr(R.string.common_comment), {
                    if (FastClickUtil.isFastClick()) { listener.onItemClick(position, 7, myBean) }
                }))
        }
        if (myBean.isShare) {
            mFunctionList?.add(
                ExtraFunction(R.drawable.icon_notice_board_more_transfer, "分享", {
                    if (FastClickUtil.isFastClick()) { listener.onItemClick(position, 6, myBean) }
                }))
        }
        if (myBean.isDelFlag) {
            mFunctionList?.add(
                ExtraFunction(R.drawable.icon_notice_board_more_delete, "删除", {
                    if (FastClickUtil.isFastClick()) { listener.onItemClick(position, 2, myBean) }
                }))
        }
        mFunctionList?.add(ExtraFunction(R.drawable.icon_report_notice_board, Cxt.getStr(R.string.report), {
            if (FastClickUtil.isFastClick()) { listener.onItemClick(position, 8, myBean) }
        }))
        // Called after all additions so the popup reflects every entry added above.
        updateList()
    }
}
