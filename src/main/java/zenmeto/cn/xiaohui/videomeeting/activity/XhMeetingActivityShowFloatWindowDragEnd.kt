/*
 * Drag-end callback for the float window that ignores the released view.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View

object XhMeetingActivityShowFloatWindowDragEnd : (View) -> Unit {
    override fun invoke(view: View) {
        //手指抬起时触发
    }

}
