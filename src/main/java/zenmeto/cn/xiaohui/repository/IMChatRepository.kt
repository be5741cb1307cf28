/*
 * Uploads chat file data to a space server endpoint on behalf of the current user and chat server.
 * The IM user and company name come from their services at call time and are posted alongside the
 * data. The raw JSON reply is then parsed and routed to either the success or the failure
 * listener. Instances only hold a Context, and get builds a new one on each call.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqRawCallback
import zenmeto.cn.xiaohui.xhnetlib.deprecated.SpaceServerRequest

/**
 * 聊天的数据仓库
 */
class IMChatRepository(
        val context: Context
) {

    fun uploadChatFile2NewSpace(data: String?, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        // Null or blank data sends no request and calls neither listener.
        if (StringUtils.isNotBlank(data)) {
            val currentUser = UserService.getInstance().currentUser
            val imUser = currentUser.imUser
            val currentChatServer = ChatServerService.getInstance().currentChatServer
            val companyName = currentChatServer.companyName
            SpaceServerRequest.build()
                    .url("/port/api/uploadChatFile")
                    .param("data", data)
                    .param("xhCode", imUser)
                    .param("companyName", companyName)
                    .successOnMainThread(false)
                    .complete(object : ReqRawCallback {
                        override fun callback(response: String) {
                            val resultJson= JSONConstructor.builder(response).build()
                            val success = resultJson.optBoolean("success")
                            // A missing message yields null, not an empty string. Any reply
                            // without success true, including one lacking the field, goes to the
                            // failure listener with code 1.
                            val message = resultJson.optString("message",null)
                            if (success) {
                                successListener.callback();
                            } else {
                                failedListener.callback(1, message);
                            }
                        }
                    })
                    .post()
        }
    }

    companion object {
        private const val TAG = "IMChatRepository"

        fun get(context: Context): IMChatRepository {
            return IMChatRepository(context)
        }
    }
}
