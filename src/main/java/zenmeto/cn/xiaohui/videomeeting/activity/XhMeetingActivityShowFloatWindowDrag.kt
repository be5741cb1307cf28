/*
 * Drag callback for the float window that does nothing with the view or the event.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.MotionEvent
import android.view.View

object XhMeetingActivityShowFloatWindowDrag : (View, MotionEvent) -> Unit {
    override fun invoke(view: View, motionEvent: MotionEvent) {
        //拖拽时触发
    }

}
