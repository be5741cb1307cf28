package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class Conversation implements Serializable {
    private String title;//主标题
    private Date time;//最晚的消息时间
    private String iconUrl;
    private int iconResId;
    private boolean hasUnread = false;
    private long unReadNum;
    private String targetAtDomain;
    @Nullable
    private AbstractIMMessage imMessage;
    private ChatType chatType;
    private IMMessageDirect direct;
    private String targetNickName;//冗余字段，获取 targetUserNickName 时先使用此字段，
    // 当获取不到时再尝试获取其对应数据。
    private String companyId;
    private String draft;
    private boolean top;

    /**
     * 会话是否免打扰，默认为 false
     * @return true-免打扰，false-非免打扰
     */
    public boolean isNoDisturb() {
        // The base type is never muted. Subclasses such as CoupleConversation override this.
        return false;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    @Nullable
    public String getTargetNickName() {
        return targetNickName;
    }

    public void setDirect(IMMessageDirect direct) {
        this.direct = direct;
    }

    @Nullable
    public IMMessageDirect getDirect() {
        return direct;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        // An explicitly set companyId takes precedence. Otherwise it comes from the last message,
        // and it is null when neither is present.
        if (companyId != null) {
            return companyId;
        }
        return imMessage != null ? imMessage.getCompanyId() : null;
    }

    public String getMessageId() {
        return imMessage == null ? null : imMessage.getMessageId();
    }

    public boolean isRead() {
        if (imMessage == null) {
            return false;
        }
        // Any non-zero reader count counts as read. A conversation with no message is always
        // unread.
        return imMessage.getReaderNum() == 0 ? false : true;
    }

    public boolean isSentFromSelf() {
        if (imMessage == null) {
            return false;
        }
        return imMessage.isSentFromSelf();
    }


    @Nullable
    public Date getTime() {
        return time;
    }

    public String getTimeString() {
        return TimeFormatUtil.formatDayTimeHumanly(getTime(), true);
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }


    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }


    public String getTargetImUserName() {
        return StringUtils.getTargetName(targetAtDomain);
    }

    @Nullable
    public AbstractIMMessageContent getContent() {
        return imMessage != null ? imMessage.getContent() : null;
    }

    @Nullable
    public AbstractIMMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(@Nullable AbstractIMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getDraft() {
        return draft;
    }

    public String getDraftContent() {
        // The stored draft is a JSON object whose "draft" key holds the text, e.g. {"draft":"hi"}
        // gives "hi". An empty draft, invalid JSON or a missing key all give "".
        if (TextUtils.isEmpty(getDraft())) {
            return "";
        } else {
            String draft = "";
            try {
                JSONObject jsonObject = new JSONObject(getDraft());
                if (jsonObject.has("draft")) {
                    draft = jsonObject.optString("draft");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("Conversation", e.getMessage());
            }
            return draft;
        }
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * 点击相关会话进入对应的会话界面
     * @param context 上下文
     */
    public void startChatActivity(Context context){
        // No-op in the base type, so tapping a conversation whose type does not override this does
        // nothing.
        return;
    }

    /**
     * 是否是收到的消息的会话，如果该会话是消息列表关联的last会话，该字段表示last会话是否是收到的消息。
     * @return 是否是收到的消息的会话
     */
    public boolean isReceive() {
        // A null direction counts as not received.
        return IMMessageDirect.receive.equals(getDirect());
    }

    protected boolean isStatusTheSame(@Nullable AbstractIMMessage oldImMessage, @Nullable AbstractIMMessage newImMessage) {
        // Two missing messages count as the same status. When only one is missing they differ.
        if (oldImMessage == null || newImMessage == null) {
            return oldImMessage == null && newImMessage == null;
        }
        IMMessageStatus oldStatus = oldImMessage.getStatus();
        IMMessageStatus newStatus = newImMessage.getStatus();
        return Objects.equals(oldStatus, newStatus);
    }

    protected boolean isUnReadCounntTheSame(Conversation oldItem, Conversation newItem) {
        return oldItem.getUnReadNum() == newItem.getUnReadNum();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Compares chat type, target, exact runtime class, title and time in milliseconds. Icon,
        // unread state and message are not compared here; subclasses add such checks.
        if (obj instanceof Conversation) {
            Conversation obj2 = (Conversation) obj;
            // A null time is treated as 0, so it equals a time at the epoch.
            long time1 = 0L, time2 = 0L;
            if (this.getTime() != null) {
                time1 = this.getTime().getTime();
            }
            if (obj2.getTime() != null) {
                time2 = obj2.getTime().getTime();
            }
            String ts = this.getTargetAtDomain();
            String ts2 = obj2.getTargetAtDomain();
            boolean result = this.chatType == obj2.getChatType()
                    && Objects.equals(ts, ts2)
                    && Objects.equals(this.getClass().getName(), obj2.getClass().getName())
                    && Objects.equals(this.getTitle(), obj2.title)
                    && time1 == time2;
            //注意只有存在草稿才可能会对比草稿
            if (this.draft != null) {
                result = this.draft.equals(obj2.getDraft()) && result;
            }
            return result;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconResId=" + iconResId +
                ", hasUnread=" + hasUnread +
                ", unReadNum=" + unReadNum +
                ", targetAtDomain='" + targetAtDomain + '\'' +
                ", imMessage=" + imMessage +
                ", chatType=" + chatType +
                ", direct=" + direct +
                ", targetNickName='" + targetNickName + '\'' +
                ", draft='" + draft + '\'' +
                ", top=" + top +
                '}';
    }
}
