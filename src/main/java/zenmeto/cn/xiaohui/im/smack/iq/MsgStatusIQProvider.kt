/*
 * Parses a server reply whose value attribute holds a JSON object from message id to a Boolean
 * delivery flag, and applies each entry as a side effect: ids with a registered acknowledgement
 * listener are resolved through the Smack client, while other ids have their stored status
 * updated. The parser always returns null, so no IQ object is produced.
 */
package zenmeto.cn.xiaohui.im.smack.iq

import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.whatIf

import zenmeto.cn.xiaohui.im.helper.IMDaoHelper
import zenmeto.cn.xiaohui.im.smack.AbstractNormalXMPPMessageListener
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus

import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class MsgStatusIQProvider : IQProvider<MsgStatusIQ>() {
    override fun parse(xmlPullParser: XmlPullParser, initialDepth: Int): MsgStatusIQ? {
        val smackClient = CommonMessageService.getInstance().smackClient
        val value = xmlPullParser.getAttributeValue("", "value")
        LogUtils.i(this@MsgStatusIQProvider::class.java.simpleName, "getMsgStatus parse: $value")
        // A missing or empty value attribute skips all processing.
        if (!value.isNullOrEmpty())
            GsonUtil.getGson().fromJson(value, Map::class.java)?.let {
                val msgStatusMaps = it as? Map<*, *>
                msgStatusMaps?.keys?.forEach { key ->
                    val msgId = key as String
                    // A flag that is not a Boolean throws ClassCastException here.
                    val success = msgStatusMaps[msgId] as Boolean
                    val listenersMap = smackClient.stanzaIdAcknowledgedListeners
                    // For a pending listener, its timeout is disposed before sendSucceed or
                    // sendFailed is called; a null listener or message reports nothing and stores
                    // nothing.
                    if (listenersMap.containsKey(msgId)) {
                        val listeners = listenersMap[msgId]
                        if (listeners is AbstractNormalXMPPMessageListener)
                            listeners.disposeTimeOutRunnable()
                        listeners?.message?.let { message ->
                            // pick only the callback that matches the reported status
                            success.whatIf(
                                { smackClient.sendSucceed(message) },
                                { smackClient.sendFailed(msgId, "getMsgStatus $msgId = false") }
                            ).invoke()
                        }
                    } else
                        IMDaoHelper.instance.updateMsgStatus(msgId, success.whatIf(IMMessageStatus.send_success, IMMessageStatus.send_fail))

                }
            }

        return null
    }
}
