package zenmeto.com.xhdatabaselib.entity.im;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class EmailInfo {
    @Id(autoincrement = true)
    public Long id;
    public String emailId;                 /*邮件服务器的ID*/
    public long chatServerId;              /*服务器本地ID*/
    public String imUserId;                /*关联用户*/
    public String imgUrl;                  /*图片*/
    public String mailAccount;             /*发送到邮箱*/
    public String sendFrom;                /*发送人*/
    public String contentDes;              /*内容*/
    public long time;                      /*时间*/
    public boolean isTop;                  /*是否置顶*/
    public boolean isRead = true;         /*是否已读*/
    public String receiveEmailId;        /*收件人邮箱ID*/

    public EmailInfo() {
    }

    @Generated(hash = 607133127)
    public EmailInfo(Long id, String emailId, long chatServerId, String imUserId, String imgUrl,
            String mailAccount, String sendFrom, String contentDes, long time, boolean isTop,
            boolean isRead, String receiveEmailId) {
        this.id = id;
        this.emailId = emailId;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.imgUrl = imgUrl;
        this.mailAccount = mailAccount;
        this.sendFrom = sendFrom;
        this.contentDes = contentDes;
        this.time = time;
        this.isTop = isTop;
        this.isRead = isRead;
        this.receiveEmailId = receiveEmailId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getImUserId() {
        return this.imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMailAccount() {
        return this.mailAccount;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public String getSendFrom() {
        return this.sendFrom;
    }

    public void setSendFrom(String sendFrom) {
        this.sendFrom = sendFrom;
    }

    public String getContentDes() {
        return this.contentDes;
    }

    public void setContentDes(String contentDes) {
        this.contentDes = contentDes;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getChatServerId() {
        return this.chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

   public String getReceiveEmailId() {
        return this.receiveEmailId;
    }

    public void setReceiveEmailId(String receiveEmailId) {
        this.receiveEmailId = receiveEmailId;
    }
}
