/*
 * Puts a window into full-screen mode and reports the status bar height. fullScreen must run
 * before the content view is set, because requestFeature only works then; it hides the title and
 * status bar, lets the window extend into the cutout on Android P and later, and adds
 * hide-navigation and layout-full-screen flags to the decor view. hasDisplayCutout feeds that
 * cutout decision.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object ActivityFullScreenUtils {


    /**
     * 将activity页面设置为全屏模式（隐藏状态栏）
     */
    @JvmStatic
    fun fullScreen(window: Window) {
        // 隐藏标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // 隐藏状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 设置窗口延伸至刘海区
        // Before the decor view is attached the insets are unknown, so the mode is applied anyway.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window.decorView.rootWindowInsets == null) || hasDisplayCutout(window)) {
            // SHORT_EDGES lets content reach into the cutout on the short screen edges; assigning
            // window.attributes back is what applies the change.
            val lp = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
        // 设置沉浸式状态栏
        val option = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // ORing keeps any visibility flags set earlier on the decor view.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or option
    }

    /**
     * True only on P or later when insets are attached, the cutout has at least one bounding rect
     * and its top safe inset is positive, so a cutout only on the sides returns false.
     */
    private fun hasDisplayCutout(window: Window): Boolean {
        var ret = false
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // rootWindowInsets is null until the decor view is attached, so a call from onCreate
            // sees no cutout here.
            val windowInsets = decorView.rootWindowInsets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (windowInsets != null) {
                    val cutout = windowInsets.displayCutout
                    val rects = cutout?.boundingRects
                    if (rects != null && rects.size > 0 && cutout != null) {
                        ret = cutout.safeInsetTop > 0
                    }
                }
            }
        }
        return ret
    }

    /**
     * 获取系统状态栏高度
     * @param context 当前上下文
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the framework's status_bar_height dimen by name; getIdentifier returns 0 when
        // it is missing, and the method then returns 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
