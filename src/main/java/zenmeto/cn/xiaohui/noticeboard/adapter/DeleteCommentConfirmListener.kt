package zenmeto.cn.xiaohui.noticeboard.adapter

import android.content.DialogInterface

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean

/**
 * The confirm button of the delete-comment dialog: hands the comment to the list's listener as a
 * delete (2).
 */
internal class DeleteCommentConfirmListener(private val adapter: NoticeBoardListAdapterRevision, private val position: Int, private val mainMessageBean: MainMessageBean, private val messageCommentBean: NoticeMessageBean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        adapter.listener.onCommentItemClick(null, 2, position, mainMessageBean, messageCommentBean)
    }
}
