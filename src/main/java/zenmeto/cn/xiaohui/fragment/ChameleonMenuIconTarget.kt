/*
 * Glide target that sets the loaded drawable as the menu item's icon once the image is ready.
 */
package zenmeto.cn.xiaohui.fragment

import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class ChameleonMenuIconTarget(private val menuItem: MenuItem): SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        menuItem.icon = resource
    }
}
