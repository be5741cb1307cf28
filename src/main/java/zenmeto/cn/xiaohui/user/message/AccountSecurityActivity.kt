/*
 * Shows the account-security screen, reached through its router path or goActivity, with a title,
 * a back row and two rows for changing the password and the mobile number. Each row picks its next
 * screen from the current user's stored mobile: users without one go straight to binding or
 * modifying, and others go through phone validation first. The mobile text is refreshed in
 * onResume, so a number changed on another screen shows when the user returns.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.route.RouteProxy

@Route(path = "/setting/security")
class AccountSecurityActivity:BaseNeedLoginBizActivity(){
	private val userService:UserService = UserService.getInstance()

	companion object {
		// JvmStatic exposes this as a static method for Java callers.
		@JvmStatic
		fun goActivity(context: Context) {
			val intent = Intent(context, AccountSecurityActivity::class.java)
			context.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_account_security)
		init()
	}

	private fun init() {
		findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.account_sercurity_title)
		findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
			finish()
		}
		findViewById<ConstraintLayout>(R.id.clPassword).setOnClickListener {
			gotoChangePasswordActivity()
		}
		findViewById<ConstraintLayout>(R.id.clMobile).setOnClickListener {
			gotoChangeMobileActivity()
		}
	}

	/**
	 * Enterprise accounts get no action here. Other users without a mobile go to binding; users
	 * with one go to phone validation with valid_type "2".
	 */
	private fun gotoChangeMobileActivity() {
		userService.currentUser.let {
			if(!it.isEnterprise){
				if(TextUtils.isEmpty(userService.currentUser.mobile)) {
					RouteProxy.navigate("/setting/bind_phone")
				}else{
					ARouter.getInstance().build("/setting/phone_validate")
							.withString("toolbar_title", Cxt.getStr(R.string.change_user_mobile))
							.withString("valid_hint", Cxt.getStr(R.string.validate_user_mobile))
							.withString("valid_type", "2").navigation()
				}
			}
		}
	}

	/**
	 * There is no enterprise check on this path. A user with a mobile is validated first, with
	 * valid_type "5".
	 */
	private fun gotoChangePasswordActivity() {
		userService.currentUser.let {
			if (it.mobile.isNullOrEmpty()) {
				RouteProxy.navigate("/setting/modify_pwd")
			} else  {
				ARouter.getInstance().build("/setting/phone_validate")
						.withString("toolbar_title", Cxt.getStr(R.string.resetpwd))
						.withString("valid_hint", Cxt.getStr(R.string.validate_mobile_hint))
						.withString("valid_type", "5").navigation()
			}
		}
	}

	override fun onResume() {
		super.onResume()
		findViewById<TextView>(R.id.tvMobile).let { tv ->
			userService.currentUser.let{
				// A null mobile is shown as an empty string.
				tv.text = if(it.mobile==null) "" else it.mobile
			}
		}
	}
}
