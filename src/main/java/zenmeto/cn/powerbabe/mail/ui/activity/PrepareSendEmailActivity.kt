/*
 * A small prompt screen chosen by the integer extra showType. Value 1 shows a theme-colored button
 * that opens MailSettingActivity and then closes this screen. Value 2 replaces the hint text to
 * say the recipient has no bound or default mailbox and offers only a close button. Any other
 * value, including a missing extra, closes the screen as soon as it is set up. Presenter messages
 * are ignored here.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter

@Route(path = "/mail/prepare/send")
class PrepareSendEmailActivity : BaseMyActivity<MailPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mail_activity_prepare_send_email
    }

    override fun initData(savedInstanceState: Bundle?) {
        val appColor = MailApp.getAppThemeColor()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        // A null intent or a missing extra both yield 0, which falls through to the else branch.
        val showType = intent?.getIntExtra("showType", 0) ?: 0

        when (showType) {
            1 -> {
                findViewById<TextView>(R.id.tvSetEmail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvClose).visibility = View.VISIBLE
                // The cast requires tvSetEmail's layout background to be a GradientDrawable,
                // otherwise a ClassCastException is thrown; setColor then recolors that shape with
                // the theme color.
                val myShapeDrawable = findViewById<TextView>(R.id.tvSetEmail).background as GradientDrawable
                myShapeDrawable.setColor(appColor)

                findViewById<TextView>(R.id.tvSetEmail).setOnClickListener {
                    openSetEmailActivity()
                    // Posting delays closing until the current click handling has finished, so the
                    // settings activity is started before this one goes away.
                    findViewById<TextView>(R.id.tvSetEmail).post { onBackPressed() }
                }

                findViewById<TextView>(R.id.tvClose).setOnClickListener { onBackPressed() }
            }
            2 -> {//收件人没有邮箱
                findViewById<TextView>(R.id.tvClose).visibility = View.VISIBLE
                // Overrides the layout's hint text with a fixed Chinese message; tvSetEmail stays
                // in its layout visibility in this case.
                findViewById<TextView>(R.id.tvHint).text = "抱歉，对方未绑定或未设默认邮箱无法发送邮件。"
                findViewById<TextView>(R.id.tvClose).text = "关闭"
                findViewById<TextView>(R.id.tvClose).setOnClickListener { onBackPressed() }

            }
            else -> {
                // Closes the screen from inside initData, before the user sees it.
                onBackPressed()
            }
        }
    }

    override fun showMessage(message: String) {

    }

    override fun handleMessage(message: Message) {

    }

    fun openSetEmailActivity() {
        ArtUtils.startActivity(MailSettingActivity::class.java)
    }

    override fun obtainPresenter(): MailPresenter {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(this))
    }

}
