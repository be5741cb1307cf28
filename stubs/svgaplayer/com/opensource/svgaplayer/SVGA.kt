// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves. An
// animation player is not rebuilt here: SVGA files are not decoded (the parser tells its caller
// that it failed, on the main thread), so an SVGAImageView shows what it was given as an
// ordinary ImageView.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.net.URL

/** A decoded animation (never made here). */
class SVGAVideoEntity private constructor()

/** Texts and images put into an animation at play time. */
class SVGADynamicEntity

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion) {
        Handler(Looper.getMainLooper()).post { callback.onError() }
    }
}

class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /** How often the animation plays; 0 for ever. */
    var loops = 0
    /** Whether the view is cleared when the animation stops. */
    var clearsAfterStop = true
    private var videoItem: SVGAVideoEntity? = null

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        this.videoItem = videoItem
    }

    /** Plays the animation given; without one there is nothing to play. */
    fun startAnimation() {
        invalidate()
    }
}
