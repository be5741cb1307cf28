/*
 * Runnable that, when run, asks the screen-share callback's activity to close screen sharing.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

/**
 * 关闭屏幕共享
 */
internal class OpenScreenShareCloseRunnable(private val callback:XhMeetingActivityOpenScreenShareCallback): Runnable{
    override fun run() {
        callback.activity.closeScreenShare()
    }
}
