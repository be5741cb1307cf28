/*
 * Asks the server for the delivery status of messages by sending MsgStatusIQ stanzas over the
 * shared Smack connection on an IO coroutine, either for one message id or as one batch of all
 * locally failed messages; failures are logged and reported through an optional callback.
 */
package zenmeto.cn.xiaohui.im.smack.iq

import android.util.Log

import com.lanvalor.xhbase.ext.launchIO
import com.lanvalor.xhbase.ext.scopeIO

import zenmeto.cn.xiaohui.im.helper.IMDaoHelper
import zenmeto.cn.xiaohui.im.smack.CommonMessageService

import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ

class IQSenderHelper {

    fun sendFailedMsgStatusIQ() {
        scopeIO.launchIO {
            // Only the stanza ids of stored failed messages are collected, and an empty list sends
            // nothing.
            val failedMsgIds = IMDaoHelper.instance.sendFailedMsgs.map { it.stanzaId }
            if (failedMsgIds.isNotEmpty()) {
                val iq = MsgStatusIQ(failedMsgIds)
                sendIQ(iq)
            }
        }

    }

    fun sendMsgStatusIQ(msgId: String, error: (() -> Unit)?) {
        val iq = MsgStatusIQ(msgId)
        sendIQ(iq, error)
    }


    /**
     * When the connection is null nothing is sent and error is not invoked; each caught exception
     * is logged with the IQ stanza id, then error runs on the IO coroutine.
     */
    private fun sendIQ(iq: IQ, error: (() -> Unit)? = null) {
        scopeIO.launchIO {
            try {
                CommonMessageService.getInstance().smackClient.xmpptcpConnection?.sendStanza(iq)
            } catch (e: SmackException.NotConnectedException) {
                Log.e(this@IQSenderHelper::class.java.simpleName, "sendIQ: NotConnectedException=${iq.stanzaId},${e.message}")
                error?.invoke()
            } catch (e: InterruptedException) {
                Log.e(this@IQSenderHelper::class.java.simpleName, "sendIQ: InterruptedException=${iq.stanzaId},${e.message}")
                error?.invoke()
            } catch (e: Exception) {
                Log.e(this@IQSenderHelper::class.java.simpleName, "sendIQ: Exception=${iq.stanzaId},${e.message}")
                error?.invoke()
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: IQSenderHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            IQSenderHelper()
        }
    }

}
