/*
 * Binds one wallet order record row with its title, the time of day of its status, a signed
 * amount, a status label and an icon chosen by order type. The companion constants give names to
 * the numeric orderStatus, orderType and orderWay codes that the when branches compare against.
 * Tapping a row opens ChangeOrderDetailActivity with the clicked record.
 */
package zenmeto.cn.xiaohui.wallet.adapter

import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhbase.list.BaseDataBinder
import com.lanvalor.xhbase.list.DataViewHolder
import com.lanvalor.xhcommonlib.utils.getCompatColor
import com.lanvalor.xhcommonlib.utils.toGone
import com.lanvalor.xhcommonlib.utils.toVisible
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.ChangeOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.bean.NdbOrderRecored
import zenmeto.cn.xiaohui.widget.DateFormatUtils
import android.view.View

class ChangeOrderBinder : BaseDataBinder<NdbOrderRecored>() {

    override fun layoutId(): Int {
        return R.layout.item_change_order
    }

    override fun convertItem(holder: DataViewHolder, data: NdbOrderRecored, pos: Int) {
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.title
        // A null orderStatusTime falls back to 0L, the epoch, and only hours, minutes and seconds
        // are shown.
        holder.containerView.findViewById<TextView>(R.id.tv_date).text =
            DateFormatUtils.long2Str(data.orderStatusTime ?: 0L, "HH:mm:ss")
        // Only payIncome 1 counts as incoming; any other value gets a minus sign.
        val inout = if (data.payIncome == 1) "+" else "-"
        holder.containerView.findViewById<TextView>(R.id.tv_money).text =
            when (data.orderWay) {
                // Point-based ways also show the point count. For example, incoming 5 with 500
                // points shows +5(+500积分).
                WAY_POINT, WAY_GROUP -> {//积分兑换,群组积分
                   "$inout${data.totalMoney}($inout${data.point}积分)"
                }
                // Plain balance changes and unrecognised ways both show only the signed amount.
                WAY_CHANGE -> {
                    "$inout${data.totalMoney}"
                }
                else -> {
                    "$inout${data.totalMoney}"
                }

            }
        holder.containerView.findViewById<TextView>(R.id.tv_money_state).text = data.orderStatusDesc
        // The status decides the label's visibility and colour. Codes outside 1 to 5 leave the
        // label as the view last had it.
        when (data.orderStatus) {
            TYPE_PAY_NO -> {
                holder.containerView.findViewById<TextView>(R.id.tv_money_state).toVisible
                holder.containerView.findViewById<TextView>(R.id.tv_money_state)
                    .setTextColor(mContext.getCompatColor(R.color.color_999999))

            }
            // In-progress, failed and closed orders share the same highlight colour and keep the
            // label visible.
            TYPE_PAY_ING, TYPE_PAY_FAIL, TYPE_PAY_TIMEOUT -> {
                holder.containerView.findViewById<TextView>(R.id.tv_money_state).toVisible
                holder.containerView.findViewById<TextView>(R.id.tv_money_state)
                    .setTextColor(mContext.getCompatColor(R.color.color_FF6800))
            }
            // Successful orders hide the status label, so only the title, time and amount remain
            // for them.
            TYPE_PAY_SUCCESS -> {
                holder.containerView.findViewById<TextView>(R.id.tv_money_state)
                    .setTextColor(mContext.getCompatColor(R.color.color_222222))
                holder.containerView.findViewById<TextView>(R.id.tv_money_state).toGone
            }
            else -> {
            }
        }
        // Types without a dedicated icon, such as the group transfer codes 106 to 111, fall back
        // to the withdrawal icon.
        when (data.orderType) {
            TYPE_TIXIAN -> {
                holder.containerView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.icon_tixian)
            }
            TYPE_RECHARGE -> {
                holder.containerView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.icon_recharge)
            }
            TYPE_GET_POINT -> {
                holder.containerView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.icon_point)
            }
            ORDER_TYPE_ZAN_PIN_BACK, ORDER_TYPE_ZAN_PIN_PAY -> {
                holder.containerView.findViewById<ImageView>(R.id.iv_head)
                    .setImageResource(R.drawable.wallet_zanpin_icon)
            }
            else -> {
                holder.containerView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.icon_tixian)
            }
        }
    }


    /**
     * super.onClick runs first, and then the detail screen opens for this row's record.
     */
    override fun onClick(holder: DataViewHolder, view: View, data: NdbOrderRecored, position: Int) {
        super.onClick(holder, view, data, position)
        ChangeOrderDetailActivity.start(mContext, bean = data)
    }

    /**
     * The status codes 1 to 5, type codes 101 to 111 and way codes 1 to 3 are compared with the
     * record's fields. Several type codes have no branch of their own in convertItem.
     */
    companion object {
        const val TYPE_PAY_NO = 1
        const val TYPE_PAY_ING = 2
        const val TYPE_PAY_SUCCESS = 3
        const val TYPE_PAY_FAIL = 4
        const val TYPE_PAY_TIMEOUT = 5 //关闭
        const val TYPE_TIXIAN = 101        //提现
        const val TYPE_RECHARGE = 102        //充值
        const val TYPE_GET_POINT = 103        //获取积分
        const val ORDER_TYPE_ZAN_PIN_BACK = 104  //赞聘返现
        const val ORDER_TYPE_ZAN_PIN_PAY = 105  //赞聘支付
        const val TYPE_CHARGE_SEND = 106       //群组转账发送方
        const val TYPE_CHARGE_RECEIVE = 107     //群组转账接收方
        const val TYPE_CHARGE_BACK = 108       //群组转账退回
        const val TYPE_POINT_SEND = 109        //群组积分转账发送方
        const val TYPE_POINT_RECEIVE = 110     //群组积分转账接收方
        const val TYPE_POINT_BACK = 111        //群组积分退回


        const val WAY_CHANGE = 1
        const val WAY_POINT = 2

        const val WAY_GROUP = 3 // 3:群组积分

    }


}
