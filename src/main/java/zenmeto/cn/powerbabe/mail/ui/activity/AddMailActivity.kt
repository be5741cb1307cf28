/*
 * Screen for adding a mail account, styled with the app theme color. The submit handler checks
 * that account and password are filled in and disables the button. It then asks the presenter for
 * the user's default mail and saves the new account from inside that callback. The presenter's
 * callbacks drive the rest: showMessage re-enables submit and shows text, handleMessage shows a
 * success toast and closes the screen, and showLoading/hideLoading swap the title and button
 * labels.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_addmail.*

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.utils.DrawableTintUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class AddMailActivity : BaseMyActivity<MailPresenter>() {

    /**
     * Supplies the layout resource id for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_addmail
    }

    override fun initData(savedInstanceState: Bundle?) {
        // One theme color is applied to the proxy-setting text, its tinted icon, the submit
        // background and the header background.
        val appThemeColor = MailApp.getAppThemeColor()
        tvProxySetting.setTextColor(appThemeColor)
        ivProxySetting.setImageDrawable(DrawableTintUtils.tintDrawable(ivProxySetting.drawable, appThemeColor))
        tvSubmit.setSolid(appThemeColor)
        toolbar_settingimg.visibility =View.GONE
        ivMailBackGround.setBackgroundColor(MailApp.getAppThemeColor())
        this.initEvent()
    }

    private fun initEvent() {
        toolbar_back.clickWithTrigger {
            finish()
        }

        tvSubmit.clickWithTrigger(500) {
            submitAddMailAccount()
        }

        tvProxySetting.clickWithTrigger {
            ArtUtils.startActivity(SerSettingActivity::class.java)
        }
    }

    override fun obtainPresenter(): MailPresenter? = MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))

    /**
     * 提交表单
     */
    private fun submitAddMailAccount() {
        // The account is checked before the password; the first empty field shows its message and
        // returns, leaving the button enabled.
        if (TextUtils.isEmpty(etAccount.text.toString())) {
            ArtUtils.makeText(application, Cxt.getStr(R.string.mail_add_require_account))
            return
        }
        if (TextUtils.isEmpty(etPassword.text.toString())) {
            ArtUtils.makeText(application, Cxt.getStr(R.string.mail_add_require_pwd))
            return
        }
        // Disabled before the presenter call; within this class only showMessage turns it back on.
        tvSubmit.isEnabled = false

        // chatServerId is converted with Long.valueOf, and the save only happens inside the check
        // callback.
        mPresenter?.checkUserDefaultEmail(java.lang.Long.valueOf(mUserInfo.chatServerId), mUserInfo.imUserName, object : IMailCheck {
            override fun setData(defaultMail: Mail?) {
                // The final argument is true only when the check returned no default mail.
                mPresenter?.save(Message.obtain(this@AddMailActivity),
                    "",
                    mUserInfo.chatServerId,
                    mUserInfo.imUserName,
                    etAccount.text.toString(),
                    etPassword.text.toString(),
                    "",
                    "",
                    "",
                    true,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    true,
                    "",
                    "",
                    "",
                    "",
                    "",
                    true,
                    "",
                    (defaultMail == null))
            }
        })
    }

    override fun showMessage(message: String) {
        // Re-enabling here lets the user submit again after a message is shown.
        tvSubmit.isEnabled = true
        ArtUtils.makeText(applicationContext, message)
    }

    override fun handleMessage(message: Message) {
        // 返回上一页
        ImageTextToast.showSuccess(this, message.str)
        // Closes this screen after the success toast.
        finish()
    }

    override fun showLoading() {
        // Shows the adding title and the cancel label on the submit button; hideLoading restores
        // both.
        toolbar_title.text = Cxt.getStr(R.string.mail_adding)
        tvSubmit.text = Cxt.getStr(R.string.mail_add_cancel)
    }

    override fun hideLoading() {
        toolbar_title.text = Cxt.getStr(R.string.mail_add_account)
        tvSubmit.text = Cxt.getStr(R.string.mail_add)
    }
}
