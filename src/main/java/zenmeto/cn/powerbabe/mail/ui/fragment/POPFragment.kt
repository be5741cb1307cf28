/*
 * POP3 variant of the server-setting form, using the shared layout unchanged. When a posted server
 * type of 1 arrives, it reads the account, receiver and sender fields plus both SSL flags. It
 * passes them to the presenter's save with protocol "pop3" and a Message aimed at this fragment.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment

import android.widget.EditText
import me.jessyan.art.mvp.Message
import zenmeto.cn.powerbabe.mail.R
import org.simple.eventbus.Subscriber

class POPFragment : BaseMailServerSettingFragment() {

    // Saves the POP3 settings when the posted server type is 1.
    @Subscriber
    fun getType(any: Any) {
        // The posted value is parsed from its string form, and a non-numeric value makes toInt
        // throw. Values 0 and 2 are the types the IMAP and Exchange fragments act on.
        if (any.toString().toInt() == 1) {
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
                "pop3",
                requireView().findViewById<EditText>(R.id.etReceiverServer).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverUserName).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverPassword).text.toString(),
                requireView().findViewById<EditText>(R.id.etReceiverPort).text.toString(),
                isReceiverSSL,
                "smtp",
                requireView().findViewById<EditText>(R.id.etSenderServer).text.toString(),
                requireView().findViewById<EditText>(R.id.etSenderUserName).text.toString(),
                requireView().findViewById<EditText>(R.id.etSenderPassword).text.toString(),
                requireView().findViewById<EditText>(R.id.etSenderPort).text.toString(),
                isSenderSSL,
                "",
                false
            )
        }
    }
}
