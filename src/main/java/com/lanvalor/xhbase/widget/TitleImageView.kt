/*
 * A titled image picker. Tapping the select icon opens a single-image chooser on the current
 * activity. loadPath shows the chosen path and swaps the select icon for the selected group, and
 * the delete icon reverses that swap. selectedChange wraps selectedListener in a flow, so a
 * collector and a manually set listener replace each other.
 */
package com.lanvalor.xhbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lanvalor.xhbase.R
import com.lanvalor.xhbase.ext.forResultOne
import com.lanvalor.xhbase.ext.loadImg
import com.lanvalor.xhbase.ext.matisseImage
import com.lanvalor.xhbase.ext.scopeMain
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.toVisible
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import kotlinx.coroutines.launch
import me.jessyan.art.integration.AppManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import reactivecircus.flowbinding.common.InitialValueFlow
import reactivecircus.flowbinding.common.asInitialValueFlow
import reactivecircus.flowbinding.common.checkMainThread
import reactivecircus.flowbinding.common.safeOffer

class TitleImageView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet
) : FrameLayout(context, attributes) {

    val textTitle
        get() = findViewById<TextView>(R.id.tvTitle)

    val ivImage
        get() = findViewById<ImageView>(R.id.ivImg)
    var localPath = ""
    var url = ""
    var selectedListener: ((String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_title_imageview, this, true)
        val a = context.obtainStyledAttributes(attributes, R.styleable.TitleImageView)
        setTitle(a.getString(R.styleable.TitleImageView_tiTitle) ?: "")
        showLine(a.getBoolean(R.styleable.TitleImageView_tiShowLine, true))

        // Pick one image from the current activity and show it
        findViewById<ImageView>(R.id.ivSelect).setOnClickThrottleFirst {
            val currentActivity = AppManager.getAppManager().getCurrentActivity()
            if (currentActivity != null) {
                // The picker result is awaited in a main-scope coroutine, and a null path changes
                // nothing.
                scopeMain.launch {
                    val path = currentActivity.matisseImage().forResultOne()
                    if (path != null) {
                        // The listener runs before loadPath, so at that moment localPath still
                        // holds the previous value.
                        selectedListener?.invoke(path)
                        loadPath(path)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            // Only localPath is reset; url is left unchanged.
            localPath=""

            findViewById<ImageView>(R.id.ivSelect).toVisible
            findViewById<Group>(R.id.selectedGroup).toGone
        }

        a.recycle()
    }

    fun loadPath(path: String?) {
        // A null path is ignored, keeping the current image and localPath.
        if (path == null) return
        localPath = path
        ivImage.loadImg(path)
        findViewById<ImageView>(R.id.ivSelect).toGone
        findViewById<Group>(R.id.selectedGroup).toVisible
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun showLine(show: Boolean) {
        findViewById<View>(R.id.line).visibleOrGone(show)
    }


}

/**
 * Collectors first receive localPath, then each path picked through the select icon. Conflation
 * keeps only the latest path if a collector falls behind.
 */
fun TitleImageView.selectedChange(): InitialValueFlow<String> {
    return callbackFlow<String> {
        // Registration must happen on the main thread, the same thread the click callbacks that
        // invoke the listener run on.
        checkMainThread()
        selectedListener = {
            safeOffer(it)
        }
        awaitClose {
            // Clearing on close stops emissions once collection ends, but it also removes any
            // listener that was set after this one.
            selectedListener = null
        }
    }
        .conflate()
        .asInitialValueFlow { localPath }
}
