/*
 * Shows mail settings: an account list filled from presenter replies, plus four switches whose
 * on/off state is kept in the disk cache as "1" or "0" under fixed keys. initData builds the
 * views, attaches a listener to each switch through switchOn, then restores the switch states with
 * setDataSwitch. A switch change writes the cache, and for the NEWMAIL and YJ keys it also sends
 * an update through the presenter. onResume asks the presenter for the user's configuration, and
 * handleMessage replaces mailList when a reply arrives under what 0.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CacheDiskUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.adapter.MailSettingAdapter
import zenmeto.cn.powerbabe.mail.utils.DrawableTintUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 邮箱设置
 */
class MailSettingActivity: BaseMyActivity<MailPresenter>() {

    /**
     * Shared by reference with accountAdapter; handleMessage changes it in place, so the adapter
     * must be notified after each change.
     */
    private val mailList = ArrayList<Mail>()
    private val accountAdapter = MailSettingAdapter(mailList)

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_mail_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.mail_setting)
        val appThemeColor: Int = MailApp.getAppThemeColor()
        ArtUtils.configRecyclerView(findViewById<RecyclerView>(R.id.rvMailAccount), LinearLayoutManager(applicationContext))

        // Tints the add icon's current drawable with the app theme color and sets the result back
        // on the same view.
        findViewById<AppCompatImageView>(R.id.ivAddMail).setImageDrawable(
            DrawableTintUtils.tintDrawable(
                findViewById<AppCompatImageView>(
                    R.id.ivAddMail
                ).getDrawable(), appThemeColor))

        findViewById<RecyclerView>(R.id.rvMailAccount).apply {
            adapter = accountAdapter
        }
        //通知设置
        switchOn(findViewById<Switch>(R.id.switchMailNotificationSetting), "NEWMAIL")
        //声音
        switchOn(findViewById<Switch>(R.id.switchMailSoundSetting), "SY")
        //震动
        switchOn(findViewById<Switch>(R.id.switchMailVibrateSetting), "ZY")
        //夜间
        switchOn(findViewById<Switch>(R.id.switchMailNightSetting), "YJ")
        // Runs after the listeners are attached. Any restored state that differs from a switch's
        // current state fires its listener, which sends the presenter update for NEWMAIL or YJ and
        // writes the same value back to the cache.
        setDataSwitch()
        initEvent()
    }

    private fun initEvent(){
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            this.finish()
        }

        findViewById<LinearLayout>(R.id.llAddMail).clickWithTrigger {
            ArtUtils.startActivity(AddMailActivity::class.java)
        }
    }

    override fun obtainPresenter(): MailPresenter? {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))
    }

    /**
     * psw: "0" 不启用
     * psw: "1" 启用  除夜间外默认为启用
     */
    private fun setDataSwitch() {
        // Any value other than "0" counts as on. A missing key falls back to "1", so this switch
        // starts checked.
        findViewById<Switch>(R.id.switchMailNotificationSetting).isChecked =
            "0" != CacheDiskUtils.getInstance().getString("NEWMAIL", "1")

        findViewById<Switch>(R.id.switchMailSoundSetting).isChecked =
            "0" != CacheDiskUtils.getInstance().getString("SY", "1")

        findViewById<Switch>(R.id.switchMailVibrateSetting).isChecked =
            "0" != CacheDiskUtils.getInstance().getString("ZY", "1")

        // Unlike the other three keys, a missing YJ key defaults to "0", so this switch starts
        // unchecked.
        findViewById<Switch>(R.id.switchMailNightSetting).isChecked =
            "0" != CacheDiskUtils.getInstance().getString("YJ", "0")

        // When NEWMAIL is off, both the notification and night rows are hidden, matching what the
        // NEWMAIL listener does when toggled.
        if ("0" == CacheDiskUtils.getInstance().getString("NEWMAIL", "1")) {
            findViewById<LinearLayout>(R.id.llMailNotificationSetting).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMailNightSetting).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llMailNotificationSetting).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llMailNightSetting).visibility = View.VISIBLE
        }
    }

    /**
     * Each switch gets its own listener bound to str, the cache key it stores into. Every key ends
     * with the same write of "1" or "0".
     */
    private fun switchOn(sw: Switch, str: String) {
        sw.setOnCheckedChangeListener { _, isChecked ->
            if (str == "NEWMAIL") {
                // Turning notifications on or off sends the receive setting with the matching "1"
                // or "0" and shows or hides the dependent rows.
                if (isChecked) {
                    mPresenter?.updateMailConfReceive(Message.obtain(this), mUserInfo.chatServerId, "1")
                    findViewById<LinearLayout>(R.id.llMailNotificationSetting).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llMailNightSetting).visibility = View.VISIBLE
                } else {
                    mPresenter?.updateMailConfReceive(Message.obtain(this), mUserInfo.chatServerId, "0")
                    findViewById<LinearLayout>(R.id.llMailNotificationSetting).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llMailNightSetting).visibility = View.GONE
                }
            }

            // The YJ switch sends through updateMailConfSend instead, with the same "1"/"0" flag.
            if (str == "YJ") {
                if (isChecked) {
                    mPresenter?.updateMailConfSend(Message.obtain(this), mUserInfo.chatServerId, "1")
                } else {
                    mPresenter?.updateMailConfSend(Message.obtain(this), mUserInfo.chatServerId, "0")
                }
            }

            // Runs for every key after any presenter call, storing the new state for setDataSwitch
            // to read the next time the screen opens.
            if (isChecked) {
                CacheDiskUtils.getInstance().put(str, "1")
            } else {
                CacheDiskUtils.getInstance().put(str, "0")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from AddMailActivity, so the request is sent
        // again each time the screen comes back.
        mPresenter?.getMailConfSettingByUserId(Message.obtain(this), mUserInfo.imUserName)
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            0 -> {
                // The as? cast yields null when obj is not a list. In that case the list is
                // cleared and the adapter shows no accounts.
                val mail: ArrayList<Mail>? = message.obj as? ArrayList<Mail>
                mailList.clear()
                if (mail != null) {
                    mailList.addAll(mail)
                }
                accountAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Text messages from the presenter are ignored on this screen.
     */
    override fun showMessage(message: String) {
    }

}
