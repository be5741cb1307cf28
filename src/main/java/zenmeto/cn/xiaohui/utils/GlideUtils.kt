/*
 * Wraps Glide to load an image path into an ImageView from a Context, a platform Fragment or an
 * androidx Fragment, through a shared instance created lazily in the companion. Most loaders force
 * their nullable arguments with !! inside a try, so a null context, fragment or view raises an
 * exception that is caught and printed rather than thrown to the caller. loadContextBitmap chooses
 * between a plain load and a circle-cropped load from a flag on the current user held by
 * UserService. The inner rotation and circle BitmapTransformation classes are not applied by any
 * loader in this class.
 */
package zenmeto.cn.xiaohui.utils

import android.app.Fragment
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextUtils
import android.widget.ImageView

import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.orhanobut.logger.Logger

import java.security.MessageDigest

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService

class GlideUtils {
    companion object {
        // Lazily created singleton (double-checked locking)
        @JvmStatic
        @Volatile
        var instance: GlideUtils? = null
            get() {
                // The first null check skips the lock once the instance exists; the second, taken
                // under the lock, stops two threads that both saw null from each creating one, and
                // @Volatile makes the assigned instance visible to other threads.
                if (field == null) {
                    synchronized(GlideUtils::class.java) {
                        if (field == null) {
                            field = GlideUtils()
                        }
                    }
                }
                return field
            }
            private set

        var LOAD_BITMAP = "GLIDEUTILS_GLIDE_LOAD_BITMAP"
        var LOAD_GIF = "GLIDEUTILS_GLIDE_LOAD_GIF"


        /**
         * Rejects an empty string, then accepts anything RegexUtils.isURL matches or anything
         * starting with "android.resource" or "/", so a local path such as "/storage/a.jpg" passes
         * and "" fails.
         */
        fun isValidUrl(url: String) =
            if (TextUtils.isEmpty(url)) {
                false
            } else if (RegexUtils.isURL(url) || url.startsWith("android.resource") || url.startsWith("/")) {
                true
            } else {
                false
            }

    }


    /**
     * @param context
     * Context 是当前上下文
     * @param path
     * bitmap路径 url
     * @param imageView
     * Image显示的组件
     * @param errorid
     * 加载错误时候的图片
     * @param placeid
     * 加载过程中显示的图片
     */
    fun loadContextBitmap(context: Context?, path: String?, imageView: ImageView?, placeid: Int, errorid: Int) {
        // The current user may be null, and the flag is compared with == true, so a null user or a
        // null flag both take the circle-crop branch.
        val user = UserService.getInstance().currentUser
        if (user != null && user.isUserHeadShape == true) {
            GlideApp.with(context!!).load(path)
                .placeholder(placeid)
                .error(errorid)
                .into(imageView!!)

        } else {
            // In this branch the placeholder is the fixed default_normal_avator drawable rather
            // than placeid, and circleCrop() makes Glide draw the result as a circle.
            GlideApp.with(context!!).load(path)
                .placeholder(R.drawable.default_normal_avator)
                .error(errorid)
                .circleCrop()
                .into(imageView!!)

        }


    }

    /**
     * Checks the path with isValidUrl first, so an empty or unrecognised path shows errorid
     * directly without starting a Glide request.
     */
    fun LoadContextCircleBitmap(context: Context?, path: String, placeHolderId: Int, errorid: Int, imageView: ImageView) {
        try {
            if (isValidUrl(path)) {
                Glide.with(context!!).load(path).into(imageView)
            } else {
                imageView.setImageResource(errorid)
            }

        } catch (e: Exception) {
            // Logs through Logger, falling back to toString() when the exception has no message,
            // such as the NullPointerException from a null context.
            Logger.e(e, e.message ?: e.toString())
        }

    }

    /**
     * @param fragment
     * 碎片是当前上下文
     * @param path
     * bitmap路径 url
     * @param imageView
     * Image显示的组件
     */

