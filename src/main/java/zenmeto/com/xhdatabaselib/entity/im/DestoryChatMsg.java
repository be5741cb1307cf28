package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 私密聊天
 */
@Entity
public class DestoryChatMsg implements Serializable {
    private static final long serialVersionUID = 111;

    @Id(autoincrement = true)
    private Long id;
    private Date destoryTime;
    private String target;
    private long chatServerId;
    private long historyId;
    private String userId;

    @Generated(hash = 2065415637)
    public DestoryChatMsg(Long id, Date destoryTime, String target,
            long chatServerId, long historyId, String userId) {
        this.id = id;
        this.destoryTime = destoryTime;
        this.target = target;
        this.chatServerId = chatServerId;
        this.historyId = historyId;
        this.userId = userId;
    }

    @Generated(hash = 132831879)
    public DestoryChatMsg() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDestoryTime() {
        return this.destoryTime;
    }

    public void setDestoryTime(Date destoryTime) {
        this.destoryTime = destoryTime;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getChatServerId() {
        return this.chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public long getHistoryId() {
        return this.historyId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
