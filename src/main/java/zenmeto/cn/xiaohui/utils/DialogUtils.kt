/*
 * Builds two shared prompts: a year-and-month picker spanning the last five years through the
 * current year, whose choice goes to an optional callback, and an auth-info check that either runs
 * a callback or asks the user to complete the info.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.lanvalor.xhbase.ext.launchUI
import com.lanvalor.xhbase.ext.putExtras
import com.lanvalor.xhbase.widget.dialog.showRemindDialog

import java.util.Calendar

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.NdbEditAuthInfoActivity
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.cn.xiaohui.widget.CustomDatePicker

object DialogUtils {
    @JvmStatic
    fun showYearMonthDialog(context: Context, selectTime: Long = System.currentTimeMillis(), callback: ((time: Long) -> Unit)? = null): CustomDatePicker {
        val now = System.currentTimeMillis()
        // Selectable range: from January five years back up to December of the current year
        val beginTime = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.YEAR, get(Calendar.YEAR) - 5)
            set(Calendar.MONTH, 0)
        }
        // Built from beginTime's year plus five, so the end is always the current year; Calendar
        // months are zero-based, so 11 is December and 0 is January.
        val endTime = Calendar.getInstance().apply {
            set(Calendar.YEAR, beginTime.get(Calendar.YEAR) + 5)
            set(Calendar.MONTH, 11)
        }
        return CustomDatePicker(context, object : CustomDatePicker.Callback {
            override fun onTimeSelected(timestamp: Long) {
                callback?.invoke(timestamp)
            }
        }, beginTime.timeInMillis, endTime.timeInMillis).apply {
            setCancelable(true)
            setOnlyShowYearMonth(true)
            setScrollLoop(false)
            canShowAnim = true
            hideNoLimitTv(true)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun showEditInfoDialog(act:FragmentActivity,isFinish: Boolean = false,callback:(()->Unit)?){
        // The flag from getAuthInfo decides the path: true runs callback directly, false shows the
        // prompt, and callback is not invoked on that path.
        NdbConfigHelper.getInstance().getAuthInfo(act){ flag ->
            if (!flag){
                act.launchUI{
                    val result = act.supportFragmentManager.showRemindDialog(act.getString(R.string.ndb_title),"如需继续使用内店宝,请完善认证信息", null, "立即完善", null, false, tag = act.javaClass.simpleName)
                    // A true result opens the edit screen; declining closes the host activity only
                    // when isFinish is set.
                    if (result) act.startActivity(Intent(act, NdbEditAuthInfoActivity::class.java).putExtras())
                    else if (isFinish) act.finish()
                }
            }else callback?.invoke()
        }
    }
}
