/*
 * Lets the user edit one field of a mail account, either the nick name or the signature, on a
 * single shared screen. The mode is fixed by the launch extras: `initData` fills the title, hint
 * and text for that mode, and the confirm button sends the edited text with `mailId` to
 * `MailPresenter`. The presenter's reply comes back through `handleMessage`, which stores it in
 * `data`. `setStart` then returns the matching field to the launching activity and closes the
 * screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class MailInfoInputModifyActivity: BaseMyActivity<MailPresenter>() {
    companion object {
        const val USER_NICK_NAME = "USER_NICK_NAME"
        const val USER_SIGNATURE = "USER_SIGNATURE"
        const val MAIL_ID = "MAIL_ID"
    }

    /**
     * Missing extras become "", so these three values are never null.
     */
    private val userNickName by lazy { intent.getStringExtra(USER_NICK_NAME) ?: "" }
    private val userSignature by lazy { intent.getStringExtra(USER_SIGNATURE) ?: "" }
    private val mailId by lazy { intent.getStringExtra(MAIL_ID) ?: "" }
    /**
     * Nick-name mode applies only when a non-empty `USER_NICK_NAME` was passed. A caller passing
     * only `USER_SIGNATURE`, or an empty nick name, gets signature mode.
     */
    private val isModifyNickName by lazy { userNickName.isNotEmpty() }
    /**
     * Written by `handleMessage` before `setStart` reads it, and stays null until a reply arrives.
     */
    private var data: Mail? = null

    override fun obtainPresenter(): MailPresenter? = MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_autograph

    override fun initData(savedInstanceState: Bundle?) {
        // The sub-action view becomes the confirm button in both modes.
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).text = Cxt.getStr(R.string.mail_server_sure)
        if (isModifyNickName) {
            findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.mail_info_modify_nick_name_title)
            findViewById<EditText>(R.id.etInput).hint = Cxt.getStr(R.string.mail_setting_nick_name_input_hint)
            findViewById<EditText>(R.id.etInput).setText(userNickName)
        } else {
            findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.mail_info_modify_signature_title)
            findViewById<EditText>(R.id.etInput).hint = Cxt.getStr(R.string.mail_setting_signature_input_hint)
            findViewById<EditText>(R.id.etInput).setText(userSignature)
        }
        initEvent()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        // Sends the current input as typed, even if empty. `Message.obtain(this)` makes the
        // presenter's reply arrive in `handleMessage`.
        findViewById<TextView>(R.id.tvSubAction).clickWithTrigger {
            if (isModifyNickName) {
                mPresenter?.updateName(Message.obtain(this), mailId, findViewById<EditText>(R.id.etInput).text.toString())
            } else {
                mPresenter?.updateSignature(Message.obtain(this), mailId, findViewById<EditText>(R.id.etInput).text.toString())
            }
        }
    }

    override fun showMessage(message: String) {
    }

    /**
     * Code 1029 carries a full `Mail` in `obj`. Code 1030 carries only text in `str`, which
     * becomes the `name` of a fresh `Mail`. Both show `str` as a toast and close the screen. Any
     * other code is ignored, so the screen stays open for another try.
     */
    override fun handleMessage(message: Message) {
        if (message.what == 1029) {
            this.data = message.obj as Mail
            ArtUtils.makeText(applicationContext, message.str)
            setStart()
        } else if (message.what == 1030) {
            this.data = Mail().apply { this.name = message.str }
            ArtUtils.makeText(applicationContext, message.str)
            setStart()
        }
    }

    /**
     * Only the field for the current mode is put in the result. `setResult` must run before
     * `finish` for the caller to receive it.
     */
    private fun setStart() {
        var i = Intent(this, MailInfoActivity::class.java)
        if (isModifyNickName) {
            i.putExtra(MailInfoInputModifyActivity.USER_NICK_NAME, data?.name)
        } else {
            i.putExtra(MailInfoInputModifyActivity.USER_SIGNATURE, data?.signature)
        }
        setResult(Activity.RESULT_OK, i)
        finish()
    }
}
