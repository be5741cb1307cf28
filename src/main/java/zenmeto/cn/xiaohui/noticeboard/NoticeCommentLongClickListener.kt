/*
 * Shows a long-press popup over a comment that offers only Copy. Choosing it copies the comment's
 * content to the clipboard and shows a toast.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.com.xhbizlib.MsgLongclickPopUtil

internal class NoticeCommentLongClickListener(private val messageCommentBean: NoticeMessageBean) : View.OnLongClickListener{

    override fun onLongClick(view: View?): Boolean {
        // The `!!` means a null view throws before any popup is built.
        val msgLongclickPopUtil = MsgLongclickPopUtil(view!!.context)
        msgLongclickPopUtil.setVisible(R.id.copy, true)
        msgLongclickPopUtil.setVisible(R.id.deleteOneMsg, false)
        msgLongclickPopUtil.setVisible(R.id.withdraw, false)
        msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg, false)
        msgLongclickPopUtil.setVisible(R.id.tv_addTodo, false)
        msgLongclickPopUtil.setOnMenuItemClickListener(
            MsgLongclickPopUtil.MenuItemClickListener { v ->
                if (v.id == R.id.copy) {
                    CommonUtils.copy(v.context, messageCommentBean.content)
                    ToastUtil.getInstance().showToast("复制成功")
                }
            })
        msgLongclickPopUtil.show(view)
        // Returning true consumes the long press.
        return true
    }
}
