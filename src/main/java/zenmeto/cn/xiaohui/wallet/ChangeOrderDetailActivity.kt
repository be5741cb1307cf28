/*
 * Shows the detail screen for one wallet order record, taken from the launching Intent or, when
 * none is passed, requested by id through the view model. Both the passed record and any value the
 * view model posts to beanData go through initView. initView fills the layout in three passes:
 * sign and amounts from payIncome and orderWay, then the status icon and time title from
 * orderStatus, then label, target and amount overrides by orderType. Later passes overwrite
 * earlier text, so their order matters. The create and update times are written last, even into
 * rows an earlier pass hid.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvalor.xhbase.ext.extraAct
import com.lanvalor.xhbase.ext.putExtras
import com.lanvalor.xhbase.widget.TitleEditText
import com.lanvalor.xhcommonlib.utils.divide
import com.lanvalor.xhcommonlib.utils.subtract
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.toVisible
import com.lanvalor.xhcommonlib.utils.toast
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.mvvm.MvvmActivity
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored
import zenmeto.cn.xiaohui.wallet.vm.ChangeOrderDetailViewModel
import zenmeto.cn.xiaohui.widget.DateFormatUtils

class ChangeOrderDetailActivity: MvvmActivity<ChangeOrderDetailViewModel>() {

    override fun layoutId(): Int { return R.layout.activity_change_order_detail }

    /**
     * Null when the screen was started with only an id.
     */
    private val orderBean by extraAct<NdbOrderRecored>(ORDER_BEAN)
    /**
     * Falls back to an empty string when no id extra was supplied.
     */
    private val orderId by extraAct(ORDER_ID, "")

    override fun initData() {
        setToolbar(R.string.xhpay_order_detail)
        reloadOrangeColor()
        if (orderBean != null) {
            orderBean?.let { initView(it) }
        } else {
            // Fetched only when no record came with the Intent; the beanData observer below
            // renders the result.
            mViewModel.getOrderDetail(orderId)
        }

        // Registered on both paths, so a value posted after a passed record was shown runs
        // initView again and overwrites every field.
        vmRun {
            beanData.observe(this@ChangeOrderDetailActivity, Observer { bean ->
                initView(bean)
            })
        }
    }

    fun initView(bean: NdbOrderRecored) {

        val tvStatus = findViewById<TextView>(R.id.tvStatus)
        tvStatus.text = bean.orderStatusDesc

        // Only payIncome 1 gives "+"; any other value, including 0, gives "-". For example,
        // payIncome 1 with totalMoney "10" shows "+10".
        val inout = if (bean.payIncome == 1) "+" else "-"

        findViewById<TitleEditText>(R.id.teId).setContent(bean.orderId)


        val tvPoint = findViewById<TextView>(R.id.tvPoint)
        // The points line is shown for every orderWay except 1.
        tvPoint.visibleOrGone(bean.orderWay != 1)
        // Any orderWay other than 2 lists both the money part and the points part, with the points
        // also divided by 100 to show their value in yuan.
        if (bean.orderWay != 2) {
            val tvMoney = findViewById<TextView>(R.id.tvMoney)
            tvMoney.text = "$inout${bean.totalMoney}"
            findViewById<TitleEditText>(R.id.teMoney).setContent("$inout${bean.totalMoney}")
            tvPoint.text = "零钱: $inout${bean.money}元\n积分: $inout${bean.point}积分($inout${bean.point.divide(100)}元)"

        } else {
            // orderWay 2 shows only the point count in brackets under the total.
            val tvMoney = findViewById<TextView>(R.id.tvMoney)
            tvMoney.text = "$inout${bean.totalMoney}"
            findViewById<TitleEditText>(R.id.teMoney).setContent("$inout${bean.totalMoney}")
            tvPoint.text = "($inout${bean.point}积分)"
        }

        // A status outside 1 to 5 leaves the icon and time title as the layout defines them.
        when (bean.orderStatus) {
            TYPE_PAY_NO -> {
                findViewById<TitleEditText>(R.id.teUpdateTime).setTitle("失败时间")
                findViewById<ImageView>(R.id.statusImage)
                        .setImageResource(R.drawable.icon_wechat_pay_failed)

            }
            TYPE_PAY_ING -> {
                // The row is hidden, but its content is still set at the end of initView.
                findViewById<TitleEditText>(R.id.teUpdateTime).toGone

                findViewById<ImageView>(R.id.statusImage)
                        .setImageResource(R.drawable.icon_wechat_pay_trading)

            }
            // Success keeps the layout's own update-time title.
            TYPE_PAY_SUCCESS -> {
                findViewById<ImageView>(R.id.statusImage)
                        .setImageResource(R.drawable.icon_wechat_pay_success)
            }
            TYPE_PAY_FAIL -> {
                findViewById<TitleEditText>(R.id.teUpdateTime).setTitle("失败时间")
                findViewById<ImageView>(R.id.statusImage)
                        .setImageResource(R.drawable.icon_wechat_pay_failed)
            }
            TYPE_PAY_TIMEOUT -> {
                findViewById<TitleEditText>(R.id.teUpdateTime).setTitle("失败时间")
                findViewById<ImageView>(R.id.statusImage)
                        .setImageResource(R.drawable.icon_wechat_pay_time_out)
            }
        }

        // Order types not listed here keep the generic amounts and labels set above.
        when (bean.orderType) {
            // Red packet types hide the create time and show the bean title as the target.
            106,//赠送零钱
            107,//发红包
            108//收红包
            -> {
                findViewById<TitleEditText>(R.id.teCreateTime).toGone

                findViewById<TitleEditText>(R.id.teWay).setContent("零钱红包")

                findViewById<TextView>(R.id.payment_target_name).text = bean.title
                findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.wallet_redbag_icon)
            }
            109,//收积分
            110,//积分红包
            111
            -> {
                findViewById<TitleEditText>(R.id.teCreateTime).toGone

                // For point types the amount fields show the point count instead of money, e.g.
                // point 30 with payIncome 1 gives "+30".
                if (bean.orderType == 111) {
                    findViewById<TextView>(R.id.tvMoney).text = "$inout${bean.point}"
                    findViewById<TitleEditText>(R.id.teMoney).setContent("$inout${bean.point}")
                    findViewById<TitleEditText>(R.id.teMoney).setTitle("积分")
                    findViewById<TextView>(R.id.tvPoint).text = "($inout${bean.point}积分)"
                    findViewById<TitleEditText>(R.id.teWay).setContent("积分红包")
                    findViewById<TextView>(R.id.payment_target_name).text = bean.title
                    findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.icon_point)

                } else {
                    findViewById<TextView>(R.id.tvMoney).text = "$inout${bean.point}"
                    findViewById<TitleEditText>(R.id.teMoney).setContent("$inout${bean.point}")
                    findViewById<TitleEditText>(R.id.teMoney).setTitle("积分")
                    findViewById<TextView>(R.id.tvPoint).text = "($inout${bean.point}积分)"
                    findViewById<TitleEditText>(R.id.teWay).setContent("积分红包")
                    findViewById<TextView>(R.id.payment_target_name).text = bean.title
                    findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.icon_point)

                }

            }
            // Welfare grants are shown in points, and the points breakdown line is hidden.
            103 -> {//赠送福利
                findViewById<TextView>(R.id.pay_user_tv).text = "福利名称"
                findViewById<TitleEditText>(R.id.teMoney).setTitle("积分")

                findViewById<TitleEditText>(R.id.teCreateTime).toGone
                findViewById<TextView>(R.id.tvPoint).toGone
                findViewById<TextView>(R.id.tvMoney).text = "$inout${bean.point}"
                findViewById<TitleEditText>(R.id.teMoney).setContent("$inout${bean.point}")
                findViewById<TextView>(R.id.payment_target_name).text = bean.title
                findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.icon_point)
                findViewById<TitleEditText>(R.id.teWay).setContent("企业积分")
            }
            // Recharge keeps the amounts from the orderWay pass and changes only labels and the
            // target.
            102 -> {//充值
                findViewById<TitleEditText>(R.id.teWay).setContent("充值")
                findViewById<TextView>(R.id.pay_user_tv).text = "充值帐号"
                findViewById<TextView>(R.id.payment_target_name).text = bean.title
                findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.icon_recharge)
            }
            104,
            105 -> {//购买商品
                findViewById<TextView>(R.id.pay_user_tv).text = "商品名称"
                // goods is split on commas. With more than one item, the first name and the count
                // are shown, so "a,b,c" becomes "a等...共3件". A single item is shown as it is, and
                // null leaves the target name unchanged.
                bean.goods?.let {
                    val split = it.split(",")
                    if(split.size> 1){
                        findViewById<TextView>(R.id.payment_target_name).text = "%s等...共%s件".format(split[0],split.size)
                    }else{
                        findViewById<TextView>(R.id.payment_target_name).text = "$it"
                    }

                }
                findViewById<TitleEditText>(R.id.teZanpin).toVisible
                // The teZanpin row is made visible and given the order id.
                findViewById<TitleEditText>(R.id.teZanpin).setContent(bean.orderId)
                findViewById<TitleEditText>(R.id.teCreateTime).toGone
                findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.wallet_zanpin_icon)
                findViewById<TitleEditText>(R.id.teWay).setContent(bean.orderTypeDesc)
            }
            //提现
            101 -> {
                // For withdrawals the sign is swapped for a status word. In progress gives "已冻结",
                // success keeps the sign, and any other status gives "已退还" and retitles the update
                // time. For example, status 2 with totalMoney "50" shows "已冻结50".
                var inoutW = inout
                when (bean.orderStatus) {
                    TYPE_PAY_ING -> {
                        inoutW = "已冻结"
                    }
                    TYPE_PAY_SUCCESS -> {

                    }
                    else -> {
                        inoutW = "已退还"
                        findViewById<TitleEditText>(R.id.teUpdateTime).setTitle("退还时间")

                    }
                }
                findViewById<TextView>(R.id.tvMoney).text = "$inoutW${bean.totalMoney}"
                findViewById<TextView>(R.id.pay_user_tv).text = "交易对象"
                findViewById<TextView>(R.id.payment_target_name).text = bean.title

                findViewById<TitleEditText>(R.id.teWay).setContent("提现")
                findViewById<TitleEditText>(R.id.teMoney).setTitle("到帐金额")
                // The received amount is money minus charge, with a null charge treated as "0".
                findViewById<TitleEditText>(R.id.teMoney).setContent(bean.money.subtract(bean.charge ?: "0"))
                findViewById<TitleEditText>(R.id.teCharge).toVisible
                // The charge row is made visible and set to bean.charge as it is, which may be
                // null.
                findViewById<TitleEditText>(R.id.teCharge).setContent(bean.charge)
                findViewById<ImageView>(R.id.payment_target_avatar).setImageResource(R.drawable.icon_tixian)

            }
        }

        // A null timestamp is passed to long2Str as 0.
        findViewById<TitleEditText>(R.id.teCreateTime).setContent(DateFormatUtils.long2Str(bean.createdAt
                ?: 0, "yyyy-MM-dd HH:mm:ss"))

        findViewById<TitleEditText>(R.id.teUpdateTime).setContent(DateFormatUtils.long2Str(bean.orderStatusTime
                ?: 0, "yyyy-MM-dd HH:mm:ss"))
    }


    /**
     * Runs the base error handling first, then also shows the message as a toast.
     */
    override fun doOnError(msg: String) {
        super.doOnError(msg)
        msg.toast()
    }

    /**
     * The TYPE_PAY constants are the orderStatus codes compared in initView.
     */
    companion object {
        const val ORDER_ID = "order_id"
        const val ORDER_BEAN = "order_bean"
        const val TYPE_PAY_NO = 1
        const val TYPE_PAY_ING = 2
        const val TYPE_PAY_SUCCESS = 3
        const val TYPE_PAY_FAIL = 4
        const val TYPE_PAY_TIMEOUT = 5

        /**
         * JvmOverloads gives Java callers versions with the trailing defaults left off. Both
         * extras are always put, the bean possibly as null, and the delegated properties read them
         * back under the same keys.
         */
        @JvmOverloads
        @JvmStatic
        fun start(context: Context, id: String = "",
                  bean: NdbOrderRecored? = null) {
            context.startActivity(Intent(context, ChangeOrderDetailActivity::class.java)
                    .putExtras(ORDER_ID to id, ORDER_BEAN to bean))
        }
    }


}
