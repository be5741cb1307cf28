/*
 * Represents a pending multi-message forward as a conversation list entry. It is filled from a
 * MultiMsgForwardInfo record or copied from another instance. Two entries compare equal by time
 * and forward payload, and tapping one opens the forward screen. The payload and its target users
 * and rooms are held as plain strings.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

public class MultiMsgForwardConversation extends Conversation{
    /**
     *   简称描述内容
     */
    public String shortContent;

    /**
     *  需要转发的内容
     */
    public String contentStr;

    /**
     * 要转发的xiaohuiIds
     */
    public String toImUserNames;

    /**
     * 要转发的当前组织roomIds
     */
    public String toRoomIds;

    @Override
    public boolean equals(@Nullable Object o) {
        // Other types, and instances with a null time on either side, defer to the parent
        // comparison.
        if(!(o instanceof MultiMsgForwardConversation)){
            return super.equals(o);
        }
        MultiMsgForwardConversation conversation = (MultiMsgForwardConversation) o;
        Date thisTime = this.getTime();
        Date thatTime = conversation.getTime();
        if(thisTime == null || thatTime == null){
            return super.equals(o);
        }
        // Time is compared with Date.equals, so by millisecond value; title, icon, pinned and
        // unread state do not take part.
        return  thisTime.equals(thatTime) &&
                Objects.equals(this.getShortContent(),conversation.getShortContent()) &&
                Objects.equals(this.getContentStr(),conversation.getContentStr()) &&
                Objects.equals(this.getToImUserNames(),conversation.getToImUserNames()) &&
                Objects.equals(this.getToRoomIds(),conversation.getToRoomIds());

    }

    @Override
    public void startChatActivity(Context context) {
        // No extras are attached, so the activity receives nothing from this entry.
        context.startActivity(new Intent(context, MultiMsgForwardActivity.class));
    }

    public void convert(MultiMsgForwardInfo multiMsgForwardInfo){
        this.setTitle(multiMsgForwardInfo.title);
        this.setIconUrl(multiMsgForwardInfo.iconUrl);
        // createTime is read as epoch milliseconds.
        this.setTime(new Date(multiMsgForwardInfo.createTime));
        // Forward entries are always marked as read, whatever the record holds.
        this.setHasUnread(false);
        this.setTop(multiMsgForwardInfo.isTop);
        this.contentStr = multiMsgForwardInfo.getContent();
        this.shortContent = multiMsgForwardInfo.getShortContent();
        this.toRoomIds = multiMsgForwardInfo.getToRoomIds();
        this.toImUserNames = multiMsgForwardInfo.getToImUserNames();
    }
    /**
     * Copies every field that the record-based convert sets, again forcing unread to false, so an
     * existing instance can be updated from a newer one.
     */
    public void convert(MultiMsgForwardConversation conversation){
        this.setTitle(conversation.getTitle());
        this.setIconUrl(conversation.getIconUrl());
        this.setTime(conversation.getTime());
        this.setHasUnread(false);
        this.setTop(conversation.isTop());
        this.contentStr = conversation.getContentStr();
        this.shortContent = conversation.getShortContent();
        this.toRoomIds = conversation.getToRoomIds();
        this.toImUserNames = conversation.getToImUserNames();
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getToImUserNames() {
        return toImUserNames;
    }

    public void setToImUserNames(String toImUserNames) {
        this.toImUserNames = toImUserNames;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields, not the inherited title, icon or time.
        return "MultiMsgForwardConversation{" +
                "shortContent='" + shortContent + '\'' +
                ", contentStr='" + contentStr + '\'' +
                ", toImUserNames='" + toImUserNames + '\'' +
                ", toRoomIds='" + toRoomIds + '\'' +
                '}';
    }
}
