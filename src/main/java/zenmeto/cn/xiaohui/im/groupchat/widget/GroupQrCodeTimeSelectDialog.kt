/*
 * Shows a bottom sheet for choosing how long a group QR code stays valid. Each option passes a
 * display label and an expiry time in milliseconds to mCallBack, then dismisses the sheet. The
 * three companion constants select the option in both getTimeHint and getTimeInLongFormat.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import java.util.Calendar
import kotlinx.android.synthetic.main.dialog_group_qr_code_valid_time_select.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class GroupQrCodeTimeSelectDialog: BaseBottomDialog() {

    companion object {
        //无限期
        const val VALID_TIME_UNLIMITED = 257
        //六小时
        const val VALID_TIME_SIX_HOUR = 258
        //十二小时
        const val VALID_TIME_TWELVE = 259
    }

    /**
     * Assign this before the user taps; when it is null the choice is dropped but the sheet still
     * closes.
     */
    var mCallBack: ((String, Long) -> Unit)? = null

    override fun setContentView(): Int {
        return R.layout.dialog_group_qr_code_valid_time_select
    }

    override fun bindView(rootView: View?) {
        tvUnLimit.clickWithTrigger {
            mCallBack?.invoke(getTimeHint(VALID_TIME_UNLIMITED), getTimeInLongFormat(VALID_TIME_UNLIMITED))
            this.dismiss()
        }
        tvSixHour.clickWithTrigger {
            mCallBack?.invoke(getTimeHint(VALID_TIME_SIX_HOUR), getTimeInLongFormat(VALID_TIME_SIX_HOUR))
            this.dismiss()
        }
        tvTwelveHour.clickWithTrigger {
            mCallBack?.invoke(getTimeHint(VALID_TIME_TWELVE), getTimeInLongFormat(VALID_TIME_TWELVE))
            this.dismiss()
        }
        tvCancel.clickWithTrigger {
            this.dismiss()
        }
    }

    /**
     * Adds hours to the hour field of a lenient Calendar, which rolls past midnight. For example,
     * six hours added at 22:15 sets hour 28, giving 04:15 the next day, with minutes and seconds
     * kept.
     */
    private fun getTimeInLongFormat(mode: Int): Long {
        var aimHourOfDay: Long = 0
        val calendar = Calendar.getInstance()
        val curHourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
        when (mode) {
            VALID_TIME_SIX_HOUR -> {
                calendar.set(Calendar.HOUR_OF_DAY, curHourOfDay + 6)
                aimHourOfDay = calendar.timeInMillis
            }
            VALID_TIME_TWELVE -> {
                calendar.set(Calendar.HOUR_OF_DAY, curHourOfDay + 12)
                aimHourOfDay = calendar.timeInMillis
            }
            else -> aimHourOfDay = 9999999999999L
        }
        return aimHourOfDay
    }

    /**
     * Unknown modes fall back to the unlimited label, matching the fallback in
     * getTimeInLongFormat.
     */
    private fun getTimeHint(mode: Int): String {
        return when (mode) {
            VALID_TIME_UNLIMITED -> "无效期限制"
            VALID_TIME_SIX_HOUR -> "6小时后失效"
            VALID_TIME_TWELVE -> "12小时后失效"
            else -> "无效期限制"
        }
    }

}
