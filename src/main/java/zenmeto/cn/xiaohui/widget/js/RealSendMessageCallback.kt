/*
 * Turns a hidden-display result for a sent message into a callback to the JavaScript side. A zero
 * resId counts as success: an ajax display first fires a route request for two specific method
 * names and then passes its payload on, while any other display type passes null. A nonzero resId
 * reports code 106 together with the string for that resource.
 */
package zenmeto.cn.xiaohui.widget.js

import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener
import org.json.JSONObject

class RealSendMessageCallback(
        private val owner: ComplexChatLetJsObject,
        private val jsMethodName: String,
        private val messageId: String,
        host: IComplexChatLetHost?,
        listenerId: String)
    : ComplexChatLetHostDisplayListener(host, listenerId) {
    override fun doHiddenDisplay(resId: Int, stanzaId: String, display: JSONObject) {

        if (resId == 0) {
            if (display.optString("type") == "ajax") {
                when (jsMethodName) {
                    "saveFeedBack" -> IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1510")
                    "packPocket" -> IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1514")
                }

                // 这里现在返回最基本 data 需要的时候可以扩展
                owner.callback(jsMethodName, 0, "", display.optJSONObject("payload"))
            } else
                owner.callback(jsMethodName, 0, "", null)
        } else {
            owner.callback(jsMethodName, 106, owner.getString(resId), null)
        }
    }
}
