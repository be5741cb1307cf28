package com.lanvalor.xhbase.ext

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Shows the picture at the path or URL.
 */
fun ImageView.loadImg(path: String?) {
    Glide.with(this).load(path).into(this)
}
