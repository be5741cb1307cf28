/*
 * Runs a change-balance top-up screen: the current balance arrives as an extra, the user types an
 * amount on a custom money keyboard, and pressing done asks the view model for a recharge order.
 * The returned pay info goes to Alipay, and the order is kept in payOrderId and payBean. When the
 * activity restarts, that kept order drives a one-time result dialog. A bus event can refresh the
 * shown balance at any time.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.inputmethodservice.Keyboard
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvalor.xhbase.ext.extraAct
import com.lanvalor.xhbase.ext.launchUI
import com.lanvalor.xhbase.ext.putExtras
import com.lanvalor.xhbase.widget.dialog.showRemindDialog
import com.lanvalor.xhcommonlib.helper.KeyboardHelper
import com.lanvalor.xhcommonlib.utils.parseDouble
import com.lanvalor.xhcommonlib.utils.setFilters
import com.lanvalor.xhcommonlib.utils.toast
import kotlinx.android.synthetic.main.activivty_recharge_change.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.mvvm.MvvmActivity
import zenmeto.cn.xiaohui.utils.filter.CashierInputFilter
import zenmeto.cn.xiaohui.utils.pay.PayHelper
import zenmeto.cn.xiaohui.wallet.bean.NdbRechargeBean
import zenmeto.cn.xiaohui.wallet.vm.ChangeRechargeViewModel
import reactivecircus.flowbinding.android.widget.textChanges

class ChangeRechargeActivity : MvvmActivity<ChangeRechargeViewModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context, money: String) {
            // The key "money" must match the extraAct delegate below, which falls back to "0.00"
            // when it is absent.
            val extras = arrayOf("money" to money)
            context.startActivity(Intent(context, ChangeRechargeActivity::class.java).putExtras(*extras))
        }
    }

    private val money by extraAct("money", "0.00")
    private val keyboardHelper = KeyboardHelper()
    var payOrderId = ""
    /**
     * Non-null means a payment was launched and its result has not been asked yet;
     * showRechargeDialog consumes it.
     */
    var payBean: NdbRechargeBean? = null
    override fun layoutId(): Int {
        return R.layout.activivty_recharge_change
    }

    override fun initData() {
        reloadOrangeColor()
        setToolbar(R.string.xhpay_charge)
        tvChange.text = money
        etCharge.setFilters(CashierInputFilter(true))
        // The done key only submits when its payable flag is set, and the text-change flow below
        // keeps that flag in sync.
        keyboardHelper.attachKeyboard(keyboard, Keyboard(this, R.xml.money_keyboard))
        keyboardHelper.attachEditTextView(etCharge)
        keyboardHelper.keyCallback = {
            if (Keyboard.KEYCODE_DONE == it &&keyboard.isPayAble) {
                mViewModel.changeRecharge(2,etCharge.text.toString())
            }

        }
        cbAlipay.isChecked = true
        // Alipay is the only payment path here, so the box is fixed on.
        cbAlipay.isEnabled = false
        etCharge.textChanges().onEach {
            // Empty or zero input parses to no more than 0, so "0.00" keeps done disabled and "5"
            // enables it.
            keyboard.setPayable(it.toString().parseDouble() > 0)
        }.launchIn(lifecycleScope)
        vmRun {
            rechargeData.observe(this@ChangeRechargeActivity, Observer {
                val payInfo = it.expend.payInfo
                // A blank pay string cannot start Alipay, so the order is not stored and no result
                // dialog follows.
                if (payInfo.isEmpty()) {
                    "充值订单信息异常!".toast()
                    return@Observer
                }
                payOrderId =it.orderId
                this@ChangeRechargeActivity.payBean = it
                // Clearing the field also disables done through the text-change flow.
                etCharge.setText(null)
                PayHelper.aliPay(this@ChangeRechargeActivity, payInfo)
            })
        }
        LiveEventBus.get(
            "EVENT_NDB_MONEY",
            String::class.java
        ).observe(this, Observer {
            Log.i(tag, "initData: " + it)
            tvChange.text = it
        })

    }


    override fun onRestart() {
        super.onRestart()
        // This also fires on a return from the Alipay screen, which is when the result is asked.
        showRechargeDialog()
    }

    // Asks for the payment result once the user comes back from a started payment
    private fun showRechargeDialog() {
        if (payBean == null) {
            return
        }
        // Cleared before the dialog shows, so a later restart without a new order does nothing.
        payBean = null
        launchUI {
            if (supportFragmentManager.showRemindDialog(
                    "充值结果",
                    null,
                    "重新充值",
                    "我已在支付宝完成付款",
                    null,
                    false,
                    tag = tag
                )
            ) {
                // Only a true result opens the order detail and closes this screen; otherwise the
                // user stays here to try again.
                ChangeOrderDetailActivity.start(mContext, payOrderId)
                finish()
            }
        }
    }
}
