/*
 * Opens the contact info screen for a fixed account once the chat-user lookup reports back; the
 * boolean extras tell that screen it came from a couple title, treat the account as a friend and
 * offer an invite if it is not one.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.content.Intent

import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity

internal class NoticeBoardFragmentChatUserCallback(private val context: Context, private val targetUserName: String) : ChatUserService.ChatUserListener {

    override fun callback(chatUser: ChatUser?) {
        val mIntent = Intent(context, ImContactInfoActivity::class.java)
        mIntent.putExtra("account", targetUserName)
        mIntent.putExtra("from_couple_title", true)
        mIntent.putExtra("isFriend", true)
        mIntent.putExtra("showInviteIfNotFriend", true)
        context.startActivity(mIntent)
    }
}