    fun LoadfragmentCircleBitmap(fragment: Fragment?, path: String?, imageView: ImageView?) {
        try {


            // fragment!! and imageView!! throw NullPointerException on null, which the catch below
            // prints instead of passing on.
            Glide.with(fragment!!)
                .load(path)

                .into(imageView!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    fun LoadSupportv4FragmentCircleBitmap(fragment: androidx.fragment.app.Fragment?, path: String?, imageView: ImageView?) {
        try {
            Glide.with(fragment!!)
                .load(path)

                .into(imageView!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    fun LoadContextRoundBitmap(context: Context?, path: String?, imageView: ImageView?, roundradius: Int) {
        try {

            if (roundradius < 0) {
                Glide.with(context!!)
                    .load(path)

                    .into(imageView!!)
            } else {
                Glide.with(context!!)
                    .load(path)

                    .into(imageView!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    fun LoadfragmentRoundBitmap(fragment: android.app.Fragment?, path: String?, imageView: ImageView?, roundradius: Int) {
        try {
            if (roundradius < 0) {
                Glide.with(fragment!!)
                    .load(path)

                    .into(imageView!!)
            } else {
                Glide.with(fragment!!)
                    .load(path)

                    .into(imageView!!)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    fun LoadSupportv4FragmentRoundBitmap(fragment: androidx.fragment.app.Fragment?, path: String?, imageView: ImageView?, roundradius: Int) {
        try {

            if (roundradius < 0) {
                Glide.with(fragment!!)
                    .load(path)

                    .into(imageView!!)
            } else {
                Glide.with(fragment!!)
                    .load(path)

                    .into(imageView!!)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    fun LoadContextBlurBitmap(context: Context?, path: String?, imageView: ImageView?) {
        try {

            Glide.with(context!!).load(path)

                .into(imageView!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }


    fun LoadFragmentBlurBitmap(fragment: Fragment?, path: String?, imageView: ImageView?) {

        // Unlike the other loaders there is no try here, so a null fragment or view throws to the
        // caller.
        Glide.with(fragment!!).load(path)

            .into(imageView!!)
    }


    fun LoadSupportv4FragmentBlurBitmap(fragment: androidx.fragment.app.Fragment?, path: String?, imageView: ImageView?) {
        try {

            Glide.with(fragment!!)
                .load(path)

                .into(imageView!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * As an inner class it needs a GlideUtils instance to be created; only the angle is kept, and
     * the context argument is not stored.
     */
    inner class RotateTransformation constructor(context: Context?, private var rotateRotationAngle: Float) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val m = Matrix()
            m.postRotate(rotateRotationAngle)
            // Rotates the whole source about its origin with bilinear filtering and ignores
            // outWidth and outHeight; a 100x50 bitmap rotated by 90 comes back 50x100.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, m, true)
        }

        fun getId(): String {
            // Builds the id from the angle, so 90f gives "rotate90.0".
            return "rotate$rotateRotationAngle"
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {


        }
    }

    inner class GlideCircleTransform constructor(context: Context?) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            return circleCrop(pool, toTransform)!!
        }

        private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
            var source = source
            if (source == null) return null

            // Cuts the largest centred square: for a 200x100 source, size is 100, x is (200-100)/2
            // = 50 and y is 0.
            val size = Math.min(source.width, source.height)
            val x = (source.width - size) / 2
            val y = (source.height - size) / 2

            source = Bitmap.createBitmap(source, x, y, size, size)

            // Reuses a square bitmap from Glide's pool when one is given and otherwise allocates
            // one, both in ARGB_4444.
            var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_4444)
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444)
            }

            val canvas = Canvas(result!!)
            val paint = Paint()
            // The CLAMP shader paints the square's pixels through whatever shape is drawn, so
            // drawing a circle of radius size/2 at the centre leaves transparent corners; for size
            // 100 that is a circle of radius 50 at (50, 50).
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.isAntiAlias = true
            val r = size / 2f
            canvas.drawCircle(r, r, r, paint)
            return result
        }

        fun getId(): String {
            return javaClass.name
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {


        }
    }

}
