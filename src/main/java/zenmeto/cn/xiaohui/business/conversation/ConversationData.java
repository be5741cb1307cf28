/*
 * Assembles the full conversation list for the current user on a worker thread. loadFromDatabase
 * starts from ConversationService's cached list for that user and appends the visible
 * associated-account conversations held by LatestAssociatedAccountConversation. It then appends
 * mail and multi-message-forward conversations read through IMChatDataDao. Each of these is
 * converted from its database row, gets a shortened preview text and is tagged with the user's
 * chat server id. Items are only appended, in that order; nothing here sorts them or removes
 * duplicates.
 */
package zenmeto.cn.xiaohui.business.conversation;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.bean.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MailConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

public class ConversationData {

    @WorkerThread
    public static List<Conversation> loadFromDatabase() {

        // The current user is dereferenced without a null check, so a logged-in user is a
        // precondition.
        User currentUser = UserService.getInstance().getCurrentUser();
        // Items are added to this returned list in place, and this same list is what the method
        // returns.
        List<Conversation> cacheConList = ConversationService.getInstance().getCacheConList(currentUser);
        List<AssociatedAccountConversation> associatedAccountConversationList = LatestAssociatedAccountConversation.getInstance().getCacheList();
        if(!CommonUtils.isListEmpty(associatedAccountConversationList)){
            for (Conversation conversation : associatedAccountConversationList) {
                // The instanceof test also skips null entries, and only conversations whose
                // isVisible is true are added.
                if(conversation instanceof AssociatedAccountConversation && ((AssociatedAccountConversation) conversation).isVisible()){
                    cacheConList.add(conversation);
                }
            }
        }

        String imUser = currentUser.getImUser();
        // The chat server id serves as the company id for both database queries and is stored on
        // each item as a string.
        long companyId = currentUser.getChatServerId();

        List<MailConversation> mailConversationList = getMailConversations(imUser, companyId);
        if(!CommonUtils.isListEmpty(mailConversationList)){
            cacheConList.addAll(mailConversationList);
        }

        List<MultiMsgForwardConversation> multiMsgForwardConversations = getMultiMsgForwardConversations(imUser, companyId);
        if(!CommonUtils.isListEmpty(multiMsgForwardConversations)){
            cacheConList.addAll(multiMsgForwardConversations);
        }

        return cacheConList;
    }

    @NonNull
    @WorkerThread
    private static List<MultiMsgForwardConversation> getMultiMsgForwardConversations(String imUser, long companyId) {
        List<MultiMsgForwardInfo> multiMsgForwardInfos = IMChatDataDao.getInstance().getMultiMsgForwards(imUser,companyId);
        List<MultiMsgForwardConversation> multiMsgForwardConversations = new ArrayList<>();
        if (!CommonUtils.isListEmpty(multiMsgForwardInfos)){
            for (MultiMsgForwardInfo msgForwardInfo : multiMsgForwardInfos) {
                MultiMsgForwardConversation multiMsgForwardConversation = new MultiMsgForwardConversation();
                multiMsgForwardConversation.convert(msgForwardInfo);
                String content = multiMsgForwardConversation.contentStr;
                // Previews longer than 20 characters keep their first 20 and gain "...", so a
                // 25-character text becomes 23 characters. A text of exactly 20 characters is kept
                // whole.
                if (content != null && content.length() > 20){
                    multiMsgForwardConversation.setContentStr(content.substring(0,20)+"...");
                }

                multiMsgForwardConversation.setCompanyId(String.valueOf(companyId));
                multiMsgForwardConversations.add(multiMsgForwardConversation);
            }
        }
        // Never null: an empty list comes back when the DAO yields no rows.
        return multiMsgForwardConversations;
    }

    @NonNull
    @WorkerThread
    private static List<MailConversation> getMailConversations(String imUser, long companyId) {
        List<EmailInfo> emails = IMChatDataDao.getInstance().getEmails(imUser,companyId);
        List<MailConversation> mailConversations = new ArrayList<>();
        if (!CommonUtils.isListEmpty(emails)){
            for (EmailInfo emailInfo : emails) {
                MailConversation mailConversation = new MailConversation();
                mailConversation.convert(emailInfo);
                String content = mailConversation.content;
                // Same 20-character cut as forward previews, but written straight to the content
                // field rather than through a setter.
                if (content != null && content.length() > 20){
                    mailConversation.content = content.substring(0,20)+"...";
                }

                mailConversation.setCompanyId(String.valueOf(companyId));
                mailConversations.add(mailConversation);
            }
        }
        return mailConversations;
    }


}
