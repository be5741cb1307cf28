/*
 * Implements all three display callbacks of the chatlet display listener with empty bodies, so
 * each event is received and ignored.
 */
package zenmeto.cn.xiaohui.widget.js

import zenmeto.cn.xiaohui.im.smack.AbstractComplexChatletDisplayListener
import org.json.JSONObject

class SubmitAuditDisplayListener : AbstractComplexChatletDisplayListener() {
    override fun closeHostDisplay(resId: Int, messageId: String, display: JSONObject) {

    }

    override fun doHostDisplay(resId: Int, messageId: String, chatletId: String, display: JSONObject) {

    }

    override fun doHiddenDisplay(messageResId: Int, stanzaId: String, display: JSONObject) {

    }
}
