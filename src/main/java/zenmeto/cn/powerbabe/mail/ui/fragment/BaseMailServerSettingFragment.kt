/*
 * Shared server-setting screen for the IMAP, POP3 and Exchange fragments. It inflates one layout,
 * hides the IP row, and stores the two SSL switch states in fields that subclasses read when they
 * build a save request. Messages sent back to this fragment arrive in handleMessage.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import com.lanvalor.xhcommonlib.utils.Cxt
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter

open class BaseMailServerSettingFragment : BaseMyFragment<MailPresenter>() {

    /**
     * These fields start true and change only through the switch listeners set in selectSSL, so a
     * save made before lazyLoad runs sends true.
     */
    var isReceiverSSL = true
    var isSenderSSL = true

    override fun setContentView(): Int {
        return R.layout.fragment_server_setting
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A subclass that needs the IP row must show it after calling super, because this step
        // hides it.
        requireView().findViewById<LinearLayout>(R.id.llIp).visibility = View.GONE
        requireView().findViewById<View>(R.id.lineIp).visibility = View.GONE
    }

    override fun lazyLoad() {
        selectSSL()
    }

    private fun selectSSL() {
        requireView().findViewById<Switch>(R.id.switchReceiverSSL).setOnCheckedChangeListener { _, isChecked ->
            isReceiverSSL = isChecked
        }
        requireView().findViewById<Switch>(R.id.switchSenderSSL).setOnCheckedChangeListener { _, isChecked ->
            isSenderSSL = isChecked
        }
    }

    override fun stopLoad() {
        super.stopLoad()
    }

    override fun getLoadingText(): String {
        return Cxt.getStr(R.string.mail_box_modify_saving)
    }

    override fun setData(data: Any?) {

    }

    override fun obtainPresenter(): MailPresenter {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()!!))
    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(Cxt.getApplication(), message)
    }

    override fun handleMessage(message: Message) {
        // Only what 0 is handled: its text is shown and the host activity closes. Other codes are
        // ignored.
        if (message.what == 0) {
            ArtUtils.makeText(Cxt.getApplication(), message.str)
            activity?.finish()
        }
    }

    companion object {
        /**
         * Each factory returns the subclass that matches its protocol, typed as the base class.
         */
        fun newIMAPFragment() : BaseMailServerSettingFragment = IMAPFragment()
        fun newPop3Fragment() : BaseMailServerSettingFragment = POPFragment()
        fun newExChangeFragment() : BaseMailServerSettingFragment = ExchangeFragment()
    }
}
