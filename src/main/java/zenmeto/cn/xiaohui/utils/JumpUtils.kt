/*
 * Starts app screens: a web page through the ARouter route "/h5/webview", and order list or detail
 * activities from the wallet package. The order list choice waits on an asynchronous pay-mode
 * lookup, while the detail choice is made from the type string alone.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context

import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.parseInt

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.wallet.ChangeOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.ChangeOrderListActivity
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.PayOrderIndexActivity
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper

object JumpUtils {

    @JvmStatic
    @JvmOverloads
    fun openUrl(url: String, disableMore: Boolean = false, @ColorRes titleBarColor:Int = -1) {
        ARouter.getInstance().build("/h5/webview").run {
            withString("url", url)
            withBoolean("disableMore", disableMore)
            withInt("titleBarColor", titleBarColor)
            navigation()
        }
    }

    @JvmStatic
    fun openNdbOrderList(activity: FragmentActivity) {
        // The activity opens inside the callback, so it follows the lookup; a null result or one
        // not in change mode opens PayOrderIndexActivity.
        NdbConfigHelper.getInstance().getPayMode(activity) {
            if (it != null && it.isChangeMode) {
                ChangeOrderListActivity.goActivity(activity)
            } else {
                PayOrderIndexActivity.goActivity(activity)
            }
        }
    }

    @JvmStatic
    fun openNdbOrderDetail(context: Context, orderId: String,type: String) {
        // Converts type with parseInt(0) and compares it with 100: "100" or "150" open
        // ChangeOrderDetailActivity, while "3" opens PayOrderDetailActivity with the type passed
        // on.
        if (type.parseInt(0) >= 100) {
            ChangeOrderDetailActivity.start(context, orderId)
        } else {
            PayOrderDetailActivity.start(context, orderId, type)
        }
    }


}
