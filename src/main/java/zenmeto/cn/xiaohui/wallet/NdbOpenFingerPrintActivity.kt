/*
 * Turns on fingerprint payment in two steps: the user first proves the pay password, then passes a
 * fingerprint check. The Pinview listener hides the keyboard and hands the entered value to
 * presenter.checkPayPassword, which answers through checkPasswordSuccess or checkPasswordFail. On
 * success the password panel is hidden, the fingerprint panel is shown and
 * presenter.checkFingerPrint starts the scan. checkFingerprintSuccess shows a toast and closes the
 * screen, and onDestroy always cancels the scan through the presenter.
 */
package zenmeto.cn.xiaohui.wallet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.OpenFingerprintPresenter

@Route(path = "/me/wallet/open_finger_print")
class NdbOpenFingerPrintActivity : BaseXhMvpActivity<NDBPayManageContract.OpenFingerPrintViewPresenter>(), NDBPayManageContract.OpenFingerPrintView {

    override fun getLayoutId(): Int = R.layout.activity_ndb_open_finger_print

    override fun initPresenter(): NDBPayManageContract.OpenFingerPrintViewPresenter {
        return OpenFingerprintPresenter(this)
    }

    override fun initView() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.ndb_open_fingerprint)
        // Focus goes to the PIN entry at once so the user can type without tapping it first.
        findViewById<Pinview>(R.id.pinView)?.requestPinEntryFocus()
        initEvent()
    }

    override fun initData() {

    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }

        // fromUser is ignored, so every event from the Pinview sends its current value for
        // checking.
        findViewById<Pinview>(R.id.pinView)?.setPinViewEventListener { pinview, fromUser ->
            KeyboardUtils.hideSoftInput(findViewById<Pinview>(R.id.pinView))
            presenter.checkPayPassword(pinview.value)
        }
    }

    override fun checkPasswordSuccess() {
        findViewById<LinearLayout>(R.id.llVerifyPsw).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clVerifyFinger).visibility = View.VISIBLE
        presenter.checkFingerPrint(this)
    }

    override fun checkPasswordFail() {
        // Only the entry is cleared, and the password panel stays visible so the user can simply
        // retype.
        findViewById<Pinview>(R.id.pinView)?.clearValue()
    }

    override fun checkFingerprintSuccess() {
        showToast(getString(R.string.ndb_finger_open))
        finish()
    }

    override fun onDestroy() {
        // The fingerprint check is cancelled before the base class is destroyed, so a pending scan
        // does not outlive the screen.
        presenter.cancelFingerPrint()
        super.onDestroy()
    }
}
