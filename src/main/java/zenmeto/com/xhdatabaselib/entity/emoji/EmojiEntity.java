package zenmeto.com.xhdatabaselib.entity.emoji;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sticker kept on the device: the user's own (packet -1, source 0) or one of a sticker
 * packet (source 1), with its remote and local file.
 */
@Entity
public class EmojiEntity {
    @Id
    private Long id;
    private long packetId;
    private int sortId;
    private String name;
    private String url;
    private String localUrl;
    private int illegal;
    private String userName;
    private long chatServerId;
    private int source;
    private int state;
    private long createTime;

    @Generated
    public EmojiEntity(Long id, long packetId, int sortId, String name, String url, String localUrl, int illegal, String userName, long chatServerId, int source, int state, long createTime) {
        this.id = id;
        this.packetId = packetId;
        this.sortId = sortId;
        this.name = name;
        this.url = url;
        this.localUrl = localUrl;
        this.illegal = illegal;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.source = source;
        this.state = state;
        this.createTime = createTime;
    }

    @Generated
    public EmojiEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPacketId() {
        return this.packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public int getSortId() {
        return this.sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
