/*
 * Sizes chat ImageViews and loads images into them with Glide, decodes files into downsampled
 * bitmaps, writes bitmaps to JPEG files in an app cache folder, and configures the shared
 * ImagePicker. getFixedSize reads only an image's bounds and turns them into a display box plus a
 * thumbnail fraction, which showThumbnailImage applies before loading. The show404Image and
 * showDefault* methods use fixed dp boxes instead. All of them resize the view's layout params
 * before Glide loads. The single instance is created lazily by getInstance.
 */
package zenmeto.cn.xiaohui.system

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lanvalor.xhcommonlib.utils.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.ceil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.BitmapUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 图片显示、解码与压缩的单例
 */
class ImageServicePlus private constructor() {

    /**
     * 重新指定宽-高
     */
    private fun resetSendImageWidthAndHeightArg(imageView: ImageView, width: Int, height: Int) {
        // Writes into the view's existing LayoutParams object instead of replacing it; CENTER_CROP
        // then fills that box and crops any overflow.
        imageView.layoutParams.apply {
            this.width = width
            this.height = height
        }
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP // 设置缩放
    }

    fun showThumbnailImage(context: Context, imageView: ImageView, imageFile: File) {
        try {
            // Any exception while sizing or building the request is caught by the outer catch,
            // which swaps in the grey default placeholder.
            val fixedWidthHeight: FixedWidthHeight = getInstance()!!.getFixedSize(imageFile.absolutePath)
            resetSendImageWidthAndHeightArg(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight)
            Log.w(TAG, "decode image failed, and show use glide to show:" + imageFile.absolutePath)
            // 10dp rounded corners on every side; override makes Glide decode at the computed box
            // rather than the file's full size.
            val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight)
            try {
                Glide.with(context)
                        .load(imageFile)
                        .apply(options)
                        .thumbnail(fixedWidthHeight.sizeMultiplier)
                        .into(imageView)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, e.message)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            showDefaultImage(context, imageView)
        }
    }

    fun show404Image(context: Context?, imageView: ImageView) {
        // 100x80 dp, the same box showDefaultImage uses, so error and empty states occupy
        // identical space.
        val MAX_WIDTH = XiaohuiApp.getApp().dp2pixel(100)
        val MAX_HEIGHT = XiaohuiApp.getApp().dp2pixel(80)
        resetSendImageWidthAndHeightArg(imageView, MAX_WIDTH, MAX_HEIGHT)
        val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                .override(MAX_WIDTH, MAX_HEIGHT)
        Glide.with(context!!)
                .load(R.drawable.icon_chat_404)
                .apply(options)
                .into(imageView)
    }


    fun showDefaultImage(context: Context, imageView: ImageView) {
        val MAX_WIDTH = XiaohuiApp.getApp().dp2pixel(100)
        val MAX_HEIGHT = XiaohuiApp.getApp().dp2pixel(80)
        resetSendImageWidthAndHeightArg(imageView, MAX_WIDTH, MAX_HEIGHT)
        val options: RequestOptions = RoundCornerOption(DisplayUtil.dp2px(10f), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                .override(MAX_WIDTH, MAX_HEIGHT)
        // BitmapUtils.createImage receives the box size and defaultHintColor, and Glide then
        // rounds its corners like a real image.
        val image = BitmapUtils.createImage(MAX_WIDTH, MAX_HEIGHT, context.resources.getColor(R.color.defaultHintColor))
        Glide.with(context)
                .load(image)
                .apply(options)
                .into(imageView)
    }

    fun showDefaultOfficialImage(context: Context?, imageView: ImageView) {
        (imageView.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = XiaohuiApp.getApp().dp2pixel(150)
            this.height = XiaohuiApp.getApp().dp2pixel(150)
        }

        imageView.scaleType = ImageView.ScaleType.FIT_START
        Glide.with(context!!)
                .load(R.drawable.official_img_icon)
                .into(imageView)
    }

    fun showDefaultFireImage(context: Context?, imageView: ImageView, resourceId: Int?) {
        imageView.layoutParams.apply {
            this.width = XiaohuiApp.getApp().dp2pixel(175)
            this.height = XiaohuiApp.getApp().dp2pixel(120)
        }
        imageView.scaleType = ImageView.ScaleType.FIT_END
        Glide.with(context!!)
                .load(resourceId)
                .into(imageView)
    }

    /**
     * Uses the view's own context and sets no override, so Glide sizes the load to the view.
     */
    fun showOriginImage(imageView: ImageView, imageFile: File?) {
        try {
            Glide.with(imageView.context)
                    .load(imageFile)
                    .into(imageView)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message)
        }
    }

    fun decodeToBitmap(imgFile: File): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The bounds pass below decodes by path, not from fis, so the stream is still at its
            // start for the real decode.
            FileInputStream(imgFile).use { fis ->
                val opt = BitmapFactory.Options()
                opt.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imgFile.absolutePath, opt)
                Log.d(TAG, "message images original size: " + opt.outWidth + "x" + opt.outHeight)
                // Sample size is width divided by screen width, rounded up. For example, with a
                // 1080px screen, a 2500px-wide image gives 2.31, which becomes 3; images no wider
                // than the screen keep the default.
                if (opt.outWidth > XiaohuiApp.getApp().screenResolution.widthPixels) {
                    opt.inSampleSize = ceil((opt.outWidth / XiaohuiApp.getApp().screenResolution.widthPixels.toDouble()).toDouble()).toInt()
                }
                // RGB_565 uses two bytes per pixel and no alpha channel, halving memory compared
                // with ARGB_8888.
                opt.inPreferredConfig = Bitmap.Config.RGB_565
                opt.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeStream(fis, null, opt)
                if (bitmap != null) {
                    Log.d(TAG, "message images final size: " + bitmap!!.width + "x" + bitmap!!.height)
                } else {
                    Log.w(TAG, "bitmap is null")
                }
            }
        } catch (e: IOException) {
            // An IOException, including a missing file, leaves bitmap null, so callers must handle
            // a null return.
            Log.e(TAG, "load image error!", e)
        }

        return bitmap
    }

    fun getFixedSize(path: String?): FixedWidthHeight {
        val options = BitmapFactory.Options()

        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val fixedWidthHeight = FixedWidthHeight()
        // weight holds the image's pixel height and height holds its pixel width; all branches
        // below use them that way.
        val weight = options.outHeight
        val height = options.outWidth
        // On a 1080px-wide screen, BASE_HEIGHT is 270 and MAX_WIDTH is 432.
        val BASE_HEIGHT = ScreenUtils.getScreenWidth() / 4.toDouble()
        val MAX_WIDTH = (ScreenUtils.getScreenWidth() / 2.5).toDouble()
        Log.d(TAG, "message images original size: " + options.outWidth + "x" + options.outHeight)
        // A 1080x720 image on that screen gives multiplier 0.4 and a 432x288 box. Narrower images
        // keep their own size with multiplier 1.
        if (height > MAX_WIDTH) {
            fixedWidthHeight.sizeMultiplier = (MAX_WIDTH / height).toFloat()
            fixedWidthHeight.maxWidth = (height * fixedWidthHeight.sizeMultiplier).toInt()
            fixedWidthHeight.maxHeight = (weight * fixedWidthHeight.sizeMultiplier).toInt()
        } else {
            fixedWidthHeight.sizeMultiplier = 1.0f
            fixedWidthHeight.maxWidth = height
            fixedWidthHeight.maxHeight = weight
        }
        var fixedHeight = false
        var fixedWidth = height < MAX_WIDTH
        if (weight < BASE_HEIGHT)
            fixedHeight = true
        // A very wide image, height under half the width, gets a fixed 2:1 box. For example,
        // 1000x400 gives a ratio of 0.4, a box of 540x270 and multiplier 0.27, capped at 1.
        if (height != 0 && weight / height.toDouble() < 0.5) {
            fixedWidthHeight.maxHeight = BASE_HEIGHT.toInt()
            fixedWidthHeight.maxWidth = (2 * BASE_HEIGHT).toInt()
            fixedWidthHeight.sizeMultiplier = BASE_HEIGHT.toFloat() / height.toFloat()
            fixedWidthHeight.sizeMultiplier = if (fixedWidthHeight.sizeMultiplier > 1) 1.0f else fixedWidthHeight.sizeMultiplier
        } else if (height != 0 && weight / height.toDouble() > 2.0) {
            fixedWidthHeight.maxWidth = BASE_HEIGHT.toInt()
            fixedWidthHeight.maxHeight = (2 * BASE_HEIGHT).toInt()
            fixedWidthHeight.sizeMultiplier = (BASE_HEIGHT / weight).toFloat()
            fixedWidthHeight.sizeMultiplier = if (fixedWidthHeight.sizeMultiplier > 1) 1.0f else fixedWidthHeight.sizeMultiplier
        }


        // Small images are rescaled by the smaller of the two fits, which overwrites any box set
        // above. For example, 300x200 gives 1.44 against 1.35, so 1.35 wins and the box becomes
        // 405x270; sizeMultiplier is left unchanged.
        if (fixedWidth || fixedHeight) {
            val sizeMultiplier = (MAX_WIDTH / height).toFloat()
            val heightMultiplier = (BASE_HEIGHT / weight).toFloat()
            if (sizeMultiplier < heightMultiplier) {
                fixedWidthHeight.maxWidth = (height * sizeMultiplier).toInt()
                fixedWidthHeight.maxHeight = (weight * sizeMultiplier).toInt()
            } else {
                fixedWidthHeight.maxWidth = (height * heightMultiplier).toInt()
                fixedWidthHeight.maxHeight = (weight * heightMultiplier).toInt()
            }
        }

        LogUtils.v(TAG, "fixedWidthHeight:" + fixedWidthHeight)
        return fixedWidthHeight
    }

    /**
     * Inner class, so each instance holds the enclosing singleton. maxWidth and maxHeight are
     * pixel box sizes, and sizeMultiplier is the Glide thumbnail fraction.
     */
    inner class FixedWidthHeight {
        @JvmField
        var maxWidth: Int = 0
        @JvmField
        var maxHeight: Int = 0
        @JvmField
        var sizeMultiplier = 1f

        override fun toString(): String {
            return "FixedWidthHeight{" +
                    "maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", sizeMultiplier=" + sizeMultiplier +
                    '}'.toString()
        }
    }

    fun compressToFile(bitmap: Bitmap): File? {
        val dir = XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)
        val tmpDir = File(dir, "cache")
        if (!tmpDir.exists() || !tmpDir.isDirectory) {
            val isMkDir = tmpDir.mkdirs()
            Log.d(TAG, "make avatar dir: $isMkDir")
        }
        Log.d(TAG, "images original size:" + bitmap.width + "x" + bitmap.height)
        // The file name comes from the current milliseconds, as chat_<millis>.jpeg, saved at JPEG
        // quality 90.
        val tmpFile = File(tmpDir, "chat_" + System.currentTimeMillis() + ".jpeg")
        var file: File? = tmpFile
        try {
            FileOutputStream(tmpFile).use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)
                Log.d(TAG, "images final size:" + tmpFile.length())
            }
        } catch (e: IOException) {
            Log.e(TAG, "compress file error", e)
            // On a write failure the method returns null instead of the possibly partial file.
            file = null
        }

        return file
    }

    /**
     * These values go onto the process-wide ImagePicker instance, so they apply to every later
     * picker launch until changed. Up to 9 images can be chosen, with the camera option shown.
     */
    fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader() //设置图片加载器
        imagePicker.isShowCamera = true //显示拍照按钮
        imagePicker.isCrop = false //不允许裁剪
        imagePicker.selectLimit = 9 //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE //裁剪框的形状
        imagePicker.focusWidth = 800 //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800 //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000 //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000 //保存文件的高度。单位像素
    }

    companion object {
        private val TAG = ImageServicePlus::class.java.name
        private var instance: ImageServicePlus? = null
        private val CONTENT_AUTHORITY_SLASH = "content://media/external/images/media"

        private fun setInstance(imageService: ImageServicePlus) {
            instance = imageService
        }
        @JvmStatic
        fun getInstance(): ImageServicePlus? {
            // The lock plus the second null check stops two threads that both saw null from each
            // creating an instance.
            if (null == instance) {
                synchronized(ImageServicePlus::class.java) {
                    if (null == instance) {
                        instance = ImageServicePlus()
                    }
                }
            }
            return instance
        }
    }

}
