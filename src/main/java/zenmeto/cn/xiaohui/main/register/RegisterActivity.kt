/*
 * Runs a registration screen that collects enterprise, name, phone, SMS code and password and
 * hands them to a RegisterProtocol.Presenter. Text watchers on the five inputs decide whether the
 * submit button is enabled. A phone of exactly 11 characters also shows the send-code button.
 * Sending a code and registering each pass a validation method that toasts the first failing field
 * before any presenter call is made. The view callbacks intervalTime and showRegisterTip drive a
 * 60-second countdown on the send-code button and restore the submit button after toRegister
 * disabled it.
 */
package zenmeto.cn.xiaohui.main.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.report.biz.RegisterPageReporter
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.edittext.EditTextSupportDifferentHintAndText

/**
 * Open class whose validation and send methods are open as well, so a subclass can replace the
 * rules while keeping the listener wiring in initEvent.
 */
open class RegisterActivity : BaseXiaoHuiMvpActivity<RegisterProtocol.Presenter>(),
    RegisterProtocol.View {


    companion object {
        @JvmStatic
        fun toActivity(activity: Activity) {
                val intent = Intent(activity, RegisterActivity::class.java)
                // The launching activity gets this screen's result under request code 311, so its
                // onActivityResult has to check for that same value.
                activity.startActivityForResult(intent, 311)
        }
        /**
         * Compared with ==, so both 10 and 12 characters count as invalid; the phone watcher and
         * inputTextChangedValidation both rely on it.
         */
        const val PHONE_LENGTH = 11
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading dialog can't be dismissed while a presenter request is in progress.
        loadingDialog.setCancelable(false)
        RegisterPageReporter.toRegisterActivity(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initPresenter(): RegisterProtocol.Presenter {
        return RegisterPresenter(this)
    }

    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.transparent))
        initImmersionBar()
        initEvent()
        // Both spans go onto one builder, so the user agreement link and the privacy link end up
        // as clickable parts of the same text.
        val spannableStringBuilder =
            SpannableStringBuilder(Cxt.getStr(R.string.user_protocol_hint))
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(
            Cxt.getStr(R.string.user_protocol_hint),
            "《用户协议》",
            spannableStringBuilder,
            "#006EFE"
        )
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(
            Cxt.getStr(R.string.user_protocol_hint),
            "《隐私声明》",
            spannableStringBuilder,
            "#006EFE"
        )
        // Without LinkMovementMethod the click spans would still be colored but would not react to
        // taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = spannableStringBuilder
        etEnterprises.setUserDefineHint(Cxt.getStr(R.string.register_domain_hint), 18)
        etName.setUserDefineHint(Cxt.getStr(R.string.register_user_name_hint), 18)
        etPhone.setUserDefineHint(Cxt.getStr(R.string.register_enterprises_phone_hint), 18)
        etCode.setUserDefineHint(Cxt.getStr(R.string.register_enterprises_code_hint), 18)
        etPwd.setUserDefineHint(Cxt.getStr(R.string.register_enterprises_pwd_hint), 18)
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .hideBar(BarHide.FLAG_SHOW_BAR)
            .init()
    }

    fun initEvent() {
        llBack.setOnClickListener {
            RegisterPageReporter.returnButton()
            finish()
        }
        // Closes the screen without sending the return-button report that llBack sends.
        tvRegister.setOnClickListener { finish() }

        ivQuery.clickWithTrigger {
            val title = resources.getString(R.string.app_tip)
            val msg = resources.getString(R.string.register_domain_query)
            val btnName = resources.getString(R.string.alert_got_it)
            val dialog = CommonOkayDialog()
            dialog.title = title
            dialog.content = msg
            dialog.positiveStr = btnName
            dialog.clickCallBack = {
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "")
        }
        tvSendCode.setOnClickListener {
            // The network check comes before field validation, so an offline tap shows the network
            // toast even when the fields are empty.
            if (!XiaohuiApp.getApp().isConnected){
                ToastUtil.getInstance().showToast(getString(R.string.common_network_not_connected))
                return@setOnClickListener
            }
            // The button is only visible at 11 characters, so this check covers blank phone and
            // enterprise only.
            val sendCodeValidation = sendCodeValidation()
            if (sendCodeValidation) {
                RegisterPageReporter.sendVerifyCode()
                sendSmsCode()
            }
        }
        btnRegister.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                toRegister()
            }
        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The phone field has its own watcher because it toggles tvSendCode as well as the
            // submit state. Example: typing the 11th digit shows the button, and deleting one
            // digit hides it and disables submit.
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == PHONE_LENGTH) {
                    tvSendCode.visibility = View.VISIBLE
                } else {
                    tvSendCode.visibility = View.GONE
                }
                if (s?.length == PHONE_LENGTH && isValid(etPwd) && isValid(etCode) && isValid(etEnterprises) && isValid(
                        etName
                    )
                ) {
                    setSubmitBtnEnable(true)
                } else {
                    setSubmitBtnEnable(false)
                }
            }

        })
        // The other four fields share textWatcher, which only recomputes the submit state.
        etEnterprises.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        etPwd.addTextChangedListener(textWatcher)
        etName.addTextChangedListener(textWatcher)
    }

    /**
     * The phone is checked first, so when both fields are empty the phone hint is toasted.
     */
    open fun sendCodeValidation(): Boolean {
        if (etPhone.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
            return false
        } else if (etEnterprises.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_hint))
            return false
        }
        return true
    }

    open fun sendSmsCode() {
        // Passes the enterprise text first and the phone second.
        presenter.getChatServerInfo(etEnterprises.text.toString(), etPhone.text.toString())
    }

    /**
     * isValid uses isEmpty, so whitespace-only input enables the button here while
     * commitValidation rejects it as blank. Example: a password of two spaces enables submit, but
     * tapping it toasts the password hint.
     */
    open fun inputTextChangedValidation(): Boolean {
        return etPhone.text.toString().length == PHONE_LENGTH
                && isValid(etPwd)
                && isValid(etCode)
                && isValid(etEnterprises)
                && isValid(etName)

    }

    open fun isValid(et: EditText): Boolean {
        return !TextUtils.isEmpty(et.text.toString())
    }

    /**
     * 注册
     */
    private fun toRegister() {
        val commitValidation = commitValidation()
        if (!commitValidation) {
            return
        }
        RegisterPageReporter.registerButton()
        // Submit stays disabled until showRegisterTip or a later text change enables it again.
        setSubmitBtnEnable(false)
        // Arguments go in the order password, phone, code, name.
        presenter.getPasswordKey(
            etPwd.text.toString(),
            etPhone.text.toString(),
            etCode.text.toString(),
            etName.text.toString()
        )
    }

    var textWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

            if (inputTextChangedValidation()) {
                setSubmitBtnEnable(true)
            } else {
                setSubmitBtnEnable(false)
            }
        }
    }

    /**
     * Checks fields in the order enterprise, name, phone, code, password, then the agreement box.
     * The first failure toasts and returns false, so the agreement prompt only appears once every
     * field is filled.
     */
    open fun commitValidation(): Boolean {
        if (etEnterprises.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_hint))
            return false
        } else if (etName.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_user_name_hint))
            return false
        } else if (etPhone.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
            return false
        } else if (etCode.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_code_hint))
            return false
        } else if (etPwd.text == null) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return false
        } else if (etPwd.text!!.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return false
        } else if (cbRegister != null && !cbRegister.isChecked) {
            RegisterPageReporter.agreementPrompted()
            ToastUtil.getInstance().showToast(getString(R.string.register_agreement_tips))
            return false
        }

        return true
    }

    private fun setSubmitBtnEnable(enable: Boolean) {
        btnRegister.isEnabled = enable
    }

    override fun intervalTime() {
        // Emits 0 through 59, one per second, with the first tick at once. The label counts 60 s
        // down to 1 s. Example: tick 2 shows "58 s". On completion the label is restored and the
        // button becomes clickable again. The subscription goes into compositeDisposable.
        Flowable.intervalRange(0, 60L, 0, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                tvSendCode.isClickable = false
                val time = (60 - (it ?: 0L))
                tvSendCode.text = "$time" + " s"
            }
            .doOnComplete {
                tvSendCode.text = getText(R.string.register_enterprises_code_get)
                tvSendCode.isClickable = true
            }
            .subscribe()
            .apply { compositeDisposable.add(this) }

    }

    override fun showRegisterTip(msg: String) {
        ToastUtil.getInstance().showToast(msg)
        // Re-enables submit after the message, undoing the disable that toRegister applied before
        // the request.
        setSubmitBtnEnable(true)
    }


}
