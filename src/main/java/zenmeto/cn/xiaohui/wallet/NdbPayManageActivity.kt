/*
 * Runs the wallet payment-management screen. It shows either the panel for an existing payment
 * password or the panel for setting one, and both panels route to mobile validation with a
 * different isModifyPsw flag. Each onResume resets the two fingerprint flags and makes three
 * presenter queries. The presenter answers through onHasPayPsw, onIsSupportFingerPrint,
 * onIsLocalFingerPrintOpen and systemFingerPrintClose, which update the views and flags. The
 * fingerprint row reads the switch and systemFingerPrintClose when tapped, so it acts on whatever
 * those callbacks reported since the last resume.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhbase.ext.putExtras
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.setOnClickThrottleFirst
import com.lanvalor.xhcommonlib.utils.visibleOrGone

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.JumpUtils
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper
import zenmeto.cn.xiaohui.wallet.presenter.PayManagePresenter
import zenmeto.cn.xiaohui.widget.AlertsDialog

/**
 * 支付管理页面
 */

@Route(path = "/me/wallet/pay_manage")
class NdbPayManageActivity : BaseXhMvpActivity<NDBPayManageContract.PayManageViewPresenter>() , NDBPayManageContract.PayManageView {

    /**
     * Raised only by systemFingerPrintClose() and cleared on every resume. While it is true,
     * tapping the unchecked fingerprint row shows a toast instead of opening the setup route.
     */
    private var systemFingerPrintClose: Boolean = false
    /**
     * Reset to true on every resume and lowered only when the presenter reports no fingerprint
     * support.
     */
    private var isSupportFingerPrint: Boolean = true

    override fun initPresenter(): NDBPayManageContract.PayManageViewPresenter {
        return PayManagePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ndb_pay_manage
    }

    override fun initView() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.ndb_pay_manage)
        initEvent()
        initData()
        // The auth-info and protocol entries are shown only when NdbConfigHelper's isChangeMode()
        // returns true.
        val isNeedAuth = NdbConfigHelper.getInstance().isChangeMode()
        findViewById<TextView>(R.id.tvAuthInfo).visibleOrGone(isNeedAuth)
        findViewById<TextView>(R.id.tvProtocol).visibleOrGone(isNeedAuth)
        findViewById<TextView>(R.id.tvAuthInfo).setOnClickThrottleFirst {
            // The edit screen receives isModify=true as an extra, so it opens to change existing
            // auth info rather than enter new info.
            val bundle = arrayOf("isModify" to true)
            startActivity(Intent(this, NdbEditAuthInfoActivity::class.java).putExtras(*bundle))
        }
        findViewById<TextView>(R.id.tvProtocol).setOnClickThrottleFirst {
            JumpUtils.openUrl("https://hc.example/h5/agreement/pay_protocol.html",true, R.color.pay_orange)
        }
    }

    override fun initData() {
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener { finish() }
        // The forgot-password row and the set button go to the same mobile-validation route. Here
        // isModifyPsw is true, for changing a password that already exists.
        findViewById<ConstraintLayout>(R.id.clFindPsw)?.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile").withBoolean("isModifyPsw", true)
                    .navigation()
        }
        // isModifyPsw is false here, because this button sits in the panel shown when no payment
        // password exists yet.
        findViewById<TextView>(R.id.btnToSet)?.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile").withBoolean("isModifyPsw", false)
                    .navigation()
        }
        // The tap decides from the switch's current state. If it is checked, the user confirms
        // closing it. If not, setup opens unless the system fingerprint was reported closed. After
        // setup, the switch is refreshed on return through onResume and onIsLocalFingerPrintOpen.
        findViewById<LinearLayout>(R.id.llFingerPrint)?.setOnClickListener {
            val switchFingerPrint = findViewById<SwitchCompat>(R.id.switchFingerPrint)
            if (switchFingerPrint.isChecked){
                closeFingerPrint()
            }else{
                if (systemFingerPrintClose){
                    showToast("请先设置系统指纹")
                }else{
                    ARouter.getInstance().build("/me/wallet/open_finger_print")
                            .navigation()
                }
            }
        }
    }

    private fun closeFingerPrint(){
        // The switch changes only after the user confirms. Cancelling leaves both the stored
        // setting and the switch as they were.
        val alert = AlertsDialog(this, "", getString(R.string.ndb_close_finger_print), true, true)
        alert.setRightButtonClickAutoDismiss(true)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setRightListener {
                    // The stored setting is cleared before the switch is unchecked, so the next
                    // resume's query reports the same off state.
                    presenter.setLocalFingerPrintOpen(false)
                    val switchFingerPrint = findViewById<SwitchCompat>(R.id.switchFingerPrint)
                    switchFingerPrint.isChecked = false
                    showToast(R.string.ndb_close_finger_print_ok)
                }
                .show()
    }

    override fun onResume() {
        super.onResume()
        // The callbacks only move these flags one way: support can only be lowered and the closed
        // flag can only be raised. Without this reset, a value from an earlier visit would stick,
        // for example after the user enrols a system fingerprint and comes back.
        isSupportFingerPrint = true
        systemFingerPrintClose = false
        presenter.getIsPasswordExist()
        presenter.checkIsSupportFingerPrint(this)
        presenter.getIsFingerprintOpen()
    }

    override fun onHasPayPsw(hasPayPsw: Boolean) {
        // Exactly one of the two panels is visible: the active panel when a password exists, the
        // set-password panel when it does not.
        if (hasPayPsw){
            findViewById<LinearLayout>(R.id.clActive).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clNoActive).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.clActive).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clNoActive).visibility = View.VISIBLE
        }
    }

    override fun onIsSupportFingerPrint(isSupportFingerPrint: Boolean) {
        // Only a "not supported" result changes the UI, by swapping the fingerprint row for the
        // not-supported notice. A supported result leaves the views untouched.
        if (!isSupportFingerPrint){
            this.isSupportFingerPrint = isSupportFingerPrint
            findViewById<LinearLayout>(R.id.llFingerPrint).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_not_support).visibility = View.VISIBLE
        }
    }

    override fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean) {
        // Called on every resume, so the switch picks up any change made on the open-fingerprint
        // screen.
        val switchFingerPrint = findViewById<SwitchCompat>(R.id.switchFingerPrint)
        switchFingerPrint.isChecked =  isLocalFingerPrintOpen
    }

    override fun systemFingerPrintClose() {
        systemFingerPrintClose = true
    }
}
