package zenmeto.cn.xiaohui.noticeboard

import android.view.View
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.com.xhbizlib.MsgLongclickPopUtil
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp

internal class NoticeContentLongClickListener(
    private val revision: NoticeDetailActivityRevision,
    private val bean: MainMessageBean
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // The `!!` means a null view throws before any popup is built.
        val msgLongclickPopUtil = MsgLongclickPopUtil(view!!.context)
        msgLongclickPopUtil.setVisible(R.id.copy, true)
        msgLongclickPopUtil.setVisible(R.id.deleteOneMsg, false)
        msgLongclickPopUtil.setVisible(R.id.withdraw, false)
        msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg, false)
        msgLongclickPopUtil.setVisible(R.id.tv_addTodo, true)
        msgLongclickPopUtil.setOnMenuItemClickListener(
            MsgLongclickPopUtil.MenuItemClickListener { v ->
                if (v.id == R.id.copy) {
                    CommonUtils.copy(v.context, bean.content)
                    ToastUtil.getInstance().showToast("复制成功")
                } else if (v.id == R.id.tv_addTodo) {
                    // The same pressed view is reused as the anchor for the add popup, with the
                    // content prefilled.
                    RouterInterfaceHelp.getInstance().getiUpcomingPops()
                        .showAddPop(revision, view, bean.content)
                }
            })
        msgLongclickPopUtil.show(view)
        // Returns false, so the long press is left unconsumed, unlike the comment listener, which
        // returns true.
        return false
    }
}
