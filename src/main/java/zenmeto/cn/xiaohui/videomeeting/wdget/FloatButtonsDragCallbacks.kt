/*
 * Hooks drag events of the floating button window. The first drag event of a gesture tells the
 * view listener to clear its disposable, and the end of the drag rearms that call.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.MotionEvent
import android.view.View

import com.lzf.easyfloat.interfaces.OnFloatCallbacks

class FloatButtonsDragCallbacks(private val floatButtonsViewInitListener: FloatButtonsViewInitListener) :
    OnFloatCallbacks {
    /**
     * Stops clearDisposable from being called on every move event of one drag.
     */
    private var goneButtons: Boolean = false

    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {

    }

    override fun show(view: View) {

    }

    override fun hide(view: View) {

    }

    override fun dismiss() {

    }

    override fun touchEvent(view: View, event: MotionEvent) {

    }

    override fun drag(view: View, event: MotionEvent) {
        if (!goneButtons) {
            floatButtonsViewInitListener.clearDisposable()
            goneButtons = true
        }
    }

    override fun dragEnd(view: View) {
        goneButtons = false
    }
}
