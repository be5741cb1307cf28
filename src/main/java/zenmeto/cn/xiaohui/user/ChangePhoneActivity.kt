/*
 * Repeats ChangePasswordActivity line for line: same route path, same layout and the same flow.
 * onCreate fetches an RSA key for the current chat server. The complete button encrypts the new
 * password with that key and submits it with the intent's verification code and the user's mobile.
 * A successful submit logs the user out and closes the screen. The order matters: the key callback
 * must fire before the button is used.
 */
package zenmeto.cn.xiaohui.user

import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.textfield.TextInputEditText

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

/**
 * desc   : 修改密码
 */
@Route(path = "/setting/modify_pwd")
class ChangePhoneActivity : BaseNeedLoginBizActivity() {


    /**
     * Taken once from the intent extras under "valid_code"; it is an empty string when the extras
     * are absent.
     */
    private val validCode: String by lazy {
        intent.extras?.getString("valid_code", "") ?: ""
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btnComplete).setOnClickListener {
            // A missing view and empty text both count as empty and stop here with a toast.
            if(TextUtils.isEmpty((findViewById(R.id.newPwdInput) as TextInputEditText?)?.text)){
                displayToast(R.string.user_update_psw_error_new_password_empty)
            }else{
                encryptPwdKey((findViewById(R.id.newPwdInput) as TextInputEditText?)?.text.toString())
            }
        }
        // The key fetch starts here and completes asynchronously into rsaKye.
        getPasswordKey()
    }

    private fun updatePassword(psaPwd: String?) {
        // Taken from the current user at submit time.
        val mobile = UserService.getInstance().currentUser.mobile
        UserApiService.getInstance().updatePassword(validCode, psaPwd, mobile, object : BizIgnoreResultListener {
                override fun callback() {
                    displayToast(R.string.update_pwd_successful)
                    logout()
                    finish()
                }
            }, BizFailListener { errorType, message -> handleBizError(errorType, message) })
    }

    /**
     * 获取 RSA密钥
     */
    private fun getPasswordKey() {
        val currentChatServer = ChatServerService.getInstance().currentChatServer
        UserApiService.getInstance().getPasswordKey(currentChatServer,object : UserApiService.UpdateAvatarSucCall {
            override fun callback(key: String) {
                // This is the only place rsaKye is assigned; if the fetch fails it stays unset and
                // a toast shows the error message.
                rsaKye = key;
            }
        }, BizFailListener { errorType, message ->
            ToastUtil.getInstance().showToast(message)
        })
    }

    private lateinit var rsaKye: String
    private fun encryptPwdKey(pwd:String){
        var psaPwd:String? =null;
        // Accessing rsaKye before it is set throws, and the generic catch turns that into a null
        // psaPwd.
        try {
            psaPwd = OcRsaCipherUtil.encrypt(pwd,rsaKye,false,null);
        }catch (e: Exception){
            e.printStackTrace();
        }
        // Submission happens only when encryption produced a non-empty string; otherwise the user
        // sees an error toast.
        if(TextUtils.isEmpty(psaPwd)){
            ToastUtil.getInstance().showToast("密码加密出错")
        }else{
            updatePassword(psaPwd);
        }
    }

}
