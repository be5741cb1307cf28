/*
 * Overrides a view's width and/or height in its current layout params, leaving a null dimension
 * unchanged.
 */
package zenmeto.com.utils

import android.view.View

class ChameleonViewUtils {
    companion object {

        /**
         *
         * 变色龙页面组件，设置宽度和高度
         */
        @JvmStatic
        fun setupViewWidthAndHeight(view: View, width: Int?, height: Int?) {

            val lp = view.layoutParams

            if (null != width) {
                lp.width = width
            }
            if (null != height) {
                lp.height = height
            }

            // Reassigning the params makes the view request a new layout.
            view.layoutParams = lp
        }
    }
}
