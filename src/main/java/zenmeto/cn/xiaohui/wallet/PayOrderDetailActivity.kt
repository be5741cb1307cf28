/*
 * Shows the details of one wallet order. onCreate reads the order id from the intent, and getData
 * fetches that order from the chat server and passes it to refreshView. refreshView fills in the
 * payment method, avatar, amount, ids and times according to order.type, then calls refreshStatus
 * to set the status icon and message, and calls refreshZanpin for types 5, 51 and 52. Each
 * PayStatusChanged event received through MessageEventProcessor starts another fetch, so the
 * screen is redrawn from the latest server data. mOrderInfo holds the last loaded order for the
 * question button, and the event registration made in onCreate is removed in onDestroy.
 */
package zenmeto.cn.xiaohui.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayOrderDetailActivity : BaseNeedLoginBizActivity() {

    /**
     * Taken from the "order_id" extra. onCreate finishes when it is null, and the `!!` in getData
     * depends on that check.
     */
    var orderId: String?=null
    var type:String ?= null

    /**
     * Created in onCreate only after the orderId check passes. It receives picked image paths from
     * onActivityResult, and its animation flag is switched in onPause and onResume.
     */
    lateinit var mQuestionDialog :ChargeQuestionDialog
    /**
     * Stays null until the first fetch succeeds, so the question button does nothing before then.
     */
    var mOrderInfo :OrderInfo ?= null

    val dataSource = ChatServerDataSourceImpl()

    /**
     * Set only when the question button is tapped on a type 1 order. Every activity result is
     * forwarded to it, and onDestroy clears it.
     */
    var ndbPayDialog:NdbFeedBackAddDialog ?= null

    companion object {

        @JvmStatic
        fun start(context: Context, orderId: String, type:String) {
            context.startActivity(
                Intent(
                    context,
                    PayOrderDetailActivity::class.java
                ).putExtra("order_id", orderId).putExtra("type",type)
            )
        }

        /**
         * Status codes compared against order.status in refreshStatus. Any other value leaves the
         * status icon and texts as they were.
         */
        const val TYPE_PAY_NO = 1
        const val TYPE_PAY_ING = 2
        const val TYPE_PAY_SUCCESS = 3
        const val TYPE_PAY_FAIL = 4
        const val TYPE_PAY_TIMEOUT = 5
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_detail)
        orderId = intent.getStringExtra("order_id")
        type = intent.getStringExtra("type")
        // Runs before the dialog, listeners and fetch are set up, so nothing below ever sees a
        // null order id.
        if (orderId == null) {
            finish()
            return
        }
        mQuestionDialog = ChargeQuestionDialog(this)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        getData()
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))

        // Registration lets onPayStatusChanged receive events while this screen exists.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        findViewById<TextView>(R.id.charge_question).setOnClickListener {
            // Type 1 orders open the feedback dialog and type 2 orders open
            // ChargeFeedbackActivity, both with the order id and money as a Long. Other types do
            // nothing.
            mOrderInfo?.let { info ->
                if(info.type == 1){
                    ndbPayDialog = NdbFeedBackAddDialog.newInstance(this,info.order_id,info.money.toLong())
                    ndbPayDialog?.run {
                        show(supportFragmentManager,"")
                    }
                }else if(info.type == 2){
                    ChargeFeedbackActivity.start(this,info.order_id,info.money.toLong())
                }
            }

        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onPayStatusChanged(event: PayStatusChanged) {
        getData()
    }

    override fun onPause() {
        super.onPause()
        // Turns animation on while paused. onResume turns it back off 200 ms after resuming.
        if (mQuestionDialog.isShowing) mQuestionDialog.setAnimate(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the dialog first, whatever the request code.
        ndbPayDialog?.onMActivityResult(requestCode, resultCode, data)
        // Request code 23 with RESULT_OK adds the paths returned by Matisse to the question
        // dialog. Other codes are ignored here.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            val images = Matisse.obtainPathResult(data)
            mQuestionDialog.addPaths(images)
        }
    }

    override fun onResume() {
        super.onResume()
        // The delay is posted on the toolbar view, so it runs on the main thread about 200 ms
        // after resume.
        findViewById<LinearLayout>(R.id.toolbar_back).postDelayed({
            mQuestionDialog.setAnimate(false)
        }, 200)
    }

    @SuppressLint("CheckResult")
    private fun getData() {
        // With no connection the user sees a toast, no loading dialog is shown and no request is
        // made.
        if(!NetworkStateUtils.isConnected(mContext.applicationContext)){
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        val token = UserService.getInstance().currentUserToken

        // An empty token ends the fetch silently, before the loading dialog appears.
        if (TextUtils.isEmpty(token)) {
            return
        }
        // Shown only once both checks have passed, and dismissed in both subscribe branches.
        showLoadingDialog()
        val params:MutableMap<String,String> = HashMap<String,String>()
            params["token"] = UserService.getInstance().currentUserToken
            params["order_id"]= orderId!!
        // The request reads from the network only and does not write the cache. It runs on the IO
        // scheduler, delivers on the main thread, and is added to compositeDisposable.
        compositeDisposable.add(
            RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getOrderDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(
                    {
                        // The view is filled before the dialog is dismissed.
                        refreshView(it)
                        dismissLoadingDialog()
                    }, {
                        // Any error lands here, and this toast is shown in addition to the
                        // enhancer's own error toast.
                        ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                        dismissLoadingDialog()
                    }
                )
        )
    }

    private fun refreshView(order: OrderInfo) {

        // Method 1 is WeChat and method 2 is Alipay. Other values leave both views unchanged, and
        // several type branches below overwrite payment_type.
        when (order.method){
            1 -> {
                findViewById<TextView>(R.id.payment_type).text = resources.getString(R.string.ndb_wechat)
                findViewById<ImageView>(R.id.payment_type_icon).setImageResource(R.drawable.icon_pay_wechat)
            }
            2->{
                findViewById<TextView>(R.id.payment_type).text = resources.getString(R.string.ndb_alipay)
                findViewById<ImageView>(R.id.payment_type_icon).setImageResource(R.mipmap.ndb_order_zfb_icon)
            }
        }

        // Stored before refreshStatus and before the type branches, so the question button always
        // acts on the order currently shown.
        mOrderInfo = order
        refreshStatus(order)
        // Type 1 uses the remote avatar, type 2 the charge icon and type 7 the welfare icon. Any
        // other type loads the remote avatar only when it is non-empty. Types 4, 5x and 6x replace
        // this image again further down.
        if (order.type == 1) {
            GlideApp.with(mContext as FragmentActivity).load(order.avatar).circleCrop()
                .into(findViewById<ImageView>(R.id.payment_target_avatar))
        } else if (order.type == 2) {
            GlideApp.with(mContext as FragmentActivity).load(R.drawable.wallet_charge_icon).circleCrop()
                .into(findViewById<ImageView>(R.id.payment_target_avatar))
        } else if(order.type==7){
            GlideApp.with(mContext as FragmentActivity).load(R.mipmap.welfare_list_got_icon).circleCrop()
                .into(findViewById<ImageView>(R.id.payment_target_avatar))
        }else {
            if (!order.avatar.isNullOrEmpty()) GlideApp.with(mContext as FragmentActivity).load(order.avatar).circleCrop()
                .into(findViewById<ImageView>(R.id.payment_target_avatar))
        }
        findViewById<TextView>(R.id.payment_target_name).text = order.title
        // Money is in hundredths. refreshStatus divides the same value by 100, so 1234 becomes
        // 12.34.
        findViewById<TextView>(R.id.payment_amount_tv).text = order.money.toLong().fen2yuanWithDot()
        findViewById<TextView>(R.id.payment_order_id_tv).text = order.order_id
        findViewById<TextView>(R.id.payment_deal_time_tv).text = order.formatYearMonthDay + " " + order.formatHours
        findViewById<TextView>(R.id.payment_order_time_tv).text = order.createTimeFormatYearMonthDay + " " + order.createTimeFormatHours
        // Type 2 is a recharge. It shows the question row and the outer order id row, and labels
        // the account line as the recharge account.
        if (order.type == 2) {
            findViewById<LinearLayout>(R.id.question_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.charge_question).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.wx_orderid_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.payment_wx_order_id_tv).text = order.outer_order_id
            // The row is made visible first and hidden again when there is no outer order id, so
            // the order of these two lines matters.
            if(order.outer_order_id == null) findViewById<RelativeLayout>(R.id.wx_orderid_layout).visibility = View.GONE
            findViewById<TextView>(R.id.pay_user_tv).text = "充值账号"
        } else if (order.type == 3 || order.type == 31 || order.type == 32){
            findViewById<TextView>(R.id.payment_type).text = "内店宝"
        } else if(order.type == 4){
            findViewById<TextView>(R.id.payment_type_title).text = "交易方式"
            findViewById<TextView>(R.id.payment_type).text = "积分兑换"
            findViewById<TextView>(R.id.pay_user_tv).text = "充值账号"
            GlideApp.with(mContext as FragmentActivity).load(R.drawable.wallet_jifen_icon).into(
                findViewById<ImageView>(R.id.payment_target_avatar)
            )
        }else if(order.type == 6 || order.type == 61 || order.type == 62 || order.type == 63){
            findViewById<TextView>(R.id.payment_type_title).text = "交易方式"
            findViewById<TextView>(R.id.payment_type).text = "红包"
            GlideApp.with(mContext as FragmentActivity).load(R.drawable.wallet_redbag_icon).into(
                findViewById<ImageView>(R.id.payment_target_avatar)
            )
        }else if(order.type == 5 || order.type == 51 || order.type == 52) {
            refreshZanpin(order)
        }else if(order.type == 7){//如果是福利来源
            findViewById<TextView>(R.id.payment_type).text = "企业福利"
        }
    }

    /**
     * Reads the optional "goods", "fund_order_id" and "refund_order_id" keys from extra. Each
     * value is applied only when extra is non-empty and the value is non-blank, otherwise the view
     * keeps its existing text.
     */
    private fun refreshZanpin(order: OrderInfo) {
        findViewById<TextView>(R.id.pay_user_tv).text = "商品名称"
        if(!order.extra.isNullOrEmpty() && !order.extra!!["goods"].isNullOrBlank()){
            findViewById<TextView>(R.id.payment_target_name).text = order.extra!!["goods"]
        }
        findViewById<TextView>(R.id.payment_type_title).text = "交易方式"
        findViewById<TextView>(R.id.payment_type).text = order.title
        GlideApp.with(mContext as FragmentActivity).load(R.drawable.wallet_zanpin_icon).into(
            findViewById<ImageView>(R.id.payment_target_avatar)
        )
        findViewById<RelativeLayout>(R.id.wx_orderid_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.wx_orderid_title).text = "赞品订单"
        if(!order.extra.isNullOrEmpty() && !order.extra!!["fund_order_id"].isNullOrBlank()){
            findViewById<TextView>(R.id.payment_wx_order_id_tv).text = order.extra!!["fund_order_id"]
        }
        // Only type 52 shows the refund order row, which is never hidden again on a later redraw.
        if(order.type == 52){
            findViewById<RelativeLayout>(R.id.zp_rollback_orderid_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.zp_rollback_orderid_title).text = "退款单"
            if(!order.extra.isNullOrEmpty() && !order.extra!!["refund_order_id"].isNullOrBlank()){
                findViewById<TextView>(R.id.payment_zp_rollback_order_id_tv).text = order.extra!!["refund_order_id"]
            }
        }
    }

    /**
     * Decides the sign shown on success. Types 2, 31, 4, 52, 62, 63 and 7 count as income and get
     * "+", all others get "-". For example 52 gives "+" and 51 gives "-".
     */
    private fun isInComeMoney(type: Int): Boolean {
        return type == 2 || type == 31 || type == 4 || type == 52 ||
                type == 62 || type == 63 ||  type == 7
    }

    private fun refreshStatus(order: OrderInfo) {


        // The question row is visible only for types 1 and 2.
        if(order.type == 1 || order.type == 2){
            findViewById<LinearLayout>(R.id.question_layout).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.question_layout).visibility = View.GONE
        }

        findViewById<TextView>(R.id.payment_deal_time_tv).text = order.formatYearMonthDay + " " + order.formatHours
        findViewById<TextView>(R.id.payment_order_time_tv).text = order.createTimeFormatYearMonthDay + " " + order.createTimeFormatHours
        // The deal time row is reset to visible on every redraw because only the paying state
        // hides it. Without this reset, a change from paying to success would leave it hidden.
        findViewById<TextView>(R.id.payment_deal_time_tv).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_deal_time).visibility = View.VISIBLE
        findViewById<View>(R.id.v_line_deal).visibility = View.VISIBLE
        when (order.status) {
            TYPE_PAY_NO -> {
                Glide.with(mContext as FragmentActivity).load(R.drawable.icon_wechat_pay_failed)
                    .into(findViewById<ImageView>(R.id.qrcode_image))
                findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_closed)
                // The note replaces the message only when it is non-null, otherwise the old
                // message stays.
                order.note?.run {
                    findViewById<TextView>(R.id.tv_pay_info_msg).text = order.note
                }
            }
            TYPE_PAY_ING -> {
                Glide.with(mContext as FragmentActivity).load(R.drawable.icon_wechat_pay_trading)
                    .into(findViewById<ImageView>(R.id.qrcode_image))
                findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_paying)
                // The message text is built from the amount formatted with fen2yuanWithDot.
                findViewById<TextView>(R.id.tv_pay_info_msg).text =
                    String.format(resources.getString(R.string.xhpay_paying_freeze), order.money.toLong().fen2yuanWithDot())
                findViewById<TextView>(R.id.payment_deal_time_tv).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_deal_time).visibility = View.GONE
                findViewById<View>(R.id.v_line_deal).visibility = View.GONE
            }
            TYPE_PAY_SUCCESS -> {
                val type =  order.type
                // Types 1 and 2 get their own success text. Type 1 and every type other than 2
                // share the same string.
                findViewById<ImageView>(R.id.qrcode_image).setImageResource(R.drawable.icon_wechat_pay_success)
                if(type ==1){
                    findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_success_ext)
                }else if(type == 2){
                    findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_success_charge)
                }else{
                    findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_success_ext)
                }
                val df  = DecimalFormat("0.00")
                // For example, money 1234 on a type 2 order shows "+12.34", and on a type 1 order
                // shows "-12.34". The "0.00" pattern turns 5 into "0.05".
                findViewById<TextView>(R.id.tv_pay_info_msg).text = (if(!isInComeMoney(order.type)) "-" else "+")+df.format(order.money.toDouble()/100)


            }
            TYPE_PAY_FAIL -> {
                findViewById<ImageView>(R.id.qrcode_image).setImageResource(R.drawable.icon_wechat_pay_failed)
                // The status text is set only for types 1 and 2. For other types it keeps whatever
                // it showed before.
                if(order.type ==1){
                    findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_failed)
                }else if(order.type == 2){
                    findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_failed_charge)
                }
                findViewById<TextView>(R.id.tv_pay_info_msg).text =
                    String.format(resources.getString(R.string.xhpay_paying_return), order.money.toLong().fen2yuanWithDot())
            }
            TYPE_PAY_TIMEOUT -> {
                Glide.with(mContext as FragmentActivity).load(R.drawable.icon_wechat_pay_time_out)
                    .into(findViewById<ImageView>(R.id.qrcode_image))
                findViewById<TextView>(R.id.tv_pay_status).text = resources.getString(R.string.xhpay_paying_timeout)
                findViewById<TextView>(R.id.tv_pay_info_msg).text =
                    String.format(resources.getString(R.string.xhpay_paying_freeze), order.money.toLong().fen2yuanWithDot())
                // Renames the deal time title. No other state sets this title back.
                findViewById<TextView>(R.id.time_deal_title_tv).text = "超时时间"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here so events stop reaching this screen once it is destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
        ndbPayDialog = null
    }

}
