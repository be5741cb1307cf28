/*
 * Logs the code and message of a failed file upload as an error and does nothing else.
 */
package zenmeto.cn.xiaohui.widget.js

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

// 6.BizFailListener的回调
internal object UploadFailListener : BizFailListener {
    override fun callback(code: Int, msg: String)   {
        LogUtils.e("ComplexChatletJsObject", "upload file fail, $code, $msg")
    }
}
