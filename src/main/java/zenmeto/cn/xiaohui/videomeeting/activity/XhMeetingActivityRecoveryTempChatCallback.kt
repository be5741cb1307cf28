/*
 * Restores the temporary chat history from a server reply into the shared
 * TempChatDialog.messageList. The "data" array of the reply JSON is parsed with Gson into
 * MeetingTemporaryChatBean items. Each item gets a fresh key and a reset status, and the list is
 * then replaced as a whole. Errors are only printed.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.GsonUtil
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingTempChatKeyUtil
import org.json.JSONObject

class XhMeetingActivityRecoveryTempChatCallback : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        data?.let {
            if (!TextUtils.isEmpty(it)) {
                // JSONObject throws on malformed text, and onSuccess does not catch the exception.
                val jsonObject = JSONObject(it)
                // A missing or non-array "data" field gives null here, so a null string is handed
                // to the parser.
                val jsonArray = jsonObject.optJSONArray("data")
                val tempString = jsonArray?.toString()
                val dataBeans = GsonUtil.gsonToBean<ArrayList<MeetingTemporaryChatBean>>(
                    tempString,
                    object : TypeToken<ArrayList<MeetingTemporaryChatBean>>() {}.type
                )
                // An empty array leaves the existing messageList as it is rather than clearing it.
                if (dataBeans.isNotEmpty()) {
                    dataBeans.forEach { item ->
                        item.key = MeetingTempChatKeyUtil.getChatKey()
                        // Type 2 items have the current meeting host put in front of their
                        // content. A null service or host becomes the text "null" through string
                        // templating.
                        item.type?.let {
                            if (it == 2L) {
                                item.content =
                                    "${MeetingService.getInstance().meetingOperationService?.meetingHost}${item.content}"
                            }
                        }
                        //处于发送中的聊天数据 本地也没有发送中
                        item.status = 0L
                        // subType is also reset to 0 for every restored item.
                        item.subType = 0L
                    }
                    // Clearing and then calling addAll replaces the whole shared list, so the
                    // dialog holds only the restored server history.
                    TempChatDialog.messageList.clear()
                    TempChatDialog.messageList.addAll(dataBeans)
                }
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        println(errMessage.toString())
    }
}
