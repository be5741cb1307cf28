/*
 * Verifies the logged-in user with a code sent to their mobile number, then opens a follow-up
 * screen chosen by the "valid_type" extra. onCreate fills the title, wires the clicks and builds
 * the next Intent, in that order. Sending a code locks its button behind a 60-second countdown.
 * Submitting checks the typed code with the server, and only on success forwards it to the next
 * screen.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_validate_mobile.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

@Route(path = "/setting/phone_validate")
class ValidateMobileActivity : BaseNeedLoginBizActivity() {

    /**
     * Built once in initData; it stays null only until onCreate has run.
     */
    private var mNextIntent:Intent?=null

    private val mToolBarTitle: String by lazy {
        intent.extras?.getString("toolbar_title","")?:""
    }

    private val mValidHint: String by lazy {
        intent.extras?.getString("valid_hint","")?:""
    }

    /**
     * This is "0" when the extra is missing and "" when there are no extras at all; neither
     * matches a constant, so both lead to ChangePasswordActivity.
     */
    private val validType: String by lazy {
        intent.extras?.getString("valid_type","0")?:""
    }

    private val userService: UserService = UserService.getInstance()

    /**
     * Unlike userService, this is looked up again on every access.
     */
    private val apiService: UserApiService
        get() = UserApiService.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_mobile)
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        tvTitle?.text = mToolBarTitle
        btnNext?.background = getThemeDrawable()
        btnValidCode?.background = getThemeDrawable()
    }

    private fun initEvent() {
        llBack?.setOnClickListener { finish() }
        btnValidCode?.setOnClickListener {
            sendMsmCode()
        }
        btnNext?.setOnClickListener { continueNext() }
    }

    private fun initData() {
        // VALID_PASSWORD ("5") has no branch of its own and reaches ChangePasswordActivity through
        // else.
        mNextIntent = when(validType){
            VALID_MOBILE->Intent(this, BindMobileActivity::class.java)
            VALID_EMAIL->Intent(this, BindMailActivity::class.java)
            else-> Intent(this, ChangePasswordActivity::class.java)
        }
    }

    private fun sendMsmCode() {
        btnValidCode?.isClickable = false
        // Counts the resend button down once per second, re-enabling it at zero
        val d = ThreadExecutorUtil.getInstance().run {
            computationScheduler.schedulePeriodicallyDirect(object: Runnable {
                // Decremented before each UI post, so the first tick, which runs with no delay,
                // shows 59 and the 60th tick, about 59 seconds later, reaches 0.
                var count = 60
                override fun run() {
                    count--
                    Handler(Looper.getMainLooper()).post {
                        if(count <= 0){
                            // Clearing the composite disposes this countdown and stops further
                            // ticks, but it also disposes anything else held in
                            // compositeDisposable.
                            compositeDisposable.clear()
                            btnValidCode?.isClickable = true
                            btnValidCode?.text = Cxt.getStr(R.string.login_code_btn)
                        }else{
                            btnValidCode?.text = getString(R.string.login_code_btn_ing,count)
                        }
                    }
                }
            }, 0, 1000, TimeUnit.MILLISECONDS)
        }
        compositeDisposable.add(d)

        // The code always goes to the current user's mobile, whatever validType is; a success
        // result is ignored.
        apiService.sendValidCode(validType, userService.currentUser.mobile,
                BizIgnoreResultListener { },
                BizFailListener { errorCode, errorMsg -> handleBizError(errorCode, errorMsg)})
    }

    private fun continueNext() {
        // An empty input stops here with a hint toast and sends no request.
        if(TextUtils.isEmpty(etValidCodeInput?.text)){
            displayToast(R.string.validate_code_hint)
            return
        }
        val vc = etValidCodeInput?.text.toString()
        apiService.checkValidCode(validType, vc,
                BizIgnoreResultListener {
                    // The verified code travels as "valid_code", and finish removes this screen
                    // from the back stack.
                    mNextIntent?.putExtra("valid_code",vc)
                    startActivity(mNextIntent)
                    finish()
                },
                BizFailListener { errorCode, errorMsg ->
                    handleBizError(errorCode, errorMsg,true)
                })
    }

    companion object {
        const val VALID_MOBILE = "2"
        const val VALID_EMAIL = "4"
        const val VALID_PASSWORD = "5"
    }
}
