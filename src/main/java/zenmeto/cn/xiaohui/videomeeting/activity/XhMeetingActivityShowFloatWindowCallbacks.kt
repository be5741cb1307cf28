/*
 * Configures the EasyFloat window callbacks for XhMeetingActivity. Creation results go back to the
 * activity, and shared objects log show, hide and dismiss. Touch events are passed on to
 * floatWindowListener once a short grace period after startTime has passed.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.lzf.easyfloat.interfaces.FloatCallbacks
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener

class XhMeetingActivityShowFloatWindowCallbacks(
    private val floatWindowListener: FloatWindowViewInitListener,
    private val activity: XhMeetingActivity,
    private val startTime: Long
) : (FloatCallbacks.Builder) -> Unit {
    override fun invoke(it: FloatCallbacks.Builder) {
        it.createResult { isCreated, msg, view ->
            activity.onCreateResultForEasyFloat(isCreated, msg);
        }
        it.show(XhMeetingActivityShowFloatWindowShow)
        it.hide(XhMeetingActivityShowFloatWindowHide)
        it.dismiss(XhMeetingActivityShowFloatWindowDismiss)
        // Touches within the first 300 ms after startTime are dropped. For example, with startTime
        // 1000 and a current time of 1250 the gap is 250, so nothing is passed on.
        it.touchEvent { view, event ->
            if ((System.currentTimeMillis() - startTime) > 300) {
                floatWindowListener.onTouch(view, event);
            }
        }
        it.drag(XhMeetingActivityShowFloatWindowDrag)
        it.dragEnd(XhMeetingActivityShowFloatWindowDragEnd)
    }

}
