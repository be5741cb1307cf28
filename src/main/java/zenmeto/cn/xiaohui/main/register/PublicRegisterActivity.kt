/*
 * Adapts the base registration screen to a phone-only variant by overriding its hooks. initData
 * enlarges the phone field and hides the common registration group. The validation hooks decide
 * whether a code may be sent, whether input is complete and whether submission may proceed.
 * sendSmsCode hands the phone text to the presenter. Each view property calls findViewById on
 * every access instead of caching the view.
 */
package zenmeto.cn.xiaohui.main.register

import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.widget.edittext.EditTextSupportDifferentHintAndText

@Route(path = "/main/public_login")
class PublicRegisterActivity : RegisterActivity() {

    private val etPhone get() = findViewById<EditTextSupportDifferentHintAndText>(R.id.etPhone)
    private val etPwd get() = findViewById<EditTextSupportDifferentHintAndText>(R.id.etPwd)
    private val etCode get() = findViewById<EditTextSupportDifferentHintAndText>(R.id.etCode)
    private val groupCommonRegister get() = findViewById<Group>(R.id.groupCommonRegister)
    private val cbRegister get() = findViewById<CheckBox>(R.id.cbRegister)

    override fun initData() {
        // Base setup runs first, so the changes below are applied after it.
        super.initData()
        etPhone.textSize = 25f
        groupCommonRegister.visibility = View.GONE
    }

    override fun sendCodeValidation(): Boolean {
        // Only emptiness is checked here. Length is enforced in inputTextChangedValidation.
        if (etPhone.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
            return false
        }
        return true
    }

    override fun sendSmsCode() {
        presenter.getChatServerInfo("产品", etPhone.text.toString())
    }

    override fun inputTextChangedValidation(): Boolean {
        // The phone text must be exactly 11 characters, so a 10-digit entry returns false even
        // when isValid accepts both other fields.
        if (etPhone.text.toString().length == 11 && isValid(etPwd) && isValid(etCode)) {
            return true
        }
        return false
    }

    /**
     * Checks run in the order phone, code, password, agreement. The first failure shows its toast
     * and returns false, so the user sees one message at a time.
     */
    override fun commitValidation(): Boolean {
        if (etPhone.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
            return false
        }
        if (etCode.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_code_hint))
            return false
        }
        if (etPwd.text == null) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return false
        }
        if (etPwd.text.isNullOrBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return false
        }

        // the agreement checkbox is optional in the layout
        if (cbRegister != null && (!cbRegister.isChecked)) {
            ToastUtil.getInstance().showToast(getString(R.string.register_agreement_tips))
            return false
        }


        return true
    }
}
