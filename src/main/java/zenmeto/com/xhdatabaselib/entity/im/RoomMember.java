/*
 * Room membership record mapped by greenDAO. It stores a member's names, avatar, flags, role and
 * ordering data, plus the id of the ChatRoomEntity it belongs to. The room itself is loaded lazily
 * through the DaoSession given to __setDaoSession, and delete, refresh and update forward to the
 * RoomMemberDao from that same session, so a member must be attached before any of them needs the
 * database. setChatRoomEntity and getChatRoomEntity keep chatRoomId, the cached room and the key
 * it was resolved for in step.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.smack.dao.ChatRoomEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.RoomMemberDao;

import org.greenrobot.greendao.DaoException;

/**
 * 聊天室映射
 */
public class RoomMember implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized members
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Long id;//映射的成员id
    private String name;
    private String avatar;
    private String imUserName;//im用户名
    private String trueName;//真实姓名
    private boolean servant;//是否仆人
    private boolean current;//是否当前用户
    private long createdAt;
    private MemberType memberType;//管理员身份
    private Long chatRoomId;
    /**
     * Cached room for chatRoomId. It is filled only by getChatRoomEntity or setChatRoomEntity and
     * is not set by either constructor.
     */
    private ChatRoomEntity chatRoomEntity;
    /**
     * 缓存群内昵称
     */
    private String nickNames;

    /**
     * 添加序列号
     */
    private int serial;
    /**
     * 是否能发言
     */
    private boolean enableSpeakLimit;
    /**
     * 是否是管理员
     */
    private boolean isAdmin;

    private boolean online;

    private String onlineDevice;
    /**
     * 级别
     */
    private int grade;

    private int adminOrderId;//管理员前缀关键字

    /**
     * adminOrderId is not a parameter, so a member built here keeps adminOrderId 0 until
     * setAdminOrderId is called; the cached room and the DAO session also stay unset.
     */
    public RoomMember(Long id, String name, String avatar, String imUserName,
                      String trueName, boolean servant, boolean current, long createdAt,
                      MemberType memberType, Long chatRoomId, String nickNames, int serial,
                      boolean enableSpeakLimit, boolean isAdmin, boolean online, String onlineDevice,
                      int grade) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.imUserName = imUserName;
        this.trueName = trueName;
        this.servant = servant;
        this.current = current;
        this.createdAt = createdAt;
        this.memberType = memberType;
        this.chatRoomId = chatRoomId;
        this.nickNames = nickNames;
        this.serial = serial;
        this.enableSpeakLimit = enableSpeakLimit;
        this.isAdmin = isAdmin;
        this.online = online;
        this.onlineDevice = onlineDevice;
        this.grade = grade;
    }

    public RoomMember() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAdminOrderId() {
        return this.adminOrderId;
    }

    public void setAdminOrderId(int adminOrderId) {
        this.adminOrderId = adminOrderId;
    }

    public String getImUserName() {
        return this.imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getTrueName() {
        return this.trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public MemberType getMemberType() {
        return this.memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public Long getChatRoomId() {
        return this.chatRoomId;
    }

    public void setChatRoomId(Long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    /**
     * Key for which chatRoomEntity was last loaded or set; null means nothing is resolved. The
     * three transient fields are skipped by Java serialization, so a deserialized member is
     * detached until __setDaoSession is called again.
     */
    private transient Long chatRoomEntity__resolvedKey;

    private transient DaoSession daoSession;

    private transient RoomMemberDao myDao;

    /**
     * To-one relationship, resolved on first access.
     */
    public ChatRoomEntity getChatRoomEntity() {
        // Worked case: with chatRoomId 5 and nothing resolved, room 5 is loaded and the resolved
        // key becomes 5. A second call returns the cache. After setChatRoomId(7) the keys differ
        // and room 7 is loaded. When chatRoomId is null the stored key is null too, so every call
        // goes back to the DAO.
        Long __key = this.chatRoomId;
        if (chatRoomEntity__resolvedKey == null || !chatRoomEntity__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // The session is needed only when the cache is stale, so a detached member still
            // returns a cached room but throws DaoException once it needs a fresh one.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChatRoomEntityDao targetDao = daoSession.getChatRoomEntityDao();
            ChatRoomEntity chatRoomEntityNew = targetDao.load(__key);
            // The room and its key are written together under this object's lock, the same lock
            // setChatRoomEntity uses, so the pair changes as one.
            synchronized (this) {
                chatRoomEntity = chatRoomEntityNew;
                chatRoomEntity__resolvedKey = __key;
            }
        }
        return chatRoomEntity;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setChatRoomEntity(ChatRoomEntity chatRoomEntity) {
        synchronized (this) {
            this.chatRoomEntity = chatRoomEntity;
            // chatRoomId follows the given room, and null clears both. For a room whose id is 3,
            // chatRoomId and the resolved key become 3, so the next get returns it without a load.
            chatRoomId = chatRoomEntity == null ? null : chatRoomEntity.getId();
            chatRoomEntity__resolvedKey = chatRoomId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so delete, refresh and update all throw
        // DaoException on a member that was never attached or was attached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void setNickNames(String nickNames) {
        this.nickNames = nickNames;
    }

    public String getNickNames() {
        return nickNames;
    }

    public boolean getServant() {
        return this.servant;
    }

    public void setServant(boolean servant) {
        this.servant = servant;
    }

    public boolean getCurrent() {
        return this.current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public boolean getEnableSpeakLimit() {
        return enableSpeakLimit;
    }

    public void setEnableSpeakLimit(boolean enableSpeakLimit) {
        this.enableSpeakLimit = enableSpeakLimit;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getOnlineDevice() {
        return onlineDevice;
    }

    public void setOnlineDevice(String onlineDevice) {
        this.onlineDevice = onlineDevice;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, which detaches the member for delete, refresh,
        // update and room loads.
        myDao = daoSession != null ? daoSession.getRoomMemberDao() : null;
    }
}
