/*
 * Keeps ancestor views from taking over a gesture that starts inside this container. On a press it
 * asks the parent chain not to intercept, and on release it lets them intercept again.
 */
package zenmeto.cn.xiaohui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class CustomMapViewContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attributeSet, defStyle) {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when ( ev?.action ){
            MotionEvent.ACTION_DOWN -> {
                //按下时禁止父布局拦截触摸事件，抬起时恢复
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP ->{
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The flag only affects ancestors, so child views still get every event as usual.
        return super.dispatchTouchEvent(ev)
    }
}
