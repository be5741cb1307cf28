/*
 * Represents an email account entry in the conversation list. It is filled from an EmailInfo
 * record or copied from another MailConversation, and opens the email list for its account when
 * tapped.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

public class MailConversation extends Conversation{
    public String emailId;
    public String mailAccount;
    public String idMark;
    public String sendFrom;
    public String content;

    public boolean authFail;

    /**
     * Falls back to the parent comparison when the other object is not a MailConversation or
     * either time is null. Otherwise it compares email id, sender, content, unread and pinned
     * flags, icon, and the time in milliseconds. mailAccount, idMark, title and authFail take no
     * part.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if(!(o instanceof MailConversation)){
            return super.equals(o);
        }
        MailConversation conversation = (MailConversation) o;
        Date thisTime = this.getTime();
        Date thatTime = conversation.getTime();
        if(thisTime == null || thatTime == null){
            return super.equals(o);
        }
        return Objects.equals(this.emailId,conversation.emailId)
                && Objects.equals(this.sendFrom,conversation.sendFrom)
                && Objects.equals(this.content,conversation.content)
                && this.isHasUnread() == conversation.isHasUnread()
                && thisTime.getTime() == thatTime.getTime()
                && this.isTop() == conversation.isTop()
                && Objects.equals(this.getIconUrl(),conversation.getIconUrl());
    }

    @Override
    public void startChatActivity(Context context) {
        XHMailBizUtils.startEmailListActivity(context, emailId,mailAccount);
    }

    public void convert(EmailInfo mailInfo){
        this.emailId = mailInfo.emailId;
        this.mailAccount = mailInfo.mailAccount;
        // idMark is built from the record's imUserId and chatServerId joined with +.
        this.idMark = mailInfo.imUserId + mailInfo.chatServerId;
        this.setTitle(mailInfo.mailAccount);
        this.sendFrom = mailInfo.sendFrom;
        this.content = mailInfo.contentDes;
        this.setIconUrl(mailInfo.imgUrl);
        // The record's time is read as epoch milliseconds.
        this.setTime(new Date(mailInfo.time));
        // Unread is the inverse of the record's read flag.
        this.setHasUnread(!mailInfo.isRead);
        this.setTop(mailInfo.isTop);
    }

    /**
     * Copies only the display fields; emailId, mailAccount and authFail keep this object's own
     * values.
     */
    public void convert(MailConversation conversation){
        this.idMark = conversation.idMark;
        this.setTitle(conversation.getTitle());
        this.sendFrom = conversation.sendFrom;
        this.content = conversation.content;
        this.setIconUrl(conversation.getIconUrl());
        this.setTime(conversation.getTime());
        this.setHasUnread(conversation.isHasUnread());
        this.setTop(conversation.isTop());
    }

    @Override
    public String toString() {
        return "MailConversation{" +
                "emailId='" + emailId + '\'' +
                ", mailAccount='" + mailAccount + '\'' +
                ", idMark='" + idMark + '\'' +
                ", sendFrom='" + sendFrom + '\'' +
                ", content='" + content + '\'' +
                ", authFail=" + authFail +
                '}';
    }
}
