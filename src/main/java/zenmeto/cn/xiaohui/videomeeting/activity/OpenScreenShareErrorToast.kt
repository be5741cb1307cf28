/*
 * Runnable that shows the given text as a toast on the screen-share callback's activity when run.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

/**
 * 开启屏幕共享失败
 */
internal class OpenScreenShareErrorToast(private val content:String,private val callback:XhMeetingActivityOpenScreenShareCallback):Runnable {
    override fun run() {
        callback.activity.showToast(content)
    }
}
