/*
 * Tints drawables at runtime. Each method wraps the drawable with DrawableCompat and applies
 * either one color or a color state list, then returns the wrapped drawable, which callers should
 * use instead of the original.
 */
package zenmeto.cn.powerbabe.mail.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.NonNull
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTintUtils {


    /**
     * 动态设置DrawableTint
     */
    fun tintDrawable(@NonNull drawable: Drawable?, color: Int): Drawable {
        // Because of !!, passing null throws here even though the parameter type is nullable.
        val wrappedDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }


    fun tintListDrawable(@NonNull drawable: Drawable?, colors: ColorStateList?): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

}
