/*
 * The pixel radius is fixed at construction. equals, hashCode and the disk-cache key all derive
 * from that radius alone, so Glide treats two instances with the same pixel radius as one
 * transformation and can reuse its cached results.
 */
package zenmeto.cn.xiaohui.wallet.tool

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds an image's corners by dp density-independent pixels, through Glide's own rounding.
 */
class GlideRoundTransform(context: Context, dp: Int) : BitmapTransformation() {

    /**
     * Converted once from dp, rounded to nearest: 8 dp at density 2.75 gives 22.0 + 0.5 = 22.5,
     * truncated to 22 px.
     */
    private val radius: Int = (context.resources.displayMetrics.density * dp + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is ID plus the radius, for example ID followed by 22, as bytes in Glide's
        // CHARSET. It has to change whenever equals would, or an image cached at another radius
        // could be reused.
        messageDigest.update((ID + radius).toByteArray(CHARSET))
    }

    companion object {
        private const val ID = "zenmeto.cn.xiaohui.wallet.tool.GlideRoundTransform"
    }
}
