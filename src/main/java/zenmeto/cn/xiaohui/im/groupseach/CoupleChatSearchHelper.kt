/*
 * Resolves a chat partner's details (address, avatar, name, group flag and an optional room
 * target) and delivers them through a callback. The constructor values serve as the answer
 * whenever a lookup fails. getUserDetailInfo picks the lookup from the current user's isPublic
 * flag: the chat-user service for public users, or the enterprise contact service plus the local
 * contact table otherwise. Only successful results are stored in mUserInfo, so later calls answer
 * from that cache, while a failure is retried on the next call.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.text.TextUtils

import com.lanvalor.xhcommonlib.utils.Log

import java.io.Serializable

import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class CoupleChatSearchHelper(
        var targetAtDomain:String? = "",
        var conIcon:String? = "",
        var conversationName:String? = "",
        var isFromGroup:Boolean = false,
        var target2:String? = ""
) {

    /**
     * Filled only by the success paths; null means no lookup has succeeded yet.
     */
    private var mUserInfo:UserDetailInfo?=null
    /**
     * Key passed to both lookup services; it needs to be set before getUserDetailInfo runs a
     * lookup.
     */
    var refImUserName:String = ""
        set(value) {
            field = if (value.isNotEmpty()){
                value
            }else ""
        }

    data class UserDetailInfo(
            var targetAtDomain:String? = "",
            var conIcon:String? = "",
            var conversationName:String? = "",
            var isFromGroup:Boolean = false,
            var target2:String? = ""
    ):Serializable



    /**
     * The callback runs at once on a cache hit, or later from a service listener otherwise. A
     * second call made before the first lookup answers starts another lookup, because the cache is
     * still null.
     */
    fun getUserDetailInfo(callBack:(UserDetailInfo)->Unit){
        if (mUserInfo == null){
            val userService = UserService.getInstance()
            val currentUser = userService.getCurrentUser()
            if (currentUser.isPublic){
                ChatUserService.getInstance().getChatUser(refImUserName, ChatUserService.ChatUserListener { chatUser ->
                    val targetAtDomain = chatUser?.chatUserName ?: ""
                    val conIcon = chatUser?.avatarURL ?: ""
                    val conversationName = chatUser?.trueName ?: ""
                    // isFromGroup is always false here, and target2 keeps its empty default.
                    mUserInfo = UserDetailInfo(targetAtDomain, conIcon, conversationName, false)
                    callBack.invoke(mUserInfo!!)
                }, object : BizFailListener {
                    override fun callback(code: Int, msg: String) {
                        // target2 is passed here too, so the fallback keeps it.
                        callBack.invoke(UserDetailInfo(targetAtDomain, conIcon, conversationName, isFromGroup, target2))
                        Log.w("ChatSearchBottomDialog", "get chat user failed, code:$code msg:$msg")
                    }
                })
            }else{
                EnterpriseContactService.getInstance().detailUser(refImUserName, object : EnterpriseContactService.JobUser {
                    override fun callback(bu: BranchUser?) {
                        val contactDetailBean = ContactDetailBean.from(bu)
                        // The address is the contact's IM user name with a fixed domain appended;
                        // the same string is used as the contact key in the lookup below.
                        val targetAtDomain = contactDetailBean.imUserName + "@chat.example"
                        val conIcon = contactDetailBean.avatarUrl
                        val conversationName = contactDetailBean.nickname
                        var target2 = ""
                        // Reads the current user's stored contact for this partner to find a room
                        // name recorded on it.
                        val imContact = IMChatDataDao.getInstance().getContact(
                                UserService.getInstance().getCurrentUser().getUserAtDomain(),
                                contactDetailBean.imUserName + "@chat.example")
                        // target2 stays empty unless the contact exists and has a non-empty room
                        // name; in that case it is that name plus a fixed conference domain
                        // suffix.
                        if (imContact != null && !TextUtils.isEmpty(imContact.imRoomName)) {
                            target2 = imContact.imRoomName + "@conference.chat.example"
                        }
                        // Qualified with the outer class because the anonymous listener is the
                        // receiver inside this block.
                        this@CoupleChatSearchHelper.mUserInfo = UserDetailInfo(targetAtDomain, conIcon, conversationName, false, target2)
                        callBack.invoke(mUserInfo!!)
                    }
                }, object : BizFailListener {
                    override fun callback(code: Int, msg: String) {
                        // Same fallback as in the public branch: the constructor values are
                        // returned and not cached.
                        callBack.invoke(UserDetailInfo(targetAtDomain, conIcon, conversationName, isFromGroup, target2))
                        Log.w("ChatSearchBottomDialog", "get chat user failed, code:$code msg:$msg")
                    }
                })
            }
        }else{
            // Cache hit: answers at once with the stored result, without any service call.
            callBack.invoke(mUserInfo!!)
        }
    }
}
