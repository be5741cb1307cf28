/*
 * Binds a chat row for a network-status message. setData reads the message content as
 * NetWorkMessageContent and sets a row click listener that calls getNetWorkReadStatus on it. A
 * key-value DAO named "NetWorkError" is opened once for each holder in init.
 */
package zenmeto.cn.xiaohui.im

import android.view.View
import zenmeto.cn.xiaohui.im.smack.NetWorkMessageContent
import zenmeto.cn.xiaohui.system.KeyValueDao

class NetWorkMsgViewHolder(chatMsgAdapter: AbstractChatMsgAdapter?, itemView: View?) : AbstractMsgViewHolder(itemView,chatMsgAdapter) {
    private val netWorkErrorDao: KeyValueDao
    override fun setData(msg: AbstractIMMessage) {
        // Null content is allowed and leaves clicks doing nothing; non-null content of another
        // type throws ClassCastException here.
        val netWorkMessageContent: NetWorkMessageContent? = msg.getContent() as NetWorkMessageContent?
        itemView.setOnClickListener(object: View.OnClickListener {
            public override fun onClick(v: View?) {
                netWorkMessageContent?.getNetWorkReadStatus()
            }
        })
    }

    companion object {
        private val NETWORK_ERROR_DATE: String = "NetWorkErrorDate"
        private val NETWORK_READ_STATUS: Int = 0
    }

    init {
        netWorkErrorDao = KeyValueDao.getDao("NetWorkError")
    }
}
