/*
 * Decodes, sizes and shows chat images, and writes them out for sending. getFixedSize reads only
 * an image's header to work out a pixel box and a scale factor. showThumbnailImage applies that
 * box to the ImageView's layout params and to a rounded-corner Glide request, and falls back to a
 * plain-colored placeholder if anything throws. decodeToBitmap and compressToFile turn files into
 * bitmaps and bitmaps into JPEG files in the app's external cache folder. Callers reach it through
 * the lazily created shared instance in the companion object.
 */
package zenmeto.cn.xiaohui.system

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lanvalor.xhcommonlib.utils.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.utils.BitmapUtils
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 图片服务对象
 */

class ImageServicePlusSystem private constructor() {

    /**
     * The fully qualified class name, used as the tag for every log call here.
     */
    private val TAG = ImageServicePlusSystem::class.java.name

    /**
     * 将文件转成bitmap并调整图片大小
     */
    fun decodeToBitmap(imgFile: File): Bitmap? {
        var img: Bitmap? = null
        try {
            // The stream is closed by use once the block ends; a missing or unreadable file
            // surfaces as an IOException and yields null.
            img = FileInputStream(imgFile).use { inputStream ->
                val opt = BitmapFactory.Options()
                // The first pass reads dimensions from the path without allocating pixels, which
                // leaves the stream unread for the real decode below.
                opt.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imgFile.absolutePath, opt)
                Log.d(TAG, "message images original size: " + opt.outWidth + "x"
                        + opt.outHeight)
                // Downsampling happens only when the image is wider than the screen, e.g. 3000 px
                // on a 1080 px screen gives ceil(2.78) = 3.
                if (opt.outWidth > XiaohuiApp.getApp().screenResolution.widthPixels) {
                    opt.inSampleSize = Math.ceil((opt.outWidth.toDouble() / XiaohuiApp.getApp().screenResolution.widthPixels)).toInt()
                }
                // RGB_565 uses two bytes per pixel instead of four and drops alpha.
                opt.inPreferredConfig = Bitmap.Config.RGB_565
                opt.inJustDecodeBounds = false
                // Data that cannot be decoded gives a null bitmap rather than an exception, and
                // that null is returned to the caller.
                val bitmap = BitmapFactory.decodeStream(inputStream, null, opt)
                if (null != bitmap) {
                    Log.d(TAG, "message images final size: " + bitmap.width + "x"
                            + bitmap.height)
                } else {
                    Log.w(TAG, "bitmap is null")
                }
                bitmap
            }
        } catch (e: IOException) {
            Log.e(TAG, "load image error!", e)
            img = null
        }
        return img
    }

    /**
     * 重设图片发送尺寸
     *
     */
    private fun resetSendImageWidthAndHeightArg(imageView: ImageView, width: Int, height: Int) {
        // Mutates the view's existing params in place, so the view must already have layout
        // params.
        val params = imageView.layoutParams
        params.width = width
        params.height = height
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }


    fun showThumbnailImage(context: Context, imageView: ImageView, imageFile: File) {
        try {
            // Sizes come from the shared instance rather than this object.
            val instance = Companion.instance!!
            val fixedWidthHeight = instance.getFixedSize(imageFile.getAbsolutePath())
            this.resetSendImageWidthAndHeightArg(imageView, fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight)
            Log.w(TAG, "decode image failed, and show use glide to show:" + imageFile.absolutePath)
            // override makes Glide decode at the computed box, and thumbnail(sizeMultiplier) first
            // shows a copy scaled by that factor while the full load runs.
            val options = RoundCornerOption(DisplayUtil.dp2px(10f),
                      RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                    .override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight)
            try {
                Glide.with(context).load(imageFile).apply(options)
                        .thumbnail(fixedWidthHeight.sizeMultiplier).into(imageView)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, e.message)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            this.showDefaultImage(context, imageView)
        }


    }

    /**
     * Fixed 100×80 dp box; a null context throws at the !! below.
     */
    fun show404Image(context: Context?, imageView: ImageView) {
        val photoSize = XiaohuiApp.getApp().dp2pixel(100)
        val fixedHeight = XiaohuiApp.getApp().dp2pixel(80)
        this.resetSendImageWidthAndHeightArg(imageView, photoSize, fixedHeight)
        Glide.with(context!!).load(R.drawable.icon_chat_404).apply(RoundCornerOption(DisplayUtil.dp2px(10f),
                RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                .override(photoSize, fixedHeight)).into(imageView)
    }

    fun showDefaultImage(context: Context, imageView: ImageView) {
        val photoSize = XiaohuiApp.getApp().dp2pixel(100)
        val fixedHeight = XiaohuiApp.getApp().dp2pixel(80)
        this.resetSendImageWidthAndHeightArg(imageView, photoSize, fixedHeight)
        // The placeholder is a bitmap of the box size in the hint color, rounded like real
        // thumbnails so both look alike in the list.
        val image = BitmapUtils.createImage(
                photoSize,
                fixedHeight,
                context.resources.getColor(R.color.defaultHintColor))

        Glide.with(context).load(image).apply(RoundCornerOption(DisplayUtil.dp2px(10f),
                RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP)
                .override(photoSize, fixedHeight))
                .into(imageView)
    }


    fun showDefaultOfficialImage(context: Context?, imageView: ImageView) {
        // The cast requires the view's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        val params = imageView.layoutParams as LinearLayout.LayoutParams
        params.width = XiaohuiApp.getApp().dp2pixel(150)
        params.height = XiaohuiApp.getApp().dp2pixel(150)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        Glide.with(context!!).load(R.drawable.official_img_icon).into(imageView)
    }

    /**
     * A fixed 175×120 dp box aligned to the end; resourceId goes to Glide as given.
     */
    fun showDefaultFireImage(context: Context?, imageView: ImageView, resourceId: Int?) {
        val params = imageView.layoutParams
        params.width = XiaohuiApp.getApp().dp2pixel(175)
        params.height = XiaohuiApp.getApp().dp2pixel(120)
        imageView.scaleType = ImageView.ScaleType.FIT_END
        Glide.with(context!!).load(resourceId).into(imageView)
    }

    /**
     * No override or transformation, so Glide picks the size from the view itself.
     */
    fun showOriginImage(imageView: ImageView, imageFile: File?) {
        try {
            Glide.with(imageView.context).load(imageFile).into(imageView)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message)
        }

    }

    fun getFixedSize(path: String?): FixedWidthHeight {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val fwh = FixedWidthHeight()
        val oh = options.outHeight
        val ow = options.outWidth
        // Bounds: the shortest side is aimed at a quarter of the screen width, and the normal
        // width is the screen width / 2.5, e.g. 270 and 432 on a 1080 px screen.
        val minDisplayHeightWidth = ScreenUtils.getScreenWidth().toDouble() / 4
        var normalDisplayWidth = (ScreenUtils.getScreenWidth() / 2.5).toDouble()
        Log.d(TAG, "message images original size: " + options.outWidth + "x"
                + options.outHeight)
        // Wide images shrink to the normal width, e.g. 2000×1000 gives 432×216 with multiplier
        // 0.216.
        if (ow > normalDisplayWidth) {
            val ratio = normalDisplayWidth / ow
            fwh.sizeMultiplier = ratio.toFloat()
            fwh.maxWidth = (ow * fwh.sizeMultiplier).toInt()
            fwh.maxHeight = (oh * fwh.sizeMultiplier).toInt()
        } else {
            fwh.sizeMultiplier = 1f
            fwh.maxWidth = options.outWidth
            fwh.maxHeight = options.outHeight
        }
        // Both flags test the original dimensions, so they still apply after the aspect branches
        // below have changed the box.
        val flagW = ow < normalDisplayWidth
        val flagH = oh < minDisplayHeightWidth
        // Height under half the width gets a fixed 2:1 box; 3000×1000 becomes 540×270 with
        // multiplier 270/3000 = 0.09. The ow != 0 checks avoid dividing by zero.
        if (ow != 0 && oh / ow.toDouble() < 0.5) {
            fwh.maxHeight = minDisplayHeightWidth.toInt()
            fwh.maxWidth = (minDisplayHeightWidth * 2).toInt()
            fwh.sizeMultiplier = minDisplayHeightWidth.toFloat() / ow
            fwh.sizeMultiplier = if (fwh.sizeMultiplier > 1) 1f else fwh.sizeMultiplier
        } else if (ow != 0 && oh.toDouble() / ow > 2) {
            fwh.maxWidth = minDisplayHeightWidth.toInt()
            fwh.maxHeight = (minDisplayHeightWidth * 2).toInt()
            fwh.sizeMultiplier = (minDisplayHeightWidth / oh).toFloat()
            fwh.sizeMultiplier = if (fwh.sizeMultiplier > 1) 1f else fwh.sizeMultiplier
        }
        // Small images are scaled by the smaller of the two ratios, which can enlarge them:
        // 200×100 gives ratios 2.16 and 2.7, so the box is 432×216. This step leaves
        // sizeMultiplier as set above.
        if (flagW || flagH) {
            val ratioW = (normalDisplayWidth / ow).toFloat()
            val ratioH = (minDisplayHeightWidth / oh).toFloat()
            if (ratioW < ratioH) {
                fwh.maxWidth = (ratioW * ow).toInt()
                fwh.maxHeight = (ratioW * oh).toInt()
            } else {
                fwh.maxWidth = (ratioH * ow).toInt()
                fwh.maxHeight = (ratioH * oh).toInt()
            }
        }
        LogUtils.v(TAG, "fixedWidthHeight:$fwh")
        return fwh
    }

    fun compressToFile(bitmap: Bitmap): File? {
        // Output goes to a cache folder under the app's external files directory; mkdirs failure
        // is only logged.
        val xiaohuiHome = XiaohuiApp.getApp().baseContext.getExternalFilesDir(null)
        val tmpDir = File(xiaohuiHome, "cache")
        if (!tmpDir.exists() || !tmpDir.isDirectory) {
            val isOk = tmpDir.mkdirs()
            Log.d(TAG, "make avatar dir: " + isOk)
        }
        Log.d(TAG, "images original size:" + bitmap.width + "x" + bitmap.height)
        // The millisecond timestamp is the only thing that makes each file name distinct.
        val tmpFile = File(tmpDir, "chat_" + System.currentTimeMillis() + ".jpeg")
        try {
            // Writes JPEG at quality 90, and the stream is closed by use; an IOException returns
            // null instead of the file.
            FileOutputStream(tmpFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                Log.d(TAG, "images final size:" + tmpFile.length())
            }
        } catch (e: IOException) {
            Log.e(TAG, "compress file error", e)
            return null
        }

        return tmpFile
    }


    /**
     * Sets up the picker singleton for up to nine images with a camera button; call it before the
     * picker is opened. The crop box and output sizes are stored even though cropping is off.
     */
    fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader())   //设置图片加载器
        imagePicker.setShowCamera(true)  //显示拍照按钮
        imagePicker.setCrop(false)        //是否裁剪
        imagePicker.setSelectLimit(9)    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE)  //裁剪框的形状
        imagePicker.setFocusWidth(800)   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800)  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000)//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000)//保存文件的高度。单位像素
    }

    inner class FixedWidthHeight {
        @JvmField
        var maxWidth: Int = 0
        @JvmField
        var maxHeight: Int = 0
        /**
         * For positive dimensions every path in getFixedSize leaves this in (0, 1], the range
         * Glide's thumbnail accepts.
         */
        @JvmField
        var sizeMultiplier: Float = 1.toFloat()

        override fun toString(): String {
            return "FixedWidthHeight{" +
                    "maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", sizeMultiplier=" + sizeMultiplier +
                    '}'
        }
    }


    companion object {
        private val CONTENT_AUTHORITY_SLASH = "content://media/external/images/media"

        // Lazily created shared instance
        @JvmStatic
        var instance: ImageServicePlusSystem? = null
            get() {
                // The check outside the lock skips locking once the instance exists; the second
                // check inside stops two threads from each creating one.
                if (field == null) {
                    synchronized(ImageServicePlusSystem::class.java) {
                        if (field == null) {
                            field = ImageServicePlusSystem()
                        }
                    }
                }
                return field
            }
            /**
             * The private setter means only this getter assigns the instance, so after the first
             * read it is never null, which the !! in showThumbnailImage relies on.
             */
            private set
    }

}
