/*
 * Shows a picked image in full screen and lets the user cancel or confirm it. On confirm, a
 * non-GIF item goes straight back to the caller as the result. A GIF is first resized on an IO
 * thread into a copy in the cache directory. The item's path is then pointed at that copy before
 * the activity finishes. A loading dialog covers the background work. The click handlers depend on
 * onCreate having already read the item from the "image" extra.
 */
package zenmeto.cn.xiaohui.im.emoji

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.lzy.imagepicker.bean.ImageItem

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.giftool.GifUtil
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

class EmojiImageShowActivity : BaseNeedLoginBizActivity() {

    @BindView(R.id.iv)
    @JvmField
    var imageView: ImageView? = null

    /**
     * The caller's item; clickSure returns this same object, with its path replaced by the cache
     * copy for GIFs.
     */
    private var image: ImageItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoji_image_show)
        // Binding has to follow setContentView so the lookup of R.id.iv finds the inflated view.
        ButterKnife.bind(this)
        image = intent.getSerializableExtra("image").let { it as ImageItem }
        // With no path, Glide is not called and the view stays empty.
        if (image != null && !TextUtils.isEmpty(image!!.path)) {
            Glide.with(this)
                    .load(image!!.path)
                    .into(imageView!!)
        }
    }

    @OnClick(R.id.tv_cancel)
    fun clickCancel(view: View?) {
        finish()
    }

    @OnClick(R.id.tv_true_btn)
    fun clickSure(view: View?) {
        // GifUtil.isGif on the path decides the case; anything else is returned unchanged and at
        // once.
        if (GifUtil.isGif(image!!.path)) {
            gifCompress(image!!.path)
        } else {
            var intent = Intent()
            intent.putExtra("image", image)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // Shrinks the gif into the cache dir on an IO thread, then returns it as the result
    private fun gifCompress(path: String) {
        showLoadingDialog()
        ThreadPoolUtils.executeOnIo {
            var inputStream: FileInputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val file = File(path)
                inputStream = FileInputStream(file)
                // The copy is named cache dir + original name + ".gif", so "a.gif" becomes
                // "a.gif.gif".
                val dstFile = File(FileUtil.getCacheDir(this@EmojiImageShowActivity) + file.name + ".gif")
                // Any earlier copy of the same name is removed, and an empty file is created
                // before writing.
                if (dstFile.exists()) {
                    dstFile.delete()
                }
                dstFile.createNewFile()
                outputStream = FileOutputStream(dstFile)
                // Width and height are both limited by MAX_LIMIT_SIZE (200).
                GifUtil.resizeGif(inputStream, outputStream, MAX_LIMIT_SIZE, MAX_LIMIT_SIZE)
                // The path is rewritten only after the resize completes, so the caller receives
                // the compressed copy.
                image!!.path = dstFile.path
                var intent = Intent()
                intent.putExtra("image", image)
                this@EmojiImageShowActivity.setResult(RESULT_OK, intent)
                finish()
            } catch (e: FileNotFoundException) {
                LogUtils.v("gifCompress", e.message)
            } catch (e: IOException) {
                LogUtils.v("gifCompress", e.message)
            } finally {
                // Runs on both the success and the failure path, so the dialog is dismissed either
                // way.
                dismissLoadingDialog()
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: IOException) {
                    LogUtils.v("gifCompress", e.message)
                }

            }
        }
    }

    companion object {
        /**
         * Shared limit for GIF width and height.
         */
        private val MAX_LIMIT_SIZE = 200
    }
}
