/*
 * Shows a pending wallet charge order with its id, a status label, the amount and a payment QR
 * code image. From this screen the user can open a question dialog, enter a WeChat order id,
 * cancel the charge, zoom the code or forward it to WeChat. Callers launch the screen through the
 * companion start, which packs the order and amount into the intent that onCreate reads back. When
 * the order arrives without a QR code, onCreate fetches the order details, stores the code and
 * outer order id in payPojo and outerOrderId, and redraws through showData. The three dialogs are
 * lateinit fields created in initDialogsView during onCreate, and the lifecycle callbacks and most
 * click handlers depend on them.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.HashMap

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.AlertsDialog
import zenmeto.com.xhbizlib.model.PayPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

open class WalletChargeDetailActivity : BaseNeedLoginBizActivity() {
    /**
     * Read from the DATA extra in onCreate; the unchecked cast throws if the extra is missing. Its
     * qrcode may be replaced later by getOrderInfo.
     */
    lateinit var payPojo: PayPojo
    val dataSource = ChatServerDataSourceImpl()
    lateinit var mQuestionDialog: ChargeQuestionDialog
    lateinit var mInputWxOrderIdDialog: InputWxOrderIdDialog
    lateinit var forwardImgDialog: ForwardImgToWxDialog
    /**
     * Stays null until getOrderInfo returns a non-null outer_order_id, and is then handed to the
     * WeChat order id dialog.
     */
    var outerOrderId: String? = null
    var amount = -1 //0代表自定义金额，其他正常数字代表金额

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_charge_detail)
        reloadPrimaryColor(resources.getColor(R.color.pay_green))
        // The order is read with getSerializableExtra, so start must put a Serializable PayPojo
        // under DATA.
        payPojo = intent.getSerializableExtra(DATA) as PayPojo
        amount = intent.getIntExtra(AMOUNT, 0)
        initEvent()
        // The dialogs must exist before onResume runs, because onResume touches mQuestionDialog
        // unconditionally.
        initDialogsView()
        showData()
        // An order that already carries a QR code is shown as is; only an empty code triggers a
        // server lookup.
        if(TextUtils.isEmpty(payPojo.qrcode)){
            getOrderInfo(payPojo.orderId)
        }
    }

    fun getOrderInfo(orderId: String) {
        // Without a token the method returns silently, before any loading dialog is shown.
        if(TextUtils.isEmpty(UserService.getInstance().currentUserToken)){
            return
        }
        showLoadingDialog()
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["order_id"] = orderId
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.instance.getOrderDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ data ->
                    dismissLoadingDialog()
                    payPojo.qrcode = data.qrcode
                    // A null outer_order_id leaves any earlier value in place instead of clearing
                    // it.
                    data.outer_order_id?.apply {
                        outerOrderId = this
                    }
                    // Redraws the whole screen, so Glide now loads the fetched QR code into the
                    // image view.
                    showData()
                }, {
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                }))
    }

    private fun showData() {
        if (payPojo != null) {
            findViewById<TextView>(R.id.payment_order_id_tv).text = payPojo.orderId
            findViewById<TextView>(R.id.payment_order_status).text = getStatusTex(payPojo.orderStatus)
            // If the code is empty or fails to load, the bundled qr_code drawable is shown
            // instead.
            GlideApp.with(mContext).load(payPojo.qrcode).error(R.drawable.qr_code).into(findViewById<ImageView>(R.id.qrcode_image))
            // An amount of 0 shows the custom label; any other value, including the -1 initial
            // value, is printed as a number.
            if (amount == 0) {
                findViewById<TextView>(R.id.incharge_count_tv).text = "自定义"
            } else {
                findViewById<TextView>(R.id.incharge_count_tv).text = amount.toString()
            }
        }

    }

    /**
     * Maps the order status code to a display label. For example, 3 gives the success label, while
     * a code outside 1 to 4 (such as 0 or 5) falls back to the same in-progress label as 2.
     */
    private fun getStatusTex(orderStatus: Int): CharSequence {
        var statusStr = "交易中"
        if (orderStatus == 1) {
            statusStr = "交易关闭"
        } else if (orderStatus == 2) {
            statusStr = "交易中"
        } else if (orderStatus == 3) {
            statusStr = "交易成功"
        } else if (orderStatus == 4) {
            statusStr = "交易失败"
        }
        return statusStr
    }

    override fun onPause() {
        super.onPause()
        // Animation is switched on only if the question dialog is visible when the screen is
        // paused.
        if (mQuestionDialog.isShowing) {
            mQuestionDialog.setAnimate(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The reset runs 200 ms after resume, posted on the back-button view's message queue, so
        // any animation enabled in onPause is turned off shortly after the screen returns.
        findViewById<LinearLayout>(R.id.toolbar_back).postDelayed({
            mQuestionDialog.setAnimate(false)
        },200)
    }

    private fun initDialogsView() {
        mQuestionDialog = ChargeQuestionDialog(this)
        mInputWxOrderIdDialog = InputWxOrderIdDialog(this)
        forwardImgDialog = ForwardImgToWxDialog()
        // On confirmation, the QR code is loaded as a bitmap and shared only after Glide delivers
        // it. If the load fails, onResourceReady never runs and nothing is sent.
        forwardImgDialog.setClearListener(View.OnClickListener {
            if (AbstractCommonWebActivity.isWeChatIsAvailable(this)) {
                GlideApp.with(this@WalletChargeDetailActivity)
                        .asBitmap()
                        .load(payPojo.qrcode).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    shareToWeChat(0, resource)
                                }
                            })
            } else{
                showToast(getString(R.string.wechat_notinstall))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 23 and RESULT_OK is handled; the picked paths are added
        // to the question dialog.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            val paths = Matisse.obtainPathResult(data)
            mQuestionDialog.addPaths(paths)
        }

    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish();
        }
        findViewById<TextView>(R.id.charge_question).setOnClickListener {
            // The label is built from the amount: 50 gives the xhpay_charge string followed by
            // 50元, and 0 or a negative value gives the custom label.
            mQuestionDialog.show(payPojo.orderId, if (amount > 0) getString(R.string.xhpay_charge) + amount + "元" else "自定义")
        }
        findViewById<Button>(R.id.upload_paycode_btn).setOnClickListener {
            mInputWxOrderIdDialog.show(payPojo.orderId, if (amount > 0) getString(R.string.xhpay_charge) + amount + "元" else "自定义",outerOrderId)
        }
        findViewById<Button>(R.id.cancel_charge_btn).setOnClickListener {
            showHelpDialog()
        }
        // Returning true consumes the long press, so the click listener below does not also zoom
        // the image.
        findViewById<ImageView>(R.id.qrcode_image).setOnLongClickListener {
            forwardImgDialog.show(supportFragmentManager, "")
            true
        }
        findViewById<ImageView>(R.id.qrcode_image).setOnClickListener {
            Zoomer.zoomPhoto(mContext, it, payPojo.qrcode)
        }
    }

    /**
     * Open so subclasses can replace the confirmation. The confirm button starts cancelCharge and
     * closes the dialog at once, without waiting for the server.
     */
    open fun showHelpDialog() {
        AlertsDialog.newInstance(this, getString(R.string.xhpay_cancel_charge),
                getString(R.string.xhpay_cancel_charge_desc)).setOneButtonOnly(true).setCloseBtnVisible(true).setRightButtonText(getString(R.string.ok))
                .setRightBtnTextColor(resources.getColor(R.color.pay_green))
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(dialog: AlertsDialog) {
                        cancelCharge()
                        dialog.dismiss()
                    }
                }).show()
    }

    private fun cancelCharge() {
        if(TextUtils.isEmpty(UserService.getInstance().currentUserToken)){
            return
        }
        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["order_id"] = payPojo.orderId
        // On success the activity finishes. On failure a toast is shown and the screen stays open.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(dataSource.instance.walletCancelInCharge(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    dismissLoadingDialog()
                    finish()
                }, {
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                }))
    }

    /**
     * Sends the bitmap to WeChat as an image message, with shareType used as the request scene.
     * The full bitmap becomes the media object, and a 120x150 scaled copy becomes the thumbnail.
     */
    fun shareToWeChat(shareType: Int, captureBitmap: Bitmap) {
        //初始化WXImageObject和WXMediaMessage对象
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api.registerApp("YOUR_WX_APP_ID")
        //实例化
        val imgObj = WXImageObject(captureBitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        //设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(captureBitmap, 120, 150, true)
        // The thumbnail copy is recycled inside bitmapToByte, so it must not be used after this
        // line.
        msg.thumbData = bitmapToByte(thumbBmp, true)

        //构造一个Req
        val req = SendMessageToWX.Req()
        // Gives each request a distinct id, for example img plus the current millis, such as
        // img1700000000000.
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = shareType
        api.sendReq(req)
    }

    private fun buildTransaction(type: String): String {
        // A blank type gives the bare millis string; otherwise the type is prefixed.
        return if (type.isBlank())
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()

    }

    private fun bitmapToByte(bitmap: Bitmap, isNeedRecycle: Boolean): ByteArray {
        val bos = ByteArrayOutputStream()
        // The bitmap is written as PNG. The quality value of 100 does not matter for this lossless
        // format, and the bytes are already in the stream before the recycle below.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        if (isNeedRecycle) {
            bitmap.recycle()
        }

        val result = bos.toByteArray()
        try {
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    companion object {
        const val DATA = "data"
        const val AMOUNT = "amount"
        @JvmStatic
        fun start(context: Context, payPojo: PayPojo, amount: Int) {
            val starter = Intent(context, WalletChargeDetailActivity::class.java)
            starter.putExtra(DATA, payPojo)
            starter.putExtra(AMOUNT, amount)
            context.startActivity(starter)
        }
    }
}
