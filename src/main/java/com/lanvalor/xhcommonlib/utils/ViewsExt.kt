/*
 * Adds View extensions for the soft keyboard, visibility, listing children, adding to a parent,
 * editing layout params and enlarging the touch area. The keyboard helpers get InputMethodManager
 * from the application context. The visibility properties and setters do nothing on a null
 * receiver. The untyped updateLayoutParams forwards to the reified one, which casts, changes and
 * reassigns the params.
 */
package com.lanvalor.xhcommonlib.utils

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import kotlin.jvm.JvmName

/**
 * view扩展属性方法
 */


/**
 * 显示键盘
 * */
fun View.showKeyboard() {
    // The keyboard is requested only when focus was actually taken; otherwise the call does
    // nothing.
    if (requestFocus()) {
        val imm: InputMethodManager =
            context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * 隐藏键盘
 * */
fun View.hideKeyboard() {
    val imm: InputMethodManager =
        context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides the keyboard for this view's window, so the view must be attached to have a
    // windowToken.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * View 是否在界面上可见
 */
val View?.isVisibility: Boolean get() = this != null && visibility == View.VISIBLE

/**
 * 设置可见
 */
val View?.toVisible: Unit get() { this?.visibility = View.VISIBLE }

/**
 * 设置不可见
 */
val View?.toGone: Unit get() { this?.visibility = View.GONE }

// The same, as a function.
@JvmName("toGoneOf")
fun View?.getToGone() = toGone

/**
 * 设置不可见
 */
val View?.toInvisible: Unit get() { this?.visibility = View.INVISIBLE }

/**
 * 根据参数设置View是否可见
 *
 * Use [toVisible] for [View.VISIBLE]
 * Use [toGone] for [View.GONE]
 * Use [toInvisible] for [View.INVISIBLE]
 */
fun View?.visibleOrGone(isVisible: Boolean) {
    this?.visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * 根据参数设置View是否可见
 *
 * Use [toVisible] for [View.VISIBLE]
 * Use [toGone] for [View.GONE]
 * Use [toInvisible] for [View.INVISIBLE]
 */
fun View?.visibleOrIn(isVisible: Boolean) {
    this?.visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.INVISIBLE

    }
}

/**
 * Return a [List] of children [View] for the given [ViewGroup]
 */
val ViewGroup.views: List<View> get() = (0 until childCount).map { index -> getChildAt(index) }


/**
 * 添加View到指定 [ViewGroup] 中，名字为 [addToParent]
 */
fun View.addToParent(viewGroup: ViewGroup) = viewGroup.addView(this)
fun View.addToParent(viewGroup: ViewGroup, index: Int) = viewGroup.addView(this, index)
fun View.addToParent(viewGroup: ViewGroup, width: Int, height: Int) =
    viewGroup.addView(this, width, height)

fun View.addToParent(viewGroup: ViewGroup, params: ViewGroup.LayoutParams) =
    viewGroup.addView(this, params)

/**
 * 以 [ViewGroup.LayoutParams] 类型修改 [View.getLayoutParams]，然后重新设置
 */
fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
    updateLayoutParams<ViewGroup.LayoutParams>(block)
}

/**
 * [updateLayoutParams] 将 [View.getLayoutParams] 泛型强制为实际类型，然后由代理给出所需的操作
 */
@JvmName("updateLayoutParamsTyped")
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    // Unchecked cast that throws if the current params are not a T.
    val params = layoutParams as T
    block(params)
    // Reassigning goes through setLayoutParams, which requests a new layout with the changed
    // values.
    layoutParams = params
}

/**
 * 把父View的触摸范围也设置
 * 使触摸位置在扩大了的范围时也触发View的点击事件
 */
fun View.expandViewTouchDelegate(addition: Int) {
    run {
        (this@run.parent as? View)?.post {
            val bounds = Rect()
            isEnabled = true
            getHitRect(bounds)
            with(bounds) {
                // Example: hit rect (10,20)-(50,60) with addition 8 becomes (2,12)-(58,68) in
                // parent coordinates.
                top -= addition
                bottom += addition
                left -= addition
                right += addition
            }
            val touchDelegate = TouchDelegate(bounds, this@run)
            // A parent holds only one TouchDelegate, so a later call on any sibling replaces this
            // one.
            if (this@run.parent is View) {
                (this@run.parent as? View)?.touchDelegate = touchDelegate
            }
        }
    }

}
