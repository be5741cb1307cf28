/*
 * Asks the server whether a chat file message's remote file still exists, then either runs the
 * caller's callback or removes the local copies. The stateless singleton passes an activity, the
 * file content and an optional callback through onFlow's request, success and error handlers.
 */
package zenmeto.cn.xiaohui.im.helper

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.lanvalor.xhbase.ext.Exception404
import com.lanvalor.xhbase.ext.onFlow
import com.lanvalor.xhbase.ext.toJSONObject
import com.lanvalor.xhcommonlib.utils.getFileName
import com.lanvalor.xhcommonlib.utils.toast
import java.io.File
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.repository.api.HttpRepository

class ChatFileStatusHelper {
    companion object{
        private const val TAG = "ChatFileStatusHelper"
        @JvmStatic
        val instance : ChatFileStatusHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ChatFileStatusHelper()
        }
    }

    fun chatFileStatus(activity : FragmentActivity, content : SIMFileContent, callback: (()->Unit)?=null){
        activity.onFlow(
            request = {
                // Without a file name (or a status result) a function wrapping the callback is returned
                content.fileUrl.getFileName()?.run {
                    HttpRepository.instance.chatFileStatus(this)
                } ?: {
                    callback?.invoke()
                }
            },
            onSuccess = {
                if (it.toJSONObject().optBoolean("delete")) {
                    "文件已失效".toast()
                    // A server reply with delete set to true removes the local file and its
                    // ".lock" sibling, but only for a non-null, non-empty path, and skips the
                    // callback.
                    content.localPath?.apply {
                        if (isNotEmpty()) {
                            File(this).apply {
                                if (exists())
                                    delete()
                            }
                            File(this + ".lock").apply {
                                if (exists())
                                    delete()
                            }
                        }
                    }
                }else{
                    callback?.invoke()
                }
            },
            onError = {
                Log.i(TAG, "chatFileStatus: ${it.message}")
                if (it is Exception404) {
                    callback?.invoke()
                } else {
                    it.message.toast()
                }
            }
        )

    }

}
