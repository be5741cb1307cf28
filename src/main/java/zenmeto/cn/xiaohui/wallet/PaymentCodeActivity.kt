/*
 * Shows the signed-in user's payment QR code and lets them save it to the gallery. onCreate and
 * every onRestart call getData, which sends the user token to the server, prefixes the returned
 * string with NDB_PRE and passes it to show. show encodes that text with ZXing and scales it to
 * the image view's layout size. It then loads the avatar through Glide and hands both to addLogo,
 * which draws the avatar into the centre. hasQrCode is set only by the Glide callbacks and gates
 * saveQrCodeImgToPhone, which snapshots the layout around the code and writes it to a file on a
 * worker pool.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import com.lanvalor.xhcommonlib.utils.ViewToImageUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * 收款码页面
 */
class PaymentCodeActivity : BaseNeedLoginBizActivity(){

    companion object {
        val TAG = "PaymentCodeActivity"
        val NDB_PRE = "ndb://"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PaymentCodeActivity::class.java))
        }
    }

    /**
     * Set to true by either Glide callback in show; nothing in this class sets it back to false.
     */
    var hasQrCode = false

    /**
     * Supplies the service whose getQrCodeData call getData subscribes to.
     */
    val dataSource = ChatServerDataSourceImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_paymentcode_detail)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        getData()
        findViewById<TextView>(R.id.qrcode_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveQrCodeImgToPhone()
            }

        })
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener( {this.finish()})
    }

    /**
     * Fetches again when the activity comes back to the foreground, so the code is rebuilt from a
     * fresh server response.
     */
    override fun onRestart() {
        super.onRestart()
        getData()
    }


    /**
     * 保存二维码到相册
     */
    private fun saveQrCodeImgToPhone() {
        // Without this check the snapshot would capture the layout before any code has been drawn
        // into it.
        if (!hasQrCode) {
            ToastUtil.getInstance().showToast("还未生成收款码")
            return
        }
        findViewById<RelativeLayout>(R.id.rl_image_layout).buildDrawingCache()
        // The snapshot is taken on the main thread because it reads the view; only the file
        // writing and scanning move to the pool below.
        val bitmap = ViewToImageUtil.loadBitmapFromView(findViewById<RelativeLayout>(R.id.rl_image_layout))
        ThreadExecutorUtil.getInstance().getFixedPool().execute {
            try {
                // The timestamp is precise to the second, so each save gets its own file name.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val file =
                    FileUtil.createImageFile(mContext, "qrcode_" + timeStamp)
                val destPath = file.absolutePath
                FileUtil.compressBitmapToFile(bitmap, destPath)
                // Asking the media scanner to index the new file is what makes it show up in the
                // gallery; no completion callback is passed.
                MediaScannerConnection.scanFile(
                    mContext.applicationContext,
                    arrayOf(destPath),
                    null,
                    null
                )
                ToastUtil.getInstance().showToast("保存成功")
                // The snapshot is recycled on both paths, once it has been written or once the
                // write has thrown.
                bitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.getInstance().showToast("保存失败")
                bitmap.recycle()
            }

        }

    }

    /**
     * 获取收款二维码信息
     */
    fun getData() {
        // The offline and logged-out cases return before showLoadingDialog, so they never leave a
        // dialog open.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken())) {
            return
        }
        showLoadingDialog();
        var params = HashMap<String, String>()
        params["token"] = UserService.getInstance().getCurrentUserToken()
        // Adding the subscription to compositeDisposable ties it to the activity's disposables,
        // and onTerminateDetach drops the references to the callbacks once the stream ends.
        compositeDisposable.add(
            RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .onlyReadNetwork()  //只读网络
                .dontWriteCache()   //不写入缓存
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getQrCodeData(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    // The dialog is dismissed here, right after show starts the avatar load, and
                    // the Glide callbacks dismiss it again when that load ends.
                    show(NDB_PRE + it, findViewById<ImageView>(R.id.iv_payment_code))
                    dismissLoadingDialog()
                }, {
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                })
        )
    }


    /**
     * 显示二维码信息
     */
    fun show(content: String?, img: ImageView) {
        findViewById<TextView>(R.id.tv_payment_code_nickname).text =
            UserService.getInstance().getCurrentUser().trueName
        // The layout params' width and height set the target pixel size of the scaled code below.
        val lp = img.layoutParams
        try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.MARGIN] = 0
            val writer = QRCodeWriter()
            // With a requested size of 0 and a margin of 0, the writer returns the bare module
            // grid at one pixel per module, so a 25-module code gives a 25x25 matrix.
            val matrix = writer.encode(content, BarcodeFormat.QR_CODE, 0, 0, hints)
            val width = matrix.width
            val height = matrix.height
            val oribmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            // Set modules get the black_overlay colour and all others get -0x1, which is opaque
            // white in ARGB.
            for (x in 0 until width) {
                for (y in 0 until height) {
                    oribmp.setPixel(
                        x,
                        y,
                        if (matrix.get(x, y)) resources.getColor(R.color.black_overlay) else -0x1
                    )
                }
            }
            // Filtering is off, so upscaling copies pixels and keeps the module edges sharp
            // instead of blurring them.
            val bitmap =
                Bitmap.createScaledBitmap(oribmp, lp.width, lp.height, false)
            // Both Glide caches are bypassed, so the avatar is fetched again on every call to
            // show.
            GlideApp.with(mContext as FragmentActivity)
                .asBitmap()
                .load(UserService.getInstance().getCurrentUser().avatar)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val qrCodeBitmap = addLogo(bitmap, resource, 0.2f)
                        img.setImageBitmap(qrCodeBitmap)
                        // This is set once the avatar loads; a failed load shows the code without a logo.
                        hasQrCode = true
                        dismissLoadingDialog()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // addLogo returns the plain scaled code unchanged when the logo is null.
                        img.setImageBitmap(addLogo(bitmap, null, 0.2f))
                        hasQrCode = true
                        dismissLoadingDialog()
                    }

                })
        } catch (e: Exception) {
            Log.e(TAG, "generate sharing qrcode fail! ", e)
        }

    }

    /**
     * Returns a new RGB_565 copy of srcBitmap with logoBitmap stretched so its width and height
     * are logoPercent of the source's, and centred. A null source gives null, and a null logo
     * returns the source itself.
     */
    private fun addLogo(
        srcBitmap: Bitmap?,
        logoBitmap: Bitmap?,
        logoPercent: Float
    ): Bitmap? {
        var logoPercentTemp = logoPercent
        if (null == srcBitmap) {
            return null
        }
        if (null == logoBitmap) {
            return srcBitmap
        }
        //传值最好是0.0F～1F
        if (logoPercentTemp < 0.0f || logoPercentTemp > 1.0f) {
            // Any percentage outside 0 to 1 falls back to 0.2.
            logoPercentTemp = 0.2f
        }
        val srcWidth = srcBitmap.width.toFloat()
        val srcHeight = srcBitmap.height.toFloat()
        val logoWidth = logoBitmap.width.toFloat()
        val logoHeight = logoBitmap.height.toFloat()
        // Example: a 600-pixel code with a 300-pixel avatar and a percentage of 0.2 gives 600 *
        // 0.2 / 300 = 0.4.
        val scaleFactorW = srcWidth * logoPercentTemp / logoWidth
        val scaleFactorH = srcHeight * logoPercentTemp / logoHeight
        val bitmap =
            Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(srcBitmap, 0F, 0F, null)
        // Scaling about the centre after the code is drawn leaves the code untouched. In the
        // example, the logo drawn next at (150, 150) with a size of 300 maps to 240..360, a
        // 120-pixel square in the middle.
        canvas.scale(scaleFactorW, scaleFactorH, srcWidth / 2, srcHeight / 2)
        canvas.drawBitmap(
            logoBitmap,
            srcWidth / 2 - logoWidth / 2,
            srcHeight / 2 - logoHeight / 2,
            null
        )
        return bitmap

    }
}
