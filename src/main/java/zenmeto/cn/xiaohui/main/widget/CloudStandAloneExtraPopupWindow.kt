/*
 * Fills the extra-functions popup for one MainMessageBean. A like entry is always added; comment,
 * share and delete entries are added only when the bean's matching flags are true, and updateList
 * then refreshes the popup. Each entry passes the item position, an action code (0/1 like, 7
 * comment, 6 share, 2 delete) and the bean to the listener, but only when
 * FastClickUtil.isFastClick() returns true.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.FastClickUtil

class CloudStandAloneExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity) {

    fun setData(myBean: MainMessageBean, position: Int, listener: IOnItemClick<MainMessageBean>) {
        val islike = myBean.isAwesomeFlag or false
        // The icon shows the liked state at the time setData runs, while the code sent on click (1
        // liked, 0 not) reads isAwesomeFlag again at tap time.
        val likeID: Int = if (islike) {
            R.drawable.icon_notice_board_more_like
        } else {
            R.drawable.icon_notice_board_more_unlike
        }
        // Entries are appended to mFunctionList, which is not cleared here; if the list is null,
        // nothing is added.
        mFunctionList?.add(
            ExtraFunction(likeID, "点赞") {
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, if (myBean.isAwesomeFlag) 1 else 0, myBean)
                }
            }
        )

        if (myBean.isCommentEnable or  false) {
            // Counts above 99 show as 99+, so 120 comments gives 评论（99+） and 5 gives 评论（5）.
            val countStr = if (myBean.comment.size > 99) {
                "99+"
            } else {
                myBean.comment.size.toString() + ""
            }
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_comment,
                String.format("评论（%s）",countStr)){
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, 7, myBean)
                }
            })
        }

        if (myBean.isShare or   false) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_transfer,"分享"){
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, 6, myBean)
                }
            })
        }
        if (myBean.isDelFlag or   false) {
            mFunctionList?.add(ExtraFunction(R.drawable.icon_notice_board_more_delete,"删除"){
                if (FastClickUtil.isFastClick()) {
                    listener.onItemClick(position, 2, myBean)
                }
            })
        }
        updateList()
    }
}
