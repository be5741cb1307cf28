/*
 * Sends an authorization message built from AuthH5PdParam into one conversation, using the group
 * message service for group conversations and the one-to-one service otherwise; both paths pass
 * the same fields plus the current user's true name.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.user.UserService

class AuthH5PdAction : AbstractShareCommonAction<AuthH5PdParam>() {

    override fun doConversationShare(pojo: AuthH5PdParam, conversation: Conversation) {

        // A group send also needs the subject id converted to Long and the title as topic name,
        // which the one-to-one service does not take.
        if (conversation is GroupConversation) {
            val groupTopicName  = conversation.getTitle()
            val groupMessageService = GroupMessageService(
                conversation.targetAtDomain,
                conversation.getSubjectId().toLong(),
                groupTopicName
            )
            groupMessageService.sendAuthXzMsg(
                pojo.uuid,
                pojo.pid,
                pojo.subject, UserService.getInstance().getCurrentUser().getTrueName(), pojo.authTime, 2,
                object : AbstractIMMessageService.MessageResultListener {
                    // The result callback does nothing, so the success toast in doShare does not
                    // wait on or reflect the outcome of this send.
                    override fun callback(resId: Int, imMessage: AbstractIMMessage) {

                    }
                }
            )
        } else {
            // Any conversation that is not a GroupConversation is addressed by its target domain
            // alone.
            val coupleMessageService = CoupleMessageService(conversation.getTargetAtDomain())
            coupleMessageService.sendAuthXzMsg(
                pojo.uuid,
                pojo.pid,
                pojo.subject, UserService.getInstance().getCurrentUser().getTrueName(), pojo.authTime, 2,
                object : AbstractIMMessageService.MessageResultListener {
                    override fun callback(resId: Int, imMessage: AbstractIMMessage) {

                    }
                }
            )
        }
    }

}
