/*
 * Holds one group chat room as read from JSON through Gson and passed around as a Serializable
 * object. Alongside the room fields it keeps four per-person lists, for owners, admins, members
 * and outcasts, and each list has its own static nested bean type. Almost every method is a plain
 * accessor. The two derived values are getTotalCount, which adds the owner and member list sizes,
 * and getLastActiveTime, which prefers roomActiveAt and falls back to meJoinAt. The int codes for
 * roomType live in RoomTypeConstant, and toString prints every room field with the nested lists
 * through each bean's own toString.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.business.search.model.SearchModelInterface;

public class ChatRoom implements Serializable, SearchModelInterface {
    /**
     * Java serialization compares this fixed id when reading a stored ChatRoom back. Changing it
     * makes copies written earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String description;
    /**
     * Stays 0 when the JSON has no capacity key, because Gson builds the object through the
     * implicit no-arg constructor.
     */
    private int capacity;
    private String im_room_name;
    private String im_room_pwd;
    private String natural_name;
    private String muc_name;
    private long subject_id;
    private String subject_name;
    private boolean can_change_subject;
    private boolean can_invite;
    private long created_at;
    private long updated_at;
    private boolean enableAllSpeakLimit; //全员禁言
    private boolean enableFriendLimit; //陌生人限制
    @SerializedName("im_room_id")
    private long imRoomId;
    @SerializedName("me_join_at")
    private long meJoinAt;//用户加入群时的时间戳，针对群成员
    @SerializedName("me_last_join_at")
    private long meLastJoinAt;//用户上次加入群时的时间戳

    /**
     * Holds one of the RoomTypeConstant codes. setRoomType accepts any int without a range check,
     * so whatever number arrives is kept as is.
     */
    @SerializedName("im_room_type")
    private int roomType;//群类型：0：普通群；1：服务群；2：用户与客服聊天群
    /**
     * Defaults to 0 when the JSON key ref_im_room_id is absent.
     */
    @SerializedName("ref_im_room_id")
    private long refImRoomId;//关联的房间ID
    @SerializedName("room_avatar")
    private String roomAvatar;//群头像

    /**
     * Has no annotation, so under Gson's default naming it is read from a key spelled exactly
     * ref_im_user_name.
     */
    private String ref_im_user_name;
    /**
     * SOURCE retention drops this annotation at compile time. It has no members and only marks the
     * return type of getRoomType, so it checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoomType {

    }
    /**
     * Integer codes for roomType. Callers compare getRoomType() against these, since the getter
     * returns the stored int unchanged.
     */
    public static class RoomTypeConstant{

        public static final int ROOM_TYPE_DEFAULT = 0;

        public static final int ROOM_TYPE_SERVANT_GROUP = 1;

        public static final int ROOM_TYPE_CONSULTANT = 2;

        public static final int ROOM_TYPE_CLIENT_REPLY_GROUP = 3;

        public static final int ROOM_TYPE_MULTI_CHAT_CREATOR = 4;

        public static final int ROOM_TYPE_MULTI_CHAT_PARTICIPANT = 5;

    }

    /**
     * Counts only owners plus members; admins and outcasts are not added. A null list counts as 0,
     * so a room with no lists gives 0, and one owner with five members gives 6.
     */
    public int getTotalCount() {
        int ownerSize = owners == null ? 0 : owners.size();
        int memebrSize = ((members==null) ? 0 : members.size());
        return ownerSize+memebrSize;
    }

    public boolean isEnableAllSpeakLimit() {
        return enableAllSpeakLimit;
    }

    public void setEnableAllSpeakLimit(boolean enableAllSpeakLimit) {
        this.enableAllSpeakLimit = enableAllSpeakLimit;
    }

    public boolean isEnableFriendLimit() {
        return enableFriendLimit;
    }

    public void setEnableFriendLimit(boolean enableFriendLimit) {
        this.enableFriendLimit = enableFriendLimit;
    }

    public String getRef_im_user_name() {
        return ref_im_user_name;
    }

    public void setRef_im_user_name(String ref_im_user_name) {
        this.ref_im_user_name = ref_im_user_name;
    }

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    public @RoomType int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getRefImRoomId() {
        return refImRoomId;
    }

    public void setRefImRoomId(long refImRoomId) {
        this.refImRoomId = refImRoomId;
    }

    /**
     * This list and the three below have no initializer, so each stays null unless the JSON or a
     * setter supplies it.
     */
    private List<OwnersBean> owners;
    private List<AdminsBean> admins;
    private List<MembersBean> members;
    private List<OutcastsBean> outcasts;
    /**
     * Starts as an empty HashMap, so a new instance returns a usable map. setSetting stores
     * whatever reference it gets, null included, and getSetting hands back that same map, not a
     * copy.
     */
    private Map<String, Object> setting = new HashMap<>();


    /**
     * Defaults to false and is exposed through isQuit/setQuit. toString prints it under the name
     * isQuit.
     */
    private boolean isQuit = false;//前端特有，表示当前登录用户是否已经退出聊天室
    /**
     * Starts at 0. Nothing in this class reads or interprets the value.
     */
    private int groupState = 0;

    /**
     * A value of 0 is the case getLastActiveTime treats as "no activity time" and replaces with
     * meJoinAt.
     */
    @SerializedName("room_active_at")
    private long roomActiveAt; //群消息最新活跃时间
    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean quit) {
        isQuit = quit;
    }

    public int getGroupState() {
        return groupState;
    }

    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getIm_room_name() {
        return im_room_name;
    }

    public void setIm_room_name(String im_room_name) {
        this.im_room_name = im_room_name;
    }

    public String getIm_room_pwd() {
        return im_room_pwd;
    }

    public void setIm_room_pwd(String im_room_pwd) {
        this.im_room_pwd = im_room_pwd;
    }

    public String getNatural_name() {
        return natural_name;
    }

    public void setNatural_name(String natural_name) {
        this.natural_name = natural_name;
    }

    public String getMuc_name() {
        return muc_name;
    }

    public void setMuc_name(String muc_name) {
        this.muc_name = muc_name;
    }

    public long getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(long subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public boolean isCan_change_subject() {
        return can_change_subject;
    }

    public void setCan_change_subject(boolean can_change_subject) {
        this.can_change_subject = can_change_subject;
    }

    public boolean isCan_invite() {
        return can_invite;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Returns the stored list itself, which may be null. getTotalCount guards against null, and
     * any caller that iterates the list must do the same.
     */
    public List<OwnersBean> getOwners() {
        return owners;
    }

    /**
     * Keeps the caller's list by reference, so later additions to that list change getTotalCount
     * without another call here.
     */
    public void setOwners(List<OwnersBean> owners) {
        this.owners = owners;
    }

    public List<AdminsBean> getAdmins() {
        return admins;
    }

    public void setAdmins(List<AdminsBean> admins) {
        this.admins = admins;
    }

    /**
     * Same as getOwners: the stored reference, possibly null. Its size is the second term of
     * getTotalCount.
     */
    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    public List<OutcastsBean> getOutcasts() {
        return outcasts;
    }

    public void setOutcasts(List<OutcastsBean> outcasts) {
        this.outcasts = outcasts;
    }

    public long getMeJoinAt() {
        return meJoinAt;
    }

    public void setMeJoinAt(long meJoinAt) {
        this.meJoinAt = meJoinAt;
    }

    public long getImRoomId() {
        return imRoomId;
    }

    public void setImRoomId(long imRoomId) {
        this.imRoomId = imRoomId;
    }

    public Map<String, Object> getSetting() {
        return setting;
    }

    /**
     * Replaces the map initialized above. Passing null makes getSetting return null from then on.
     */
    public void setSetting(Map<String, Object> setting) {
        this.setting = setting;
    }
    public long getRoomActiveAt() {
        return roomActiveAt;
    }

    public void setRoomActiveAt(long roomActiveAt) {
        this.roomActiveAt = roomActiveAt;
    }
    /**
     * Returns roomActiveAt when it is nonzero, otherwise meJoinAt. For example, roomActiveAt 0
     * with meJoinAt 1000 gives 1000, and roomActiveAt 2000 gives 2000 whatever meJoinAt is. If
     * both are 0 the result is 0.
     */
    public long getLastActiveTime() {
        // Only an exact 0 triggers the fallback; a negative value is returned unchanged.
        if (roomActiveAt==0){
            return meJoinAt;
        }
        return roomActiveAt;
    }

    public boolean isCreateByMe() {
        return isCreateByMe;
    }

    public void setCreateByMe(boolean createByMe) {
        isCreateByMe = createByMe;
    }

    private boolean isCreateByMe;//是否是群主

    public long getMeLastJoinAt() {
        return meLastJoinAt;
    }

    public void setMeLastJoinAt(long meLastJoinAt) {
        this.meLastJoinAt = meLastJoinAt;
    }

    /**
     * One owner entry. It is declared static so it serializes on its own, without a hidden
     * reference to the enclosing ChatRoom. Its fields match MembersBean's except that MembersBean
     * also has adminOrderId.
     */
    public static class OwnersBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String avatar;
        private String im_user_name;
        /**
         * The JSON key nick_name is read into trueName, so getTrueName returns the nickname the
         * server sent.
         */
        @SerializedName("nick_name")
        private String trueName;
        private long created_at;
        /**
         * May be null. toString prints it through Arrays.toString, which gives "null" in that
         * case.
         */
        private String[] tags;
        private boolean servant; // 是否是服务者
        private boolean current;
        /**
         * A plain int that defaults to 0 when absent. This class gives it no ordering meaning of
         * its own.
         */
        private int serial;
        private String remark;
        private boolean silence;
        private boolean admin;
        private boolean online;
        private String onlineDevice;
        private int grade;
        public boolean isSilence() {
            return silence;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public int getSerial() {
            return serial;
        }

        public void setSerial(int serial) {
            this.serial = serial;
        }

        public void setServant(boolean servant) {
            this.servant = servant;
        }

        public boolean isServant() {
            return servant;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isOnline() {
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
         * Arrays.toString prints the tag contents, so tags {"a","b"} appear as [a, b] rather than
         * as the array's identity hash.
         */
        @Override
        public String toString() {
            return "OwnersBean{" +
                    "name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", im_user_name='" + im_user_name + '\'' +
                    ", trueName='" + trueName + '\'' +
                    ", created_at=" + created_at +
                    ", tags=" + Arrays.toString(tags) +
                    ", servant=" + servant +
                    ", current=" + current +
                    ", serial=" + serial +
                    ", remark='" + remark + '\'' +
                    ", silence=" + silence +
                    ", admin=" + admin +
                    ", online=" + online +
                    ", onlineDevice='" + onlineDevice + '\'' +
                    '}';
        }
    }

    /**
     * A narrower entry than OwnersBean, with no created_at, serial, remark, silence, admin, online
     * or onlineDevice. Entries of this type are not counted by getTotalCount.
     */
    public static class AdminsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String avatar;
        private String im_user_name;
        /**
         * Same mapping as in OwnersBean: JSON nick_name is stored in trueName.
         */
        @SerializedName("nick_name")
        private String trueName;
        private String[] tags;
        private boolean servant;
        private boolean current;
        private int grade;
        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setServant(boolean servant) {
            this.servant = servant;
        }

        public boolean isServant() {
            return servant;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        @Override
        public String toString() {
            return "AdminsBean{" +
                    "name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", im_user_name='" + im_user_name + '\'' +
                    ", trueName='" + trueName + '\'' +
                    ", tags=" + Arrays.toString(tags) +
                    ", servant=" + servant +
                    ", current=" + current +
                    '}';
        }
    }

    /**
     * Carries OwnersBean's fields plus adminOrderId. The size of the members list is the second
     * term of getTotalCount.
     */
    public static class MembersBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String avatar;
        private String im_user_name;
        /**
         * JSON nick_name is read into trueName here as well.
         */
        @SerializedName("nick_name")
        private String trueName;
        private long created_at;
        private String[] tags;
        private boolean servant;
        private boolean current;
        private int serial;
        private String remark;
        private boolean silence;
        private boolean admin;
        private boolean online;
        private String onlineDevice;
        /**
         * An int that defaults to 0 when the key is absent. It is the only field this bean has
         * that OwnersBean lacks, and toString prints it last.
         */
        private int adminOrderId;
        private int grade;
        public int getAdminOrderId() {
            return adminOrderId;
        }

        public void setAdminOrderId(int adminOrderId) {
            this.adminOrderId = adminOrderId;
        }

        public boolean isSilence() {
            return silence;
        }

        public void setSilence(boolean silence) {
            this.silence = silence;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public int getSerial() {
            return serial;
        }

        public void setSerial(int serial) {
            this.serial = serial;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String[] getTags() {
            return tags;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setServant(boolean servant) {
            this.servant = servant;
        }

        public boolean isServant() {
            return servant;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isOnline() {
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
         * Prints every field except grade, with the tag contents shown through Arrays.toString.
         */
        @Override
        public String toString() {
            return "MembersBean{" +
                    "name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", im_user_name='" + im_user_name + '\'' +
                    ", trueName='" + trueName + '\'' +
                    ", created_at=" + created_at +
                    ", tags=" + Arrays.toString(tags) +
                    ", servant=" + servant +
                    ", current=" + current +
                    ", serial=" + serial +
                    ", remark='" + remark + '\'' +
                    ", silence=" + silence +
                    ", admin=" + admin +
                    ", online=" + online +
                    ", onlineDevice='" + onlineDevice + '\'' +
                    ", adminOrderId=" + adminOrderId +
                    '}';
        }
    }

    /**
     * The smallest entry type: the shared name, avatar and nickname fields, tags, and the servant
     * and current flags, with no grade. Entries of this type are not counted by getTotalCount.
     */
    public static class OutcastsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String avatar;
        private String im_user_name;
        /**
         * JSON nick_name is read into trueName here as well.
         */
        @SerializedName("nick_name")
        private String trueName;
        private String[] tags;
        private boolean servant;
        private boolean current;

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public void setServant(boolean servant) {
            this.servant = servant;
        }

        public boolean isServant() {
            return servant;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIm_user_name() {
            return im_user_name;
        }

        public void setIm_user_name(String im_user_name) {
            this.im_user_name = im_user_name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        @Override
        public String toString() {
            return "OutcastsBean{" +
                    "name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", im_user_name='" + im_user_name + '\'' +
                    ", trueName='" + trueName + '\'' +
                    ", tags=" + Arrays.toString(tags) +
                    ", servant=" + servant +
                    ", current=" + current +
                    '}';
        }
    }

    /**
     * Each nested list is printed through List.toString, which calls every bean's toString, so a
     * large room produces a long string. A null list prints as null.
     */
    @Override
    public String toString() {
        return "ChatRoom{" + "imRoomId=" + imRoomId +
                ", description='" + description + '\'' +
                ", capacity=" + capacity +
                ", im_room_name='" + im_room_name + '\'' +
                ", im_room_pwd='" + im_room_pwd + '\'' +
                ", natural_name='" + natural_name + '\'' +
                ", muc_name='" + muc_name + '\'' +
                ", subject_id=" + subject_id +
                ", subject_name='" + subject_name + '\'' +
                ", can_change_subject=" + can_change_subject +
                ", can_invite=" + can_invite +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", enableAllSpeakLimit=" + enableAllSpeakLimit +
                ", enableFriendLimit=" + enableFriendLimit +
                ", meJoinAt=" + meJoinAt +
                ", owners=" + owners +
                ", admins=" + admins +
                ", members=" + members +
                ", outcasts=" + outcasts +
                ", setting=" + setting +
                ", isQuit=" + isQuit +
                ", groupState=" + groupState +
                ", roomActiveAt=" + roomActiveAt +
                ", meLastJoinAt=" + meLastJoinAt +
                ", roomType=" + roomType +
                ", refImRoomId=" + refImRoomId +
                ", roomAvatar='" + roomAvatar + '\'' +
                ", ref_im_user_name='" + ref_im_user_name + '\'' +
                ", isCreateByMe=" + isCreateByMe +
                '}';
    }

}
