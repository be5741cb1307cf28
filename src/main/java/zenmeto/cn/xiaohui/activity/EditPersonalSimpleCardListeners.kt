package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.lanvalor.xhcommonlib.utils.CommonUtils

import zenmeto.cn.powerbabe.mail.ui.message.activity.MailSettingActivity
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel
import zenmeto.cn.xiaohui.skin.SkinService

/*
 * The listeners and the toolbar colour of EditPersonalSimpleCardActivity: each field's text goes
 * into the card being edited (nothing when there is none), as EditPersonalCardActivity does inline.
 */

/** The skin's title bar colour as red, green and blue. */
object ToolBarRgbColorArray : () -> IntArray {
    override fun invoke(): IntArray {
        val color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())
        return intArrayOf(Color.red(color), Color.green(color), Color.blue(color))
    }
}

/** Reports only the text after a change. */
abstract class AfterTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

open class NameTextWatcher(private val viewModel: PersonalCardViewModel?) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        viewModel?.setName(s.toString())
    }
}

open class MobileTextWatcher(private val viewModel: PersonalCardViewModel?) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        viewModel?.setMobile(s.toString())
    }
}

open class RemarkTextWatcher(private val viewModel: PersonalCardViewModel?) : AfterTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        viewModel?.setIntroduction(s.toString())
    }
}

/** Picks the e-mail account in the mail settings; the result comes back to the activity. */
open class SelectEmailClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivityForResult(Intent(activity, MailSettingActivity::class.java), EditPersonalSimpleCardActivity.EDIT_PERSONAL_EMAIL_REQUEST_CODE)
    }
}
