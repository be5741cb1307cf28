/*
 * Singleton Runnable that asks the friend's video render view, when one exists, to lay out again.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext

object AVCallVideoCallActivityShowBigViewRunnable : Runnable {
    override fun run() {
        AudioVideoCallContext.videoRenderViewFriend?.let {
            it.requestLayout()
        }
    }

}
