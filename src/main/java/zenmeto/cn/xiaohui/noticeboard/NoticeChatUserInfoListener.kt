/*
 * Reacts to a chat-user lookup by opening the contact info screen for the account name given at
 * construction, with flags that present the user as a friend.
 */
package zenmeto.cn.xiaohui.noticeboard

import android.content.Context
import android.content.Intent
import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity

internal class NoticeChatUserInfoListener(private val context: Context, private val targetUserName: String) :
    ChatUserService.ChatUserListener {
    /**
     * The returned chatUser is ignored, even when it is null; the screen is always keyed by
     * targetUserName alone.
     */
    override fun callback(chatUser: ChatUser?) {
        val intent = Intent(context, ImContactInfoActivity::class.java)
        intent.putExtra("account", targetUserName)
        intent.putExtra("from_couple_title", true)
        intent.putExtra("isFriend", true)
        intent.putExtra("showInviteIfNotFriend", true)
        context.startActivity(intent)
    }
}
