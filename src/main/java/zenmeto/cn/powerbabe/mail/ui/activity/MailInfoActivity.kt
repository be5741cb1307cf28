/*
 * Shows one mail account's profile (account, nickname, signature, avatar and default flag) and
 * lets the user edit each part, either on other screens or through presenter calls. initData takes
 * the Mail from saved state or the launching intent, fills the views, then wires the listeners in
 * initEvent. Edits made on the input screen come back through onActivityResult. Presenter results
 * come back through handleMessage, keyed by the codes 1025 to 1028. Both paths update mMail and
 * the views together, and mMail is written to the Bundle under "data" so a recreated screen starts
 * from the edited copy.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_mail_mine.*

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class MailInfoActivity : BaseMyActivity<MailPresenter>() {

    companion object {
        private const val REQUEST_CHANGE_SIGN = 0x101
        private const val REQUEST_CHOOSE_FILE = 0x103
    }

    /**
     * Once the switch is checked it is disabled, so the default account can't be unset from this
     * screen. No code shown here enables it again.
     */
    private fun setSwitchMail() {
        if (switchMailDefault.isChecked) {
            switchMailDefault.isEnabled = false
        }
    }

    private var mMail: Mail? = null

    //保存数据
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Uses the same "data" key that initData reads, so edits already applied to mMail survive
        // recreation.
        outState.putSerializable("data", mMail)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("data", mMail)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_mail_mine

    override fun initData(savedInstanceState: Bundle?) {
        // Saved state takes priority over the intent, because the saved copy may hold nickname,
        // signature or default changes made since launch.
        mMail = if (savedInstanceState != null) savedInstanceState.getSerializable("data") as Mail? else intent.getSerializableExtra("data") as Mail

        tvTitle.text = mMail?.mailAccount ?: ""
        // A null or empty name shows the hint string in place of a blank label.
        tvNickName.text = if (mMail?.name.isNullOrEmpty()) Cxt.getStr(R.string.mail_mine_nickname_hint) else mMail?.name
        tvSignature.text = mMail?.signature
        if (!mMail?.headImg.isNullOrEmpty()) {
            ivAvatar.setUrlImage(mMail?.headImg)
        } else {
            ivAvatar.text = mMail?.mailAccount?.substring(0, 2)
        }
        switchMailDefault.isChecked = mMail?.defaultMailAccount ?: false

        // Runs after isChecked is set, so an account that is already the default starts with the
        // switch locked.
        setSwitchMail()

        // The listeners, including the switch listener, are attached only after the views are
        // filled. Setting isChecked above therefore can't trigger setDefaultMail.
        initEvent()
    }

    private fun initEvent() {
        llBack.clickWithTrigger {
            finish()
        }

        ivAvatar.clickWithTrigger {
            ChooserUtils.startChooseImg(this, false, REQUEST_CHOOSE_FILE)
        }

        // The nickname and signature editors share REQUEST_CHANGE_SIGN, and onActivityResult tells
        // them apart by which extra comes back.
        tvNickName.clickWithTrigger {
            val intents = Intent(this@MailInfoActivity, MailInfoInputModifyActivity::class.java)
            intents.putExtra("MAIL_ID", mMail?.id)
            intents.putExtra("USER_NICK_NAME", tvNickName.text.toString())
            startActivityForResult(intents, REQUEST_CHANGE_SIGN)
        }

        llMailSignature.clickWithTrigger {
            val intents = Intent(this@MailInfoActivity, MailInfoInputModifyActivity::class.java)
            intents.putExtra("MAIL_ID", mMail?.id)
            intents.putExtra("USER_SIGNATURE", tvSignature.text.toString())
            startActivityForResult(intents, REQUEST_CHANGE_SIGN)
        }

        llMailServer.clickWithTrigger {
            ArtUtils.startActivity(Intent(this, MailSerSettingActivity::class.java).apply {
                putExtra("mailId", mMail?.id)
            })
        }

        llMailDefault.clickWithTrigger {
            setDefaultMail()
        }

        tvMailDelete.clickWithTrigger {
            deleteMailBox()
        }

        // This also fires on programmatic changes. When code 1025 arrives, handleMessage flips
        // defaultMailAccount to true before checking the switch, so the guard here sees true and
        // does not request the change a second time.
        switchMailDefault.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && mMail?.defaultMailAccount != true) {
                //如果是true那就是未选中变成了选中，说明是要将其作为默认邮箱；反之则不动
                setDefaultMail()
            }
        }
    }

    override fun obtainPresenter(): MailPresenter? = MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))

    /**
     * Asks the presenter for the current default for this chat server and user. If there is no
     * default, or it is a different account, this account is requested as default. If it is
     * already this account, a toast is shown and the switch is forced back on.
     */
    private fun setDefaultMail() {
        mPresenter?.checkUserDefaultEmail(mMail?.chatserverId?.toLong(), mMail?.imUserName, object : IMailCheck {
            override fun setData(defaultMail: Mail?) {
                if (defaultMail == null) {
                    mPresenter?.setDefaultMail(Message.obtain(this@MailInfoActivity), mMail?.id, mMail?.chatserverId.toString(), mMail?.imUserName, mMail?.mailAccount, mMail?.mailPassword, true)
                    return
                }
                if (mMail?.mailAccount == defaultMail.mailAccount) {
                    ArtUtils.makeText(applicationContext, Cxt.getStr(R.string.mail_box_modify_cant_nick_name))
                    switchMailDefault.isChecked = true
                } else {
                    mPresenter?.setDefaultMail(Message.obtain(this@MailInfoActivity), mMail?.id, mMail?.chatserverId.toString(), mMail?.imUserName, mMail?.mailAccount, mMail?.mailPassword, true)
                }
            }
        })
    }

    /**
     * The dialog is built on the first delete tap and reused after that.
     */
    lateinit var deleteConfirmDialog: CommonConfirmDialog

    private fun deleteMailBox() {
        if (!::deleteConfirmDialog.isInitialized) {
            deleteConfirmDialog = CommonConfirmDialog().apply {
                title = (Cxt.getStr(R.string.mail_box_delete_title_hint))
                content = (Cxt.getStr(R.string.mail_box_delete_hint))
                negativeStr = (Cxt.getStr(R.string.mail_box_delete_negative))
                positiveStr = (Cxt.getStr(R.string.mail_box_delete_positive))
                // The callback reads mMail when the button is tapped, so it deletes whichever mail
                // is current at that moment. Only a positive choice (true) calls the presenter,
                // whose result arrives as code 1026.
                clickCallBack = {
                    if (it) mPresenter?.deleteByIds(Message.obtain(this@MailInfoActivity), mMail?.id)
                }
            }
        }
        deleteConfirmDialog.show(supportFragmentManager, "DeleteConfirmDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CHANGE_SIGN) {
            //签名修改回调
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("USER_NICK_NAME")?.let { nickName ->
                    tvNickName.text = nickName
                    // The label shows the returned text as it is, while mMail stores the hint
                    // string when the nickname is empty.
                    mMail?.name = if (nickName.isEmpty()) Cxt.getStr(R.string.mail_mine_nickname_hint) else nickName
                }
                data?.getStringExtra("USER_SIGNATURE")?.let { signature ->
                    tvSignature.text = signature
                    mMail?.signature = signature
                }
                ArtUtils.makeText(applicationContext, Cxt.getStr(R.string.mail_box_modify_success))
            }
        } else if (requestCode == REQUEST_CHOOSE_FILE) {
            // 图片选择结果回调
            ChooserUtils.parserImgResult(resultCode, data)?.let {
                // The presenter uploads the chosen image file for this mail id, and its reply
                // arrives as code 1027.
                mPresenter?.updateIcon(Message.obtain(this@MailInfoActivity), mMail?.id, File(it.path))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The popup is created lazily on the first showLoading, so a hideLoading call made before that
     * creates it only to dismiss it.
     */
    private val loadingPopWindow: BasePopupView by lazy {
        XPopup.Builder(this).asLoading(Cxt.getStr(R.string.mail_modifying))
    }

    override fun showLoading() {
        loadingPopWindow.show()
    }

    override fun hideLoading() {
        loadingPopWindow.dismiss()
    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(applicationContext, message)
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            1025 -> { //切换默认邮箱
                ArtUtils.makeText(applicationContext, message.str)
                //点击之后变成了另外一个状态
                mMail?.defaultMailAccount = !(mMail?.defaultMailAccount ?: false)
                switchMailDefault.isChecked = mMail?.defaultMailAccount ?: false

                setSwitchMail()
            }
            1026 -> { //删除邮箱
                ArtUtils.makeText(applicationContext, message.str)
                finish()
            }
            1027 -> { //更新头像
                ArtUtils.makeText(applicationContext, message.str)
                // Replaces mMail with the Mail the presenter returned. The image is cleared first
                // so the view loads the new headImg instead of keeping the old one.
                mMail = message.obj as Mail
                ivAvatar.setUrlImage(null)
                ivAvatar.drawable = null
                ivAvatar.setUrlImage(mMail?.headImg)
            }
            1028 -> {
                ArtUtils.makeText(applicationContext, message.str)
            }
        }
    }

}
