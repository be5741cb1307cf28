/*
 * A button layout that switches between its normal label and a loading state with a spinning icon
 * and optional loading text. The click listener set in init forwards to onClick only while the
 * button is not loading. startLoading and stopLoading flip the isLoading flag, which both that
 * listener and autoLoading read.
 */
package com.lanvalor.xhbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhbase.R
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.toVisible

class LoadingButton @JvmOverloads constructor(
    context: Context, attributes: AttributeSet
) : FrameLayout(context, attributes) {

    private var rotateAnimation: Animation? = null

    var onClick: (() -> Unit)? = null
    var btnText = ""
    var loadingText: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_btn_loading, this, true)
        val a = context.obtainStyledAttributes(attributes, R.styleable.LoadingButton)
        btnText = a.getString(R.styleable.LoadingButton_lbText) ?: ""
        loadingText = a.getString(R.styleable.LoadingButton_lbLoadingText)
        setText(btnText)
        // Clicks are ignored while loading
        setOnClickListener {
            if (isLoading) {
            } else {
                onClick?.invoke()
            }
        }
        a.recycle()

    }

    fun setText(text: String) {
        btnText = text
        findViewById<TextView>(R.id.tvText).text = btnText
    }

    private var isLoading = false

    /**
     * Works as a toggle: a second call ends the loading that the first call started.
     */
    fun autoLoading() {
        if (isLoading) stopLoading()
        else startLoading()
    }

    fun startLoading() {
        if (isLoading) return
        // Falls back to the normal label when no loading text came from XML or was assigned later.
        findViewById<TextView>(R.id.tvText).text = loadingText ?: btnText
        findViewById<ImageView>(R.id.ivLoading).toVisible
        // The rotation is loaded once and reused on every later start.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.center_rotation)
            rotateAnimation?.interpolator = LinearInterpolator()
        }
        findViewById<ImageView>(R.id.ivLoading).startAnimation(rotateAnimation)
        isLoading = true
    }

    /**
     * Unlike startLoading, this does not check isLoading, so it resets the label and icon even
     * when nothing is loading.
     */
    fun stopLoading() {
        findViewById<TextView>(R.id.tvText).text = btnText
        findViewById<ImageView>(R.id.ivLoading).clearAnimation()
        isLoading = false
        findViewById<ImageView>(R.id.ivLoading).toGone
    }
}
