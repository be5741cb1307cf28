package zenmeto.com.xhdatabaselib.entity.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.dao.ChatRoomEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.RoomMemberDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class ChatRoomEntity  implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Property(nameInDb = "ID_")
    private Long id;

    private String userName;
    /**
     * 主域名
     */
    private String domain;
    /**
     *  我自己的名称
     */
    private String userAtDomain;

    @SerializedName("im_room_id")
    private long  imRoomId;

    private String description;
    private int capacity;
    /**
     * 我在聚合群中的名称
     */
    @SerializedName("im_room_name")
    private String imRoomName;

    @SerializedName("im_room_pwd")
    private String imRoomPwd;
    /**
     * 聚合群名称
     */
    @SerializedName("natural_name")
    private String naturalName;
    /**
     * 数据库唯一标识
     */
    @SerializedName("muc_name")
    private String mucName;

    @SerializedName("subject_id")
    private long subjectId;

    @SerializedName("subject_name")
    private String subjectName;

    @SerializedName("can_change_subject")
    private boolean canChangeSubject;

    @SerializedName("can_invite")
    private boolean canInvite;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("me_join_at")
    private long meJoinAt;

    private boolean createdByMe;
    @SerializedName("me_last_join_at")
    private long meLastJoinAt;

    private int groupState = 0;

    private boolean isQuit = false;

    private String setting;

    @ToMany(referencedJoinProperty = "roomId")
    private List<RoomMember> members;

    private String ownerIMName;

    @SerializedName("room_active_at")
    private long roomActiveAt;

    private int roomType;

    private String roomAvatar;

    private long refImRoomId;

    private String refImUserName;

    private boolean enableAllSpeakLimit;

    private boolean enableFriendLimit;

    @Generated(hash = 501127950)
    public ChatRoomEntity(Long id, String userName, String domain, String userAtDomain, long imRoomId,
            String description, int capacity, String imRoomName, String imRoomPwd, String naturalName,
            String mucName, long subjectId, String subjectName, boolean canChangeSubject, boolean canInvite,
            long createdAt, long updatedAt, long meJoinAt, long meLastJoinAt, int groupState, boolean isQuit,
            String setting, String ownerIMName, long roomActiveAt, int roomType, String roomAvatar,
            long refImRoomId, String refImUserName, boolean enableAllSpeakLimit, boolean enableFriendLimit) {
        this.id = id;
        this.userName = userName;
        this.domain = domain;
        this.userAtDomain = userAtDomain;
        this.imRoomId = imRoomId;
        this.description = description;
        this.capacity = capacity;
        this.imRoomName = imRoomName;
        this.imRoomPwd = imRoomPwd;
        this.naturalName = naturalName;
        this.mucName = mucName;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.canChangeSubject = canChangeSubject;
        this.canInvite = canInvite;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.meJoinAt = meJoinAt;
        this.meLastJoinAt = meLastJoinAt;
        this.groupState = groupState;
        this.isQuit = isQuit;
        this.setting = setting;
        this.ownerIMName = ownerIMName;
        this.roomActiveAt = roomActiveAt;
        this.roomType = roomType;
        this.roomAvatar = roomAvatar;
        this.refImRoomId = refImRoomId;
        this.refImUserName = refImUserName;
        this.enableAllSpeakLimit = enableAllSpeakLimit;
        this.enableFriendLimit = enableFriendLimit;
    }

    @Generated(hash = 412898511)
    public ChatRoomEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserAtDomain() {
        return this.userAtDomain;
    }

    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    public long getImRoomId() {
        return this.imRoomId;
    }

    public void setImRoomId(long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCapacity() {
        return this.capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getImRoomName() {
        return this.imRoomName;
    }

    public void setImRoomName(String imRoomName) {
        this.imRoomName = imRoomName;
    }

    public String getImRoomPwd() {
        return this.imRoomPwd;
    }

    public void setImRoomPwd(String imRoomPwd) {
        this.imRoomPwd = imRoomPwd;
    }

    public String getNaturalName() {
        return this.naturalName;
    }

    public void setNaturalName(String naturalName) {
        this.naturalName = naturalName;
    }

    public String getMucName() {
        return this.mucName;
    }

    public void setMucName(String mucName) {
        this.mucName = mucName;
    }

    public long getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean getCanChangeSubject() {
        return this.canChangeSubject;
    }

    public void setCanChangeSubject(boolean canChangeSubject) {
        this.canChangeSubject = canChangeSubject;
    }

    public boolean getCanInvite() {
        return this.canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getMeJoinAt() {
        return this.meJoinAt;
    }

    public void setMeJoinAt(long meJoinAt) {
        this.meJoinAt = meJoinAt;
    }

    public boolean isCreatedByMe() {
        return createdByMe;
    }

    public void setCreatedByMe(boolean createdByMe) {
        this.createdByMe = createdByMe;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1059997301)
    public List<RoomMember> getMembers() {
        if (members == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RoomMemberDao targetDao = daoSession.getRoomMemberDao();
            List<RoomMember> membersNew = targetDao._queryChatRoomEntity_Members(id);
            synchronized (this) {
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1690099006)
    public synchronized void resetMembers() {
        members = null;
    }

    public int getGroupState() {
        return this.groupState;
    }



    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }

    public long getMeLastJoinAt() {
        return this.meLastJoinAt;
    }

    public void setMeLastJoinAt(long meLastJoinAt) {
        this.meLastJoinAt = meLastJoinAt;
    }

    public boolean getIsQuit() {
        return this.isQuit;
    }

    public void setIsQuit(boolean isQuit) {
        this.isQuit = isQuit;
    }

    public String getSetting() {
        return this.setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        return "ChatRoomEntity{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", domain='" + domain + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", imRoomId=" + imRoomId +
                ", description='" + description + '\'' +
                ", capacity=" + capacity +
                ", imRoomName='" + imRoomName + '\'' +
                ", imRoomPwd='" + imRoomPwd + '\'' +
                ", naturalName='" + naturalName + '\'' +
                ", mucName='" + mucName + '\'' +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", canChangeSubject=" + canChangeSubject +
                ", canInvite=" + canInvite +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", meJoinAt=" + meJoinAt +
                ", meLastJoinAt=" + meLastJoinAt +
                ", groupState=" + groupState +
                ", isQuit=" + isQuit +
                ", setting='" + setting + '\'' +
                ", members=" + members +
                '}';
    }

    public String getOwnerIMName() {
        return this.ownerIMName;
    }

    public void setOwnerIMName(String ownerIMName) {
        this.ownerIMName = ownerIMName;
    }

    public long getRoomActiveAt() {
        return roomActiveAt == 0 ? meJoinAt : roomActiveAt;
    }

    public void setRoomActiveAt(long roomActiveAt) {
        this.roomActiveAt = roomActiveAt;
    }

    public int getRoomType() {
        return this.roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getRefImRoomId() {
        return this.refImRoomId;
    }

    public void setRefImRoomId(long refImRoomId) {
        this.refImRoomId = refImRoomId;
    }

    public String getRoomAvatar() {
        return this.roomAvatar;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public String getRefImUserName() {
        return this.refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    public boolean getEnableAllSpeakLimit() {
        return this.enableAllSpeakLimit;
    }

    public void setEnableAllSpeakLimit(boolean enableAllSpeakLimit) {
        this.enableAllSpeakLimit = enableAllSpeakLimit;
    }

    public boolean getEnableFriendLimit() {
        return this.enableFriendLimit;
    }

    public void setEnableFriendLimit(boolean enableFriendLimit) {
        this.enableFriendLimit = enableFriendLimit;
    }

    public boolean isNormalGroup(){
        return getRoomType()==0;
    }

/** called by internal mechanisms, do not call yourself. */
@Generated(hash = 1169662264)
private transient ChatRoomEntityDao myDao;

@Generated(hash = 363243187)
private transient DaoSession daoSession;

/** called by internal mechanisms, do not call yourself. */
@Generated(hash = 631199781)
public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    myDao = daoSession != null ? daoSession.getChatRoomEntityDao() : null;
}


}
