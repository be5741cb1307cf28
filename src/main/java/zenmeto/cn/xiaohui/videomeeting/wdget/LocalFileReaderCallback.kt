/*
 * Supplies a reader callback for TbsReaderView that ignores every action.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.tencent.smtt.sdk.TbsReaderView

object LocalFileReaderCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(p0: Int, p1: Any, p2: Any) {

    }

}
