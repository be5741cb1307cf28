/*
 * Exchange variant of the server-setting form. It reshapes the shared layout by showing the IP
 * row, hiding the port and sender rows, and swapping labels and hints. When a posted server type
 * of 2 arrives, it sends the account, the receiver fields and the IP to the presenter's save with
 * protocol "exchange", and leaves every sender text field empty.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.Cxt
import me.jessyan.art.mvp.Message
import zenmeto.cn.powerbabe.mail.R
import org.simple.eventbus.Subscriber

class ExchangeFragment : BaseMailServerSettingFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        // This call must run first: the base hides the IP row, and the lines below show it again.
        super.initData(savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.llIp).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.lineIp).visibility = View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.llPort).visibility = View.GONE
        requireView().findViewById<View>(R.id.linePort).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAccount).text = Cxt.getStr(R.string.mail_server_setting_account_exchange)
        requireView().findViewById<EditText>(R.id.etReceiverServer).hint =
            Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<EditText>(R.id.etReceiverUserName).hint =
            Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<EditText>(R.id.etReceiverPassword).hint =
            Cxt.getStr(R.string.mail_server_setting_alternative_input_hint)
        requireView().findViewById<TextView>(R.id.tvReceiverSeverHint).text =
            Cxt.getStr(R.string.mail_server_setting_server_hint)
        requireView().findViewById<TextView>(R.id.tvSenderSeverHint).visibility = View.GONE

        // The sender inputs are hidden here, which matches the empty sender strings that getType
        // passes.
        requireView().findViewById<LinearLayout>(R.id.llSenderSever).visibility = View.GONE


    }

    // Saves the Exchange settings when the posted server type is 2.
    @Subscriber
    fun getType(any: Any) {
        // The posted object is parsed from its string form, so a non-numeric event makes toInt
        // throw. Any value other than 2 does nothing here.
        if (any.toString().toInt() == 2) {
            // The IP field goes in the position where the IMAP and POP3 fragments pass the
            // receiver port. The receiver password field is read twice, once as the account
            // password and once as the receiver password. Nothing is saved while mPresenter is
            // null.
            mPresenter?.save(
                Message.obtain(this), "", mUserInfo.chatServerId, mUserInfo.imUserName,
                requireView().findViewById<EditText>(R.id.etAccount).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                "",
                "",
                "",
                true,
                "1",
                "QQ",
                "exchange",
                requireView().findViewById<EditText>(R.id.etReceiverServer).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverUserName).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverIP).text.toString(),
                isReceiverSSL,
                "smtp",
                "",
                "",
                "",
                "",
                isSenderSSL,
                "",
                false
            )
        }
    }
}
