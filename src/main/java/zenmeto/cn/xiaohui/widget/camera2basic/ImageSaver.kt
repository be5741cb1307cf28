/*
 * Writes the bytes of a captured image to a file when run. It copies the first plane's buffer into
 * a byte array and writes it in one call, then closes the image and the stream, logging any
 * IOException instead of throwing it.
 */
package zenmeto.cn.xiaohui.widget.camera2basic

import android.media.Image
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 保存静态图的任务。在完成后，它会关闭{@link Image}。
 * 将JPEG字节数据写入文件
 */
internal class ImageSaver(
    /**
     * 捕获的JPEG图像
     */
    private val image: Image,

    /**
     * 保存图像的文件。
     */
    private val file: File
) : Runnable {

    companion object {
        private val TAG = "ImageSaver"
    }

    override fun run() {
        val byteBuffer = image.planes[0].buffer
        val bytes = ByteArray(byteBuffer.remaining())
        byteBuffer.get(bytes)
        var output: FileOutputStream? = null
        try {
            output = FileOutputStream(file).apply {
                write(bytes)
            }
        } catch (e: IOException) {
            e.toString().apply { Log.e(TAG, e.toString()) }
        } finally {
            // The image is closed here even when opening or writing the file fails, so it is
            // released on every path.
            image.close()
            output?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    Log.e(TAG, e.toString())
                }
            }
        }
    }

}
