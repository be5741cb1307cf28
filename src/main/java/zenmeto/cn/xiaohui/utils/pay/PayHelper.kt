/*
 * Opens the Alipay app through a scheme URL with the given pay info appended as the qrcode value,
 * or shows a toast asking the user to install Alipay when it is missing.
 */
package zenmeto.cn.xiaohui.utils.pay

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.blankj.utilcode.util.AppUtils
import com.lanvalor.xhcommonlib.utils.toast

object PayHelper {

    @JvmStatic
    fun aliPay(context: Context, payInfo: String) {
        if (AppUtils.isAliPayInstalled(context)) {
            val topic = "alipays://platformapi/startapp?saId=10000007&qrcode="
            val jumpUrl = topic + payInfo
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val contentUrl = Uri.parse(jumpUrl)
            intent.data = contentUrl
            context.startActivity(intent)
        }else {
            "请先安装支付宝App!".toast()
        }
    }
}
