package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.Cxt
import java.io.Serializable
import zenmeto.cn.xiaohui.R

/**
 * One feedback record: type 1 is a payment, 2 a recharge; status 1 handling, 2 done, 3 refused;
 * money in fen; attachments are the screenshots' URLs.
 */
data class ChargeFeedbackDetailBo(
        val id: Int = 0,
        val type: Int = 1,
        val method: Int = 0,
        val result: String = "",
        val orderId: String = "",
        val outerOrderId: String = "",
        val status: Int = 0,
        val money: Long = 0,
        val time: Long = 0,
        val description: String = "",
        val submitName: String = "",
        val attachments: ArrayList<String> = arrayListOf()
) : Serializable {

    val methodStr: String
        get() = when (method) {
            1 -> Cxt.getStr(R.string.ndb_charge_feedback_wechat)
            2 -> Cxt.getStr(R.string.ndb_charge_feedback_alipay)
            else -> ""
        }
}
