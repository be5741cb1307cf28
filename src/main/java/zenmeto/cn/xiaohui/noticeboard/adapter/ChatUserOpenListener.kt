/*
 * Implements the ChatUserService callback by opening ImContactInfoActivity for the account name
 * given at construction, marked as a friend, without using the result handed back.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter

import android.content.Context
import android.content.Intent

import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity

class ChatUserOpenListener(private val context: Context, private val targetUserName: String?) : ChatUserService.ChatUserListener {
    /**
     * The chatUser argument is ignored, even when null, so the account extra is always
     * targetUserName, which may itself be null.
     */
    override fun callback(chatUser: ChatUser?) {
        val intent = Intent(context, ImContactInfoActivity::class.java).apply {
            putExtra("account", targetUserName)
            putExtra("from_couple_title", true)
            putExtra("isFriend", true)
            putExtra("showInviteIfNotFriend", true)
        }
        context.startActivity(intent)
    }
}
