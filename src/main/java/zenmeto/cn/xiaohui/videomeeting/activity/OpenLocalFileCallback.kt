/*
 * Reader callback that only logs each action code and its two arguments, and does nothing else.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.tencent.smtt.sdk.TbsReaderView
import zenmeto.cn.xiaohui.log.LogUtils

internal  object OpenLocalFileCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(i: Int, any: Any, any1: Any) {
        LogUtils.i("xhmeeting", "i=$i any=$any any1=$any1")
    }
}
