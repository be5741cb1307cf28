/*
 * Shows a bottom payment dialog that confirms a scan payment, an order payment, a scanPayTiXian
 * transfer or a password check, either with a PIN typed into the Pinview or with a fingerprint,
 * and hands each request to PayDialogPresenter. newInstance puts the NdbPayParam into arguments.
 * initData reads it together with the pay-mode settings from NdbConfigHelper, asks the presenter
 * about fingerprint support, then picks password or fingerprint mode and wires the listeners. The
 * presenter answers through the view callbacks (paySuccess, payFail, payingUnfinished and the
 * fingerprint flags). The checked pay-way radio button decides both the balance text and the
 * payModel code. Results reach the caller through PayListener, which receives code -1 whenever
 * dismiss() or onDestroy runs.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.utils.hideKeyboard
import com.lanvalor.xhcommonlib.utils.parseLong
import com.lanvalor.xhcommonlib.utils.visibleOrGone
import com.lanvalor.xhcommonlib.utils.yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog
import kotlinx.android.synthetic.main.dialog_ndb_pay.*
import kotlinx.android.synthetic.main.dialog_ndb_pay.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.utils.JumpUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.bean.NdbPayInfo
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean
import zenmeto.cn.xiaohui.wallet.bean.NdbPayParam
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.cn.xiaohui.wallet.interfaces.PayListener
import zenmeto.cn.xiaohui.wallet.presenter.PayDialogPresenter
import zenmeto.cn.xiaohui.widget.AlertsDialog

class NdbPayDialog : BaseBottomMvpDialog<NDBPayManageContract.PayDialogViewPresenter>(), NDBPayManageContract.PayDialogView {

    private lateinit var param: NdbPayParam
    /**
     * This flag and notSupportFingerprint start false and are set only by presenter callbacks.
     * initData reads them once to choose the starting mode.
     */
    private var systemFingerPrintClose = false
    private var notSupportFingerprint = false
    private lateinit var activity: Activity
    /**
     * True means PIN mode and false means fingerprint mode. initData sets it first, and
     * togglePayType flips it afterwards.
     */
    private var isPasswordPay = true
    private var isLocalFingerPrintOpen = false
    /**
     * A value of 0 hides the change-pay-way button. A value of 1 makes updateMoneyUI show amounts
     * in yuan rather than converting them from fen. The presenter also receives it in
     * initPresenter.
     */
    private var ndbVersion = 0
    /**
     * Held only on this instance, so a dialog recreated by the system has no listener.
     */
    private var listener: PayListener? = null
    private lateinit var modeBean: NdbPayModeBean

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // newInstance already sets activity, so this branch runs only for an instance built by the
        // default constructor on recreation. In that case activity and ndbVersion are restored,
        // but the listener is not.
        if (!this::activity.isInitialized) {
            activity = requireActivity()
            (arguments?.getSerializable(NDBPAYINFO_KEY) as? NdbPayParam)?.let { ndbVersion = it.ndbVersion }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialog2)
    }

    companion object {
        const val NDBPAYINFO_KEY = "ndbpayinfo_key"

        @JvmStatic
        fun newInstance(activity: Activity, payParam: NdbPayParam, payListener: PayListener): NdbPayDialog {
            val args = Bundle().apply {
                putSerializable(NDBPAYINFO_KEY, payParam)
            }
            // Only payParam goes through arguments. activity and ndbVersion are taken again in
            // onAttach after recreation; listener is held only on this instance.
            return NdbPayDialog().apply {
                this.activity = activity
                arguments = args
                this.listener = payListener
                this.ndbVersion = payParam.ndbVersion
            }
        }
    }

    /**
     * Reads the ndbVersion field, so newInstance or onAttach must have set it before the presenter
     * is created.
     */
    override fun initPresenter(): NDBPayManageContract.PayDialogViewPresenter {
        return PayDialogPresenter(this).apply {
            setNdbVersion(this@NdbPayDialog.ndbVersion)
        }
    }

    override fun setContentView(): Int {
        return R.layout.dialog_ndb_pay
    }

    override fun initData(view: View) {
        // The cast throws if the argument is missing, so the dialog must be built through
        // newInstance.
        param = arguments?.get(NDBPAYINFO_KEY) as NdbPayParam
        // Throws when NdbConfigHelper holds no pay mode, so that configuration must be loaded
        // before the dialog is shown.
        modeBean = NdbConfigHelper.getInstance().payModeBean ?: throw NullPointerException()
        // Passes true as noAuthenticate. checkFingerprintPay passes false by default when the user
        // actually pays by fingerprint.
        presenter?.checkFingerPrint(childFragmentManager, activity, param, true)
        presenter?.isLocalFingerPrintOpen()
        // The flags are read straight after the two presenter calls. Only callbacks delivered
        // during those calls affect the choice; a later callback changes no view.
        if (notSupportFingerprint || systemFingerPrintClose || !isLocalFingerPrintOpen) {//不支持指纹或者指纹未录入
            isPasswordPay = true
            pinView.visibility = View.VISIBLE
            tvType.visibility = View.GONE
            pinView.requestPinEntryFocus()
            tvTypeTip.text = getString(R.string.ndb_input_psw)
        } else {
            isPasswordPay = false
            tvTypeTip.text = getString(R.string.ndb_valide_finger_tip)
            tvType.text = getString(R.string.ndb_input_psw)
            pinView.visibility = View.GONE
            ivFinger.visibility = View.VISIBLE
            btnFingerprint.visibility = View.VISIBLE
            view.tvForgetPsw.visibility = View.GONE
            // Fingerprint mode starts the fingerprint check at once, without waiting for a tap on
            // btnFingerprint.
            checkFingerprintPay(param)
            tvBalance.hideKeyboard()
        }

        // Fires when the PIN is complete. The keyboard is hidden and the PIN is routed by
        // param.from.
        pinView?.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                val amount = param.amount
                val payUrl = param.payUrl
                val path = param.payImgUrl
                tvBalance.hideKeyboard()
                // from 0 calls scanPay with the amount parsed to a long. from 1 calls orderPay
                // with a payModel taken from the radio buttons. from 2 passes the amount unparsed.
                // from 3 only verifies the password. Any other value sends nothing.
                when (param.from) {
                    0 -> {
                        presenter?.scanPay(childFragmentManager, pinview.value, param.payType
                                , 1, amount.parseLong(), payUrl, path)

                    }
                    1 -> {
                        presenter?.orderPay(childFragmentManager, getNdbPayInfo(param, pinView.value)
                                .apply {
                                    this.type = 1
                                }, param.callBack)
                    }
                    2 -> {
                        presenter?.scanPayTiXian(childFragmentManager, pinview.value, 1, amount)
                    }
                    3 -> {
                        presenter?.checkUserPassword(childFragmentManager, pinview.value)
                    }
                    else -> {
                    }
                }
            }
        })
        // Asks for confirmation first. The left button calls this dialog's dismiss(), which
        // reports -1 to the listener. The right button closes only the alert and keeps the payment
        // open.
        view.ivClose.setOnClickListener({
            AlertsDialog(activity, "", XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_pay), true, true)
                    .setLeftButtonText("放弃")
                    .setRightButtonText("继续付款")
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener {
                        dismiss()
                    }
                    .show()
        })
        view.tvType.clickWithTrigger {
            togglePayType()
        }

        // Radio setup runs in this order, and later steps override earlier ones. With isUsePoint
        // false, money is checked and switching is hidden. With isUsePoint true, isChangeMode
        // false and version 1, points is checked and switching is hidden. Every other case checks
        // the combined option.
        if (ndbVersion == 0) {
            view.changePayWayIv.visibility = View.GONE
        }
        if (!modeBean.isUsePoint) {
            view.payWayMoneyRb.isChecked = true
            view.changePayWayIv.visibility = View.GONE
        } else {
            if (!modeBean.isChangeMode && ndbVersion == 1 && modeBean.isUsePoint) {
                view.changePayWayIv.visibility = View.GONE
                view.payWayJfRb.isChecked = true
            } else {
                view.payWayZhRb.isChecked = true
            }
        }
        // from 2 forces the money option and hides switching, whatever modeBean says.
        if (param.from == 2) {
            view.changePayWayIv.visibility = View.GONE
            view.tvBalance.text = getString(R.string.ndb_cashier_balance_lq, param.balance.yuanWithDot())
            payWayMoneyRb.isChecked = true
        }
        // Password-check mode fills the amount and balance from userCheckPasswordType and never
        // calls updateMoneyUI. An unlisted type leaves both texts as they are.
        if (param.from == 3) {//验证密码
            when (param.userCheckPasswordType) {
                1 -> {
                    view.tvBalance.text = getString(R.string.ndb_cashier_balance_lq, param.balance.yuanWithDot())
                    view.tvAmount.text = param.amount.yuanWithDot()
                }
                2 -> {
                    // Type 2 shows whole numbers, and swaps the text title for the image title.
                    view.tvBalance.text = getString(R.string.ndb_cashier_balance_jf_show, param.balance.toInt().toString())
                    view.tvAmount.text = param.amount.toInt().toString()
                    view.ivAmountTitle.visibleOrGone(true)
                    view.tvAmountTitle.visibleOrGone(false)
                }
                3 -> {
                    view.tvBalance.text = getString(R.string.ndb_balance, param.balance.yuanWithDot())
                    view.tvAmount.text = param.amount.yuanWithDot()
                }
            }

        } else {
            // All other from values take the balance and amount texts from the checked radio
            // button.
            updateMoneyUI(view)
        }
        view.tvForgetPsw.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile")
                    .withBoolean("isModifyPsw", true).navigation()
        }

        view.btnFingerprint.setOnClickListener {
            checkFingerprintPay(param)
        }
        // Order payments never show forgot-password; togglePayType keeps the same rule.
        if (param.from == 1) {
            view.tvForgetPsw.visibility = View.GONE
        }
        // Swaps the payment panel for the pay-way panel, where the user changes the radio
        // selection.
        changePayWayIv.clickWithTrigger {//切换支付方式
            pay_ll.visibility = View.GONE
            pay_way_ll.visibility = View.VISIBLE
            pay_way_ll.hideKeyboard()
        }
        // Returns to the payment panel and redraws the texts, since the radio choice may have
        // changed. ivBack below returns without redrawing.
        payWayLeftTitle.clickWithTrigger {
            pay_ll.visibility = View.VISIBLE
            pay_way_ll.visibility = View.GONE
            updateMoneyUI(view)
        }

        ivBack.clickWithTrigger {
            pay_ll.visibility = View.VISIBLE
            pay_way_ll.visibility = View.GONE
        }

    }

    /**
     * Rewrites every balance, amount and pay-way label from param and the checked radio button. It
     * runs once from initData and again each time the pay-way panel is left through
     * payWayLeftTitle.
     */
    private fun updateMoneyUI(view: View) {
        val balance = param.balance
        val amount = param.amount
        // A zero point balance is shown as "0" rather than the "0.0" that dividing would give.
        // Otherwise points are divided by 100, so 250 points show "2.5" and 1000 show "10.0".
        if (param.jiFenBalance == 0L) {
            val jfDsc = view.findViewById<TextView>(R.id.payWayJf).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_jf_dsc, param.jiFenBalance.toString(), "0")
            }
            val zhDsc = view.findViewById<TextView>(R.id.payWayZhDscJf).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_zh_dsc, param.jiFenBalance.toString(), "0")
            }

        } else {
            val jfDsc = view.findViewById<TextView>(R.id.payWayJf).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_jf_dsc, param.jiFenBalance.toString(),
                        (param.jiFenBalance.toFloat() / 100).toString())
            }
            val zhDsc = view.findViewById<TextView>(R.id.payWayZhDscJf).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_zh_dsc, param.jiFenBalance.toString(),
                        (param.jiFenBalance.toFloat() / 100).toString())
            }
        }

        // The balance is in yuan in both branches. In this one the amount is in yuan too; the other
        // branch converts the amount from fen with fen2yuanWithDot (but tvAmount on version 1).
        if (modeBean.isChangeMode && ndbVersion == 1) {
            // The change-mode branch uses the _lq string set. The other branch uses the _ye set
            // for the same views.
            val balanceTv = view.findViewById<TextView>(R.id.tvBalance).apply {
                this.text = getString(R.string.ndb_cashier_balance_lq, balance.yuanWithDot())
            }

            val title = view.findViewById<TextView>(R.id.payWayMoneyTitle).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_lq)
            }
            val payWayMoney = view.findViewById<TextView>(R.id.payWayMoney).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_ye_dsc, balance.yuanWithDot())
                text = str
            }
            view.findViewById<TextView>(R.id.payWayZhDscMoney).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_zh_dsc3, balance.yuanWithDot())
                text = str
            }
            view.findViewById<TextView>(R.id.payWayZfDscTv).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_dsc_lq)
                text = str
            }

            view.findViewById<TextView>(R.id.tvAmount).apply {
                this.text = amount.yuanWithDot()
            }

            view.findViewById<TextView>(R.id.payWayAmount).apply {
                this.text = amount.yuanWithDot()
            }

            // tvBalance is written again according to the selection, replacing the text set above.
            // The combined option shows a fixed string with no figure.
            if (payWayMoneyRb.isChecked) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    this.text = getString(R.string.ndb_cashier_balance_lq, balance.yuanWithDot())
                }
            } else if (payWayJfRb.isChecked) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    if (param.jiFenBalance == 0L) {
                        this.text = getString(R.string.ndb_cashier_balance_jf, param.jiFenBalance.toString(), "0")
                    } else {
                        this.text = getString(R.string.ndb_cashier_balance_jf, param.jiFenBalance.toString(),
                                (param.jiFenBalance.toFloat() / 100).toString())
                    }
                }
            } else if (payWayZhRb.isChecked) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    this.text = getString(R.string.ndb_cashier_pay_way_balance_zh)
                }
            }
        } else {

            view.findViewById<TextView>(R.id.tvBalance).apply {
                this.text = getString(R.string.ndb_balance, balance.yuanWithDot())
            }
            view.findViewById<TextView>(R.id.payWayMoneyTitle).apply {
                text = getString(R.string.ndb_cashier_pay_way_balance_ye)
            }
            view.findViewById<TextView>(R.id.payWayMoney).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_ye_dsc, balance.yuanWithDot())
                text = str
            }
            view.findViewById<TextView>(R.id.payWayZhDscMoney).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_zh_dsc2, balance.yuanWithDot())
                text = str
            }
            view.findViewById<TextView>(R.id.payWayZfDscTv).apply {
                val str = getString(R.string.ndb_cashier_pay_way_balance_dsc_ye)
                text = str
            }

            if (ndbVersion == 1) {
                view.findViewById<TextView>(R.id.tvAmount).apply {
                    text = amount.yuanWithDot()
                }
            } else {
                view.findViewById<TextView>(R.id.tvAmount).apply {
                    text = amount.fen2yuanWithDot()
                }
            }

            view.findViewById<TextView>(R.id.payWayAmount).apply {
                this.text = amount.fen2yuanWithDot()
            }
            // For from 0 the plain balance line is shown even if points or the combined option is
            // checked.
            if (payWayMoneyRb.isChecked || param.from == 0) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    this.text = getString(R.string.ndb_cashier_balance_ye, balance.yuanWithDot())
                }
            } else if (payWayJfRb.isChecked) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    if (param.jiFenBalance == 0L) {
                        this.text = getString(R.string.ndb_cashier_balance_jf, param.jiFenBalance.toString(), "0")
                    } else {
                        this.text = getString(R.string.ndb_cashier_balance_jf, param.jiFenBalance.toString(),
                                (param.jiFenBalance.toFloat() / 100).toString())
                    }
                }
            } else if (payWayZhRb.isChecked) {
                view.findViewById<TextView>(R.id.tvBalance).apply {
                    this.text = getString(R.string.ndb_cashier_pay_way_balance_zh)
                }
            }
        }
    }

    /**
     * Maps the radio selection to payModel: money 2, points 3, combined 1, and none checked 2. For
     * example, with points checked the info carries payModel 3. Throws when the presenter is null
     * or returns null.
     */
    fun getNdbPayInfo(payParam: NdbPayParam, password: String): NdbPayInfo {
        val ndbPayInfo = presenter?.getNdbPayInfo(payParam, password)
        if (view?.findViewById<RadioButton>(R.id.payWayMoneyRb)?.isChecked ?: false) {
            ndbPayInfo?.payModel = 2
        } else if (view?.findViewById<RadioButton>(R.id.payWayJfRb)?.isChecked ?: false) {
            ndbPayInfo?.payModel = 3
        } else if (view?.findViewById<RadioButton>(R.id.payWayZhRb)?.isChecked ?: false) {
            ndbPayInfo?.payModel = 1
        } else {
            ndbPayInfo?.payModel = 2
        }
        return ndbPayInfo ?: throw NullPointerException()
    }

    /**
     * Gives the presenter the same mapping as getNdbPayInfo, and falls back to 2 when no view
     * exists.
     */
    override fun getPayModel(): Int {
        return when {
            view?.findViewById<RadioButton>(R.id.payWayMoneyRb)?.isChecked ?: false -> {
                2
            }
            view?.findViewById<RadioButton>(R.id.payWayJfRb)?.isChecked ?: false -> {
                3
            }
            view?.findViewById<RadioButton>(R.id.payWayZhRb)?.isChecked ?: false -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Each call reports -1 "dismiss" to the listener after the dialog closes, so callers see this
     * code even on success.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.callBack(-1,"dismiss")
        tvBalance.hideKeyboard()
    }

    /**
     * Reports -1 "destroy" unless payCloseDialog already cleared the listener. It then drops the
     * listener so that no further callbacks go out.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener?.callBack(-1,"destroy")
        listener = null
    }

    /**
     * Switching to PIN cancels the running fingerprint check before focusing the PIN. Switching to
     * fingerprint hides the keyboard and starts a new check.
     */
    private fun togglePayType() {
        this.isPasswordPay = !isPasswordPay
        if (isPasswordPay) {
            tvTypeTip.text = getString(R.string.ndb_valide_psw_tip)
            tvType.text = getString(R.string.ndb_valide_finger)
            pinView.visibility = View.VISIBLE
            ivFinger.visibility = View.GONE
            btnFingerprint.visibility = View.GONE
            if (param.from != 1) {
                tvForgetPsw.visibility = View.VISIBLE
            } else {
                tvForgetPsw.visibility = View.GONE
            }
            presenter?.cancelFingerPrint()
            pinView.requestPinEntryFocus()
        } else {
            tvTypeTip.text = getString(R.string.ndb_valide_finger_tip)
            tvType.text = getString(R.string.ndb_input_psw)
            pinView.visibility = View.GONE
            ivFinger.visibility = View.VISIBLE
            btnFingerprint.visibility = View.VISIBLE
            tvForgetPsw.visibility = View.GONE
            tvType.hideKeyboard()
            checkFingerprintPay(param)
        }
    }

    /**
     * from 1 and from 3 always start the check. from 0 starts it only when both payUrl and
     * payImgUrl are non-null. from 2 never starts it.
     */
    private fun checkFingerprintPay(param: NdbPayParam, noAuthenticate: Boolean = false) {
        val amount = param.amount
        val payUrl = param.payUrl
        val path = param.payImgUrl
        if (param.from == 3) {
            presenter?.checkFingerPrint(childFragmentManager, activity, param, noAuthenticate)
        } else if (param.from == 1) {
            presenter?.checkFingerPrint(childFragmentManager, activity, param, noAuthenticate)
        } else if (param.from == 0) {
            if (payUrl != null && path != null) {
                presenter?.checkFingerPrint(childFragmentManager, activity, param, noAuthenticate)
            }
        }
    }

    /**
     * Because dismiss() runs first, the listener receives -1 "dismiss" before 0 "".
     */
    override fun paySuccess() {
        dismiss()
        listener?.callBack(0,"")
    }

    /**
     * Each way out of the alert finishes the host activity and closes this dialog. The right
     * button also opens the order list.
     */
    override fun payingUnfinished() {
        AlertsDialog.newInstance(activity, "", "您有1笔交易支付中的账单，不可重新发起新的支付！")
                .setRightButtonText("查看账单")
                .setLeftButtonText("关闭")
                .setRightBtnTextColor(resources.getColor(R.color.pay_orange))
                .setRightListener {
                    it?.dismiss()
                    dismiss()
                    activity.finish()
                    JumpUtils.openNdbOrderList(requireActivity())
                }
                .setLeftListener {
                    it?.dismiss()
                    activity.finish()
                    dismiss()
                }
                .setDismissListener {
                    it?.dismiss()
                    activity.finish()
                    dismiss()
                }
                .show()

    }

    /**
     * The listener always hears the failure first. Code -2 clears the PIN for re-entry, and any
     * other code with a non-empty message shows it as a toast.
     */
    override fun payFail(code: Int, msg: String?) {
        listener?.callBack(code, msg ?: "")
        if (code == -2) {
            pinView.clearValue()
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showToast(msg)
        }
    }

    /**
     * Closes the host activity and leaves the dialog to go with it.
     */
    override fun payFinish() {
        activity.finish()
    }

    /**
     * dismiss() still reports -1 "dismiss" before the listener is cleared. Clearing it only stops
     * the later "destroy" report.
     */
    override fun payCloseDialog() {
        dismiss()
        listener = null
    }

    override fun notSupportFingerprint() {
        notSupportFingerprint = true
    }

    override fun systemFingerPrintClose() {
        systemFingerPrintClose = true
    }

    /**
     * Stores the answer to presenter?.isLocalFingerPrintOpen(). If that answer arrives after
     * initData has read it, the starting mode does not change.
     */
    override fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean) {
        this.isLocalFingerPrintOpen = isLocalFingerPrintOpen
    }

    /**
     * Cancels any running fingerprint check on every dismissal, including those that do not go
     * through dismiss().
     */
    override fun onDismiss(dialog: DialogInterface) {
        presenter?.cancelFingerPrint()
        super.onDismiss(dialog)
    }

}
