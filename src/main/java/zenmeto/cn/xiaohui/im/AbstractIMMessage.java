/*
 * Abstract chat message that holds the sender and target identity, timestamps, delivery status,
 * direction and an optional content object, and decides which UI actions a message allows. The
 * can* checks combine the status field, the direction and the veto flags that the content reports
 * (isWithdrawable, isFrowardable, isDeletable). canWithdraw also reads the current user's withdraw
 * lifetime and the app system time. setWithdraw moves a message into the withdrawed status, after
 * which canDelete and canWithdraw both return false. clone duplicates the content so that a copy's
 * JSON and extras can change without touching the original.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

public abstract class AbstractIMMessage implements Serializable, Cloneable {
    private static final long serialVersionUID = 10086666666666666L;
    public static final String INVITE_CANCEL_IDS = "invite_cancel_ids";
    public static final String INVITE_CANCEL_NAMES = "chat_room_names";
    public static final String INVITE_CANCEL_TIP = "invite_cancel_tip";
    public static final String DELETE_IDS = "delete_ids";
    public static final String CHAT_USER_IDS = "chat_user_ids";
    /**
     * Sender avatar URL and sender id are final: the constructor sets them once, from
     * fromAvatarUrl and fromXhId, and nothing changes them afterwards.
     */
    private final String fromAvatarUrl;//头像
    private final String xiaoHuiId;//小灰灰号
    private String targetUserNickName;//目标用户昵称
    @Getter
    @Setter
    private MessageType messageType;
    private Long historyId;
    private String userAtDomain;
    private String companyId;
    private String targetAtDomain;
    private long localTime;//本地时间
    /**
     * canWithdraw subtracts this value from the app system time and compares the result with the
     * withdraw lifetime, so all three must use the same time unit.
     */
    private long createTime;//服务器创建时间（可更改）
    protected IMMessageStatus imMessageStatus;
    protected IMMessageDirect imMessageDirect;
    private String targetUserAvatarUrl;
    private String targetUserAvatarLocalPath;
    private String messageId;
    @Getter
    @Setter
    private String readerArr;
    @Getter
    @Setter
    private int readerNum;
    @Getter
    @Setter
    private ChatType chatType;
    @Getter
    @Setter
    private long destoryTime;
    @Setter
    @Getter
    private boolean isRead;
    @Getter
    @Setter
    private boolean sendFromXiaohui;
    private String withdrawTip;
    private Date withdrawTime;
    /**
     * Stays -1 until setMultiChatType is called; this class never assigns it any other value.
     */
    private int multiChatType=-1;
    /**
     * Holds 1 when read and 0 otherwise, because setReadStatus maps a boolean onto these two
     * values; hasRead tests for exactly 1.
     */
    private int readStatus;
    private AbstractIMMessageContent messageContent;

    public boolean hasRead(){
          return readStatus==1;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus?1:0;
    }

    public int getMultiChatType() {
        return multiChatType;
    }

    public void setMultiChatType(int multiChatType) {
        this.multiChatType = multiChatType;
    }

    /**
     * Content may be null, so each can* method either null-checks it or relies on instanceof,
     * which is false for null.
     */
    @Nullable
    public AbstractIMMessageContent getContent() {
        return messageContent;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    public String getTargetAtDomain(){
        return this.targetAtDomain;
    }

    public String getTargetUserNickName() {
        return targetUserNickName;
    }

    public long getLocalTime() {
        return localTime;
    }

    public IMMessageStatus getStatus() {
        return imMessageStatus;
    }

    public void setStatus(IMMessageStatus imMessageStatus) {
        this.imMessageStatus = imMessageStatus;
    }
    public void setImMessageDirect(IMMessageDirect imMessageDirect) {
        this.imMessageDirect = imMessageDirect;
    }
    public IMMessageDirect getDirect(){
        return this.imMessageDirect;
    }
    public long getCreateTime(){
        return this.createTime;
    }
    public void setCreateTime(long createTime){
         this.createTime = createTime;
    }
    public String getCompanyId() {
        return companyId;
    }
    public String getFromAvatarUrl() {
        return fromAvatarUrl;
    }
    public String getMessageId(){return this.messageId;}

    public void setMessageId(String messageId){
        this.messageId = messageId;
    }

    public String getXiaoHuiId() {
        return xiaoHuiId;
    }
    public void setTargetUserNickName(String targetUserNickName) {
        this.targetUserNickName = targetUserNickName;
    }
    public Long getHistoryId() {
        return historyId;
    }
    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }
    public abstract String getTargetUserName();

    /**
     * messageId must not be null. Fields that are not parameters here (historyId, messageType,
     * chatType, read and withdraw data) keep their defaults until their setters run.
     */
    public AbstractIMMessage(AbstractIMMessageContent messageContent,
                             String companyId, @NonNull String messageId,
                             String userAtDomain, String targetAtDomain,
                             String targetUserNickName, long createTime,
                             long localTime, IMMessageStatus imMessageStatus,
                             IMMessageDirect imMessageDirect,
                             String fromAvatarUrl, String fromXhId) {
        this.userAtDomain = userAtDomain;
        this.targetAtDomain = targetAtDomain;
        this.targetUserNickName = targetUserNickName;
        this.localTime = localTime;
        this.createTime = createTime;
        this.imMessageStatus = imMessageStatus;
        this.imMessageDirect = imMessageDirect;
        this.companyId = companyId;
        this.fromAvatarUrl = fromAvatarUrl;
        this.messageId = messageId;
        this.xiaoHuiId = fromXhId;
        this.messageContent =  messageContent;
    }

    /**
     * The checks run in order: a censor-rejected message is refused first, then the content may
     * veto, and only self-sent messages in send_success go on to the time check. Every other
     * status or direction returns false.
     */
    public boolean canWithdraw(){
        if (getStatus()== IMMessageStatus.text_censor_unqualified){
            return false;
        }
        AbstractIMMessageContent content = getContent();
        if(null!=content){
            if(!content.isWithdrawable()){
                return false;
            }
        }
        if (isSentFromSelf()&&(IMMessageStatus.send_success).equals(imMessageStatus)){
           // A lifetime of -1 means no time limit. Otherwise the elapsed time is compared
           // inclusively: with a lifetime of 120000 and createTime 1000, a now of 121000 gives
           // 120000 and returns true, while 121001 returns false.
           long lifeTime = CommonUtils.getWithdrawLifetime(UserService.getInstance().getCurrentImUserName());
           if(lifeTime == -1){
              return  true;
           }
           long now = SystemTimeService.getInstance().getAppccSystemTime();
            return  (now - createTime)<=lifeTime;
        }else{
            return false;
        }
    }
    public boolean isSentFromSelf() {
        return IMMessageDirect.send.equals(imMessageDirect);
    }

    public boolean isLeftMsg() {
        return IMMessageDirect.receive.equals(getDirect());
    }

    /**
     * Only a failed send can be resent; every other status, including send_going, returns false.
     */
    public boolean canResend(){
        boolean isSentFail= (IMMessageStatus.send_fail).equals(imMessageStatus);

        return isSentFail;
    }
    /**
     * Censor-rejected messages are refused first. A message in send_success or receive_success
     * qualifies, and so does text content in any other status. The content veto is then applied
     * last.
     */
    public boolean canForward(){
        if (getStatus()== IMMessageStatus.text_censor_unqualified){
            return false;
        }
        AbstractIMMessageContent content = getContent();
        boolean isSentSuccess= (IMMessageStatus.send_success).equals(imMessageStatus)|| (IMMessageStatus.receive_success).equals(imMessageStatus);
        if (!isSentSuccess){
            // A null content is not an IMTextContent, so it qualifies only through the success
            // statuses.
            isSentSuccess=content instanceof IMTextContent;
        }
        if(null!=content) {
            if (!content.isFrowardable()){
                return false;
            }
        }
        return  isSentSuccess;
    }

    /**
     * Refused for censor-rejected messages and whenever the current user has the salable version
     * enabled, before the content is even inspected.
     */
    public boolean canAddTodo() {
        if (getStatus()== IMMessageStatus.text_censor_unqualified){
            return false;
        }
        if (UserService.getInstance().getCurrentUser().isSalableVersionEnable()){
            return false;
        }
        // Only image content is refused for a failed send. Other content types are not checked for
        // send_fail here.
        if (messageContent instanceof IMImageContent){
            boolean isFromOfficalClound=((IMImageContent) messageContent).isFromOfficalCloud();
            if (isFromOfficalClound||IMMessageStatus.send_fail.equals(imMessageStatus)){
                return false;
            }
        }
        if (this instanceof GroupChatMessage){
            if (((GroupChatMessage) this).isAnomymityEnable()){
                return false;
            }
        }
        return true;
    }

    /**
     * The censor check comes before the content veto, so a censor-rejected message can be deleted
     * even when its content reports that it is not deletable.
     */
    public boolean canDelete(){
        if (getStatus()== IMMessageStatus.text_censor_unqualified){
            return true;
        }
        AbstractIMMessageContent content = getContent();
        if(null!=content) {
            if (!content.isDeletable()){
                return false;
            }
        }
        // Otherwise deletion is blocked while the message is being created or sent, and after it
        // has been withdrawn.
        return!(IMMessageStatus.send_going).equals(imMessageStatus)&&
                !(IMMessageStatus.created).equals(imMessageStatus)&&
                !(IMMessageStatus.withdrawed).equals(imMessageStatus);
    }
    /**
     * Requires downloadable content that has a common URL, with the space API initialised. Images
     * and SIM files are then refused when they come from the official cloud, and any other
     * downloadable type is allowed.
     */
    public boolean canForwardToNewSpace(){
        AbstractIMMessageContent content =getContent();
        if(content instanceof AbstractDownloadableContent){
           if( ((AbstractDownloadableContent) content).hasCommonUrl()&& ChatServerService.getInstance().isSpaceApiInited()){
               if(content instanceof IMImageContent){
                   return !((IMImageContent) content).isFromOfficalCloud();
               }else if(content instanceof SIMFileContent){
                 return !((SIMFileContent) content).isFromOfficalCloud();
               }
               return true;
           }
        }
        return  false;
    }
    /**
     * Only image, complex chatlet sticker and emoji sticker content can be saved as an emoji; null
     * content returns false.
     */
    public boolean canAddToEmoji(){
        AbstractIMMessageContent content = getContent();
        return  content instanceof IMImageContent||content instanceof IMComplexChatletSticker||content instanceof EmojiStickerContent;
    }
    /**
     * super.clone copies fields shallowly, so the content is cloned separately. Other reference
     * fields, including the mutable withdrawTime Date, stay shared with the original.
     */
    @Override
    @NonNull
    public AbstractIMMessage clone() throws CloneNotSupportedException {
        AbstractIMMessage copy = (AbstractIMMessage) super.clone();
        if(null!=messageContent) {
            copy.messageContent = messageContent.clone();
        }
        return copy;
    }

    public void setWithdrawTip(String withdrawTip) {
        this.withdrawTip = withdrawTip;
    }

    public String getWithdrawTip() {
        return withdrawTip;
    }

    public void setWithdrawTime(Date withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public Date getWithdrawTime() {
        return withdrawTime;
    }

    /**
     * Setting the status to withdrawed is what makes canDelete and canWithdraw return false
     * afterwards.
     */
    public void setWithdraw(String withdrawTip, Date withdrawTime) {
        setWithdrawTip(withdrawTip);
        setWithdrawTime(withdrawTime);
        setStatus(IMMessageStatus.withdrawed);
    }
    public String getWithdrawTimeString(){
        return TimeFormatUtil.formatDayTimeHumanly(getWithdrawTime(),true);
    }

    public void setTargetUserAvatarUrl(String targetUserAvatarUrl) {
        this.targetUserAvatarUrl = targetUserAvatarUrl;
    }

    public String getTargetUserAvatarUrl() {
        return targetUserAvatarUrl;
    }

    public void setTargetUserAvatarLocalPath(String targetUserAvatarLocalPath) {
        this.targetUserAvatarLocalPath = targetUserAvatarLocalPath;
    }

    public String getTargetUserAvatarLocalPath() {
        return targetUserAvatarLocalPath;
    }

    /**
     * Covers the identity, timing, status and content fields only; chat type, message type, read
     * state and withdraw data are left out.
     */
    @Override
    public String toString() {
        return "AbstractIMMessage{"+
                ", fromAvatarUrl='" + fromAvatarUrl + '\'' +
                ", xiaoHuiId='" + xiaoHuiId + '\'' +
                ", targetUserNickName='" + targetUserNickName + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", companyId='" + companyId + '\'' +
                ", targetAtDomain='" + targetAtDomain + '\'' +
                ", localTime=" + localTime +
                ", createTime=" + createTime +
                ", imMessageStatus=" + imMessageStatus +
                ", imMessageDirect=" + imMessageDirect +
                ", messageId='" + messageId + '\'' +
                ", historyId=" + historyId +
                ", messageContent=" + messageContent +
                '}';
    }
}
