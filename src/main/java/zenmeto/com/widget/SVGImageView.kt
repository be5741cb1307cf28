/*
 * Wraps an SVGAImageView from the svgaplayer library in a FrameLayout, filling it, and exposes it
 * as svgImageView. Every constructor calls initView, so the lateinit child is set before any
 * caller can reach it.
 */
package zenmeto.com.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGAImageView

class SVGImageView: FrameLayout {

    lateinit var  svgImageView: SVGAImageView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context,attributeSet: AttributeSet?) : super(context,attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle:Int) : super(context,attributeSet,defStyle) {
        initView()
    }

    /**
     * Calling this again adds a second player view and points svgImageView at the new one.
     */
    fun initView() {
        svgImageView = SVGAImageView(getContext())
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
         addView(svgImageView,layoutParams)
    }

    /**
     * Always intercepting sends touches to this layout's own handling, so none of them reach the
     * inner player view.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
