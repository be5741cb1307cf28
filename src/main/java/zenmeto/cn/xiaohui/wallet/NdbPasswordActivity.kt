/*
 * Sets or changes the pay password by asking for the same digits twice, then sends them along with
 * the mobile and code that the router passed in. The password field drives the flow: while it is
 * empty, a finished entry is stored there, the Pinview is cleared and recolored, and the prompt
 * asks for the digits again. Once it is set, the next entry is compared with it: a match reveals
 * btnNext and a mismatch shows a toast. btnNext calls presenter.setPayPassword, and the presenter
 * reports back through onSetPasswordSuccess or onSetPasswordFail.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.widget.AlertsDialog
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.PayPasswordPresenter

@Route(path = "/me/wallet/password")
class NdbPasswordActivity : BaseXhMvpActivity<NDBPayManageContract.PayPasswordViewPresenter>(), NDBPayManageContract.PayPasswordView {

    /**
     * Filled by the ARouter injection in onCreate; when true, the title and the quit dialog use
     * the modify wording instead of the set wording.
     */
    @Autowired(name = "isModifyPsw")
    @JvmField
    var isModifyPsw: Boolean = false

    /**
     * mobile and code are not read on this screen; they are only passed on to setPayPassword.
     */
    @Autowired(name = "mobile")
    @JvmField
    var mobile: String = ""

    @Autowired(name = "code")
    @JvmField
    var code: String = ""

    /**
     * An empty value means the first entry has not been made yet; the back button and the Pinview
     * listener both branch on this.
     */
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the autowired fields are set before anything
        // the base class triggers can read them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))

    }

    override fun initPresenter(): NDBPayManageContract.PayPasswordViewPresenter {
        return PayPasswordPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_ndb_password

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle)?.text = if (isModifyPsw) "修改支付密码" else "设置支付密码"
        findViewById<Pinview>(R.id.pinView).requestPinEntryFocus()
        initData()
    }

    override fun initData() {
        initEvent()
    }

    private fun initEvent() {
        // Back: ask before quitting on the first entry, otherwise restart the entry
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            if (password.isEmpty())
                AlertsDialog(this, "", getString(R.string.ndb_guide_quit_tip, if (isModifyPsw) "修改" else "设置"), true, true)
                        .setLeftButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_sure))
                        .setRightButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_cancel))
                        .setRightButtonClickAutoDismiss(true)
                        .setLeftListener {
                            finish()
                        }.show()
            else {
                password = ""
                findViewById<TextView>(R.id.tvPswTip).text = getString(R.string.ndb_psw_new_tip)
                findViewById<Pinview>(R.id.pinView).setTextColor(R.color.black)
                findViewById<Pinview>(R.id.pinView).clearValue()
                findViewById<TextView>(R.id.btnNext).visibility = View.GONE
            }
        }

        findViewById<Pinview>(R.id.pinView)?.setPinViewEventListener { pinview, fromUser ->
            if (password.isEmpty()) {
                password = pinview.value
                findViewById<TextView>(R.id.tvPswTip).text = getString(R.string.ndb_input_again)
                pinview.clearValue()
                pinview.setTextColor(R.color.pay_orange)
            } else {
                // For example, with 123456 stored, a second entry of 123456 shows Next, while
                // 123457 shows the toast and keeps 123456 as the value to match.
                if (password == pinview.value) {
                    findViewById<TextView>(R.id.btnNext).visibility = View.VISIBLE
                } else showToast(getString(R.string.ndb_psw_different))
                KeyboardUtils.hideSoftInput(findViewById<Pinview>(R.id.pinView))
            }
        }

        findViewById<TextView>(R.id.btnNext)?.setOnClickListener {
            // Sends the stored first entry; the button only appears after a second entry has
            // matched it.
            presenter.setPayPassword(mobile, code, password)
        }
    }

    override fun onSetPasswordSuccess() {
        showToast("已设置新支付密码")
        finish()
    }

    override fun onSetPasswordFail(msg: String?) {
        // A null message shows nothing, so the user stays on the screen with no feedback.
        msg?.let { showToast(it) }
    }
}
