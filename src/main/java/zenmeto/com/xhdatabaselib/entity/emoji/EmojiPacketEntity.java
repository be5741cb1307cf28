package zenmeto.com.xhdatabaselib.entity.emoji;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sticker packet of the user, in the columns of EMOJI_PACKET_ENTITY that
 * EmojiPacketEntityDao reads and writes.
 */
@Entity
public class EmojiPacketEntity {
    @Id
    private Long packetId;
    private int loadId;
    private long createTime;
    private String name;
    private String iconUrl;
    private int illegal;
    private String userName;
    private long chatServerId;
    private int source;
    private int state;
    private int count;
    private long fileSize;
    private long iconSize;
    private boolean isNeedSync;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    @Generated
    public EmojiPacketEntity(Long packetId, int loadId, long createTime, String name, String iconUrl, int illegal, String userName, long chatServerId, int source, int state, int count, long fileSize, long iconSize, boolean isNeedSync) {
        this.packetId = packetId;
        this.loadId = loadId;
        this.createTime = createTime;
        this.name = name;
        this.iconUrl = iconUrl;
        this.illegal = illegal;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.source = source;
        this.state = state;
        this.count = count;
        this.fileSize = fileSize;
        this.iconSize = iconSize;
        this.isNeedSync = isNeedSync;
    }

    @Generated
    public EmojiPacketEntity() {
    }

    public Long getPacketId() {
        return this.packetId;
    }

    public void setPacketId(Long packetId) {
        this.packetId = packetId;
    }

    public int getLoadId() {
        return this.loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIllegal() {
        return this.illegal;
    }

    public void setIllegal(int illegal) {
        this.illegal = illegal;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getChatServerId() {
        return this.chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getIconSize() {
        return this.iconSize;
    }

    public void setIconSize(long iconSize) {
        this.iconSize = iconSize;
    }

    public boolean getIsNeedSync() {
        return this.isNeedSync;
    }

    public void setIsNeedSync(boolean isNeedSync) {
        this.isNeedSync = isNeedSync;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
