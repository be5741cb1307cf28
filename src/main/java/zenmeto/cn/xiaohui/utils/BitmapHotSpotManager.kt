/*
 * Makes copies of a bitmap with a circular or rectangular area cleared to full transparency. Each
 * method draws the source onto a new ARGB_8888 bitmap of the same size, then paints the shape with
 * a CLEAR transfer mode, which zeroes those pixels; the source bitmap is left as it was.
 */
package zenmeto.cn.xiaohui.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

class BitmapHotSpotManager {
    companion object {
        /**
         * 将一个圆形的透明热点添加到bitmap中
         */
        fun addHotSpotIntoBitmap(rawBitmap: Bitmap, circleCenterX: Float, circleCenterY: Float, radius: Float): Bitmap {
            val width = rawBitmap.width
            val height = rawBitmap.height
            // ARGB_8888 has an alpha channel, so the cleared area is transparent even when the
            // source has no alpha.
            val mNewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mNewBitmap)
            canvas.drawBitmap(rawBitmap, 0f, 0f, null)
            val paint = Paint()
            paint.color = Color.TRANSPARENT
            // CLEAR ignores the paint color and wipes both color and alpha under the shape.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            // Center and radius are in the bitmap's pixels; any part of the circle past the edges
            // is clipped.
            canvas.drawCircle(circleCenterX, circleCenterY, radius, paint)
            canvas.save()
            canvas.restore()
            return mNewBitmap
        }
        /**
         * 将一个长方形透明的热点添加到bitmap中
         */
        fun addHotSpotRectIntoBitmap(rawBitmap: Bitmap, hotSpotRect: Rect): Bitmap {
            val width = rawBitmap.width
            val height = rawBitmap.height
            val mNewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mNewBitmap)
            canvas.drawBitmap(rawBitmap, 0f, 0f, null)
            val paint = Paint()
            paint.color = Color.TRANSPARENT
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            // The rect is in bitmap pixels, e.g. Rect(10, 10, 50, 30) clears a 40 by 20 block.
            canvas.drawRect(hotSpotRect, paint)
            canvas.save()
            canvas.restore()
            return mNewBitmap
        }
    }
}
