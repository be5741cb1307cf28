/*
 * The code button asks the server to send a code to the current user's mobile. Once a code is
 * typed, the next button routes to the password screen with the mode flag, the mobile and the
 * code, then closes this screen.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.route.RouteConstants
import kotlinx.android.synthetic.main.activity_validate_mobile.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.ValidateMobileActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

/**
 * Before the pay password is set ("isModifyPsw" false) or found again (true), an SMS code is sent
 * to the user's mobile; the typed code goes with the mobile to the password screen, whose set call
 * hands both to the server.
 */
@Route(path = RouteConstants.NDB_VALIDATE_MOBILE)
class NdbValidateMobileActivity : BaseNeedLoginBizActivity() {

    /**
     * Lazy, so the intent is read on first use; a missing extra counts as setting.
     */
    private val isModifyPsw by lazy { intent.getBooleanExtra("isModifyPsw", false) }

    /**
     * Read again on each use; empty when the current user has no mobile.
     */
    private val mobile: String
        get() = UserService.getInstance().currentUser.mobile ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_mobile)
        tvTitle.text = if (isModifyPsw) "修改支付密码" else "设置支付密码"
        llBack.setOnClickListener { finish() }
        btnValidCode.setOnClickListener {
            // Success is ignored, so nothing on screen changes when the code is sent; failures go
            // to handleBizError.
            UserApiService.getInstance().sendValidCode(ValidateMobileActivity.VALID_PASSWORD, mobile,
                    BizIgnoreResultListener { },
                    BizFailListener { errorCode, errorMsg -> handleBizError(errorCode, errorMsg) })
        }
        btnNext.setOnClickListener {
            // Only emptiness is checked; the code itself is judged by the server later.
            if (TextUtils.isEmpty(etValidCodeInput.text)) {
                displayToast(R.string.validate_code_hint)
                return@setOnClickListener
            }
            ARouter.getInstance().build(RouteConstants.NDB_PASSWORD)
                    .withBoolean("isModifyPsw", isModifyPsw)
                    .withString("mobile", mobile)
                    .withString("code", etValidCodeInput.text.toString())
                    .navigation(this)
            // Because this screen finishes here, going back from the password screen skips it.
            finish()
        }
    }
}
