/*
 * Lets a signed-in user set a new password. On creation the screen asks the server for an RSA key
 * for the current chat server. When the complete button is tapped, the typed password is encrypted
 * with that key and sent together with the verification code from the intent and the user's mobile
 * number. The key callback has to run before the tap, because encryption reads the key it stores.
 * On success the user is logged out and the screen closes; request failures go to the base class
 * error handler or a toast.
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
class ChangePasswordActivity : BaseNeedLoginBizActivity() {


    /**
     * Read from the launching intent on first use and then cached; it falls back to an empty
     * string when the extras or the key are missing.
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
            // The input view is looked up again on every tap. If the view is missing or its text
            // is empty, an error toast is shown and nothing is encrypted.
            if(TextUtils.isEmpty((findViewById(R.id.newPwdInput) as TextInputEditText?)?.text)){
                displayToast(R.string.user_update_psw_error_new_password_empty)
            }else{
                encryptPwdKey((findViewById(R.id.newPwdInput) as TextInputEditText?)?.text.toString())
            }
        }
        // Called last in onCreate, so the key request is already running while the user types; its
        // result arrives only through the callback that sets rsaKye.
        getPasswordKey()
    }

    private fun updatePassword(psaPwd: String?) {
        // The mobile number is taken from the current user when the request is made, not when the
        // screen opens.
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
                // rsaKye stays uninitialized until this callback runs; on failure it is never set
                // and only the server message is toasted.
                rsaKye = key;
            }
        }, BizFailListener { errorType, message ->
            ToastUtil.getInstance().showToast(message)
        })
    }

    private lateinit var rsaKye: String
    private fun encryptPwdKey(pwd:String){
        var psaPwd:String? =null;
        // If the key has not arrived yet, reading rsaKye throws
        // UninitializedPropertyAccessException. The catch below absorbs it and leaves psaPwd null.
        try {
            psaPwd = OcRsaCipherUtil.encrypt(pwd,rsaKye,false,null);
        }catch (e: Exception){
            e.printStackTrace();
        }
        // A null or empty result, whether from a throw or an empty cipher, shows an error toast.
        // Only non-empty ciphertext reaches updatePassword.
        if(TextUtils.isEmpty(psaPwd)){
            ToastUtil.getInstance().showToast("密码加密出错")
        }else{
            updatePassword(psaPwd);
        }
    }

}
