/*
 * Builds a get IQ to a fixed address whose query child carries one message id, or a joined list of
 * ids, inside a msgId element.
 */
package zenmeto.cn.xiaohui.im.smack.iq

import com.lanvalor.xhcommonlib.utils.listToString

import zenmeto.cn.xiaohui.log.LogUtils

import org.jivesoftware.smack.packet.IQ

class MsgStatusIQ : IQ {
    private var msgId: String = ""

    constructor(msgId: String) : super(QUERY, NAME_SPACE) {
        this.msgId = msgId
        setTo("chat.example")
        type = IQ.Type.get
        setStanzaId()
    }

    /**
     * Delegates to the single-id constructor so the address, type and stanza id are set, then
     * replaces the empty id with the joined list.
     */
    constructor(ids: List<String>) : this("") {
        msgId = ids.listToString()
    }

    override fun getIQChildElementBuilder(xSb: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // An empty id leaves the query element without a msgId child.
        return if (msgId.isEmpty())
            xSb
        else
            xSb.apply {
                rightAngleBracket()
                halfOpenElement("msgId")
                rightAngleBracket()
                append(msgId)
                closeElement("msgId")
                LogUtils.i(this@MsgStatusIQ::class.java.simpleName, "getIQChildElementBuilder: ${this}")
            }
    }

    companion object {
        const val QUERY = "query"
        const val NAME_SPACE = "http://zenmeto.cn/getMsgStatus"
    }
}
