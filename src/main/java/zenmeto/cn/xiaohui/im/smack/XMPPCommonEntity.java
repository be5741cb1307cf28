/*
 * Groups the string key names used for IM room data into two nested holders. RoomMemberParams
 * names the fields of one room member, and ChatRoomParams names the fields of a chat room. The
 * classes hold only constants, so code refers to a key through its holder, for example
 * ChatRoomParams.IM_ROOM_ID. The key strings must match the data exactly, so a change to a value
 * here changes every read and write that goes through it.
 */
package zenmeto.cn.xiaohui.im.smack;

public class XMPPCommonEntity {
    /**
     * Both holders define CREATED_AT with the same value "created_at"; the nesting keeps the two
     * names apart, not the strings.
     */
    public final static class RoomMemberParams {
        public static final String CREATED_AT = "created_at"; // 创建时间
        public static final String NICK_NAME = "nick_name"; // 群名片
        public static final String GROUP_GRADE = "grade"; // 群权限
        public static final String IM_USER_NAME = "im_user_name"; // 用户名
        public static final String TAGS = "tags"; // 用户标签

        public static final String NAME = "name";	// 群昵称
        public static final String AVATAR = "avatar";	// 群头像
        public static final String ONLINE = "online";	// 是否在线
        public static final String SERVANT = "servant";
        public static final String SILENCE = "silence";	// 禁言
        public static final String ADMIN = "admin";	// 是否是管理员（群主也为管理员）
        public static final String CURRENT = "current";	// 当前用户为群主
        /**
         * Unlike the other keys, this one is camelCase, and it must stay spelled exactly this way
         * to match.
         */
        public static final String ONLINE_DEVICE = "onlineDevice"; // 用户各设备在线状态集合（0代表离线，1代表在线）
    }

    public static final class ChatRoomParams {
        public static final String IM_ROOM_ID = "im_room_id";
        public static final String IM_ROOM_NAME = "im_room_name";
        public static final String IM_ROOM_PWD = "im_room_pwd";  // 房间密码
        public static final String IM_ROOM_TYPE = "im_room_type";  // 房间类型
        public static final String ROOM_AVATAR = "room_avatar";  // 房间图像地址
        public static final String SETTING = "setting";  // 房间设置信息
        public static final String MUC_NAME = "muc_name";  // xmpp聊天室name
        public static final String MEMBERS = "members";  // 成员信息
        public static final String CREATED_AT = "created_at";  // 创建时间
        public static final String UPDATED_AT = "updated_at";  // 更新时间
        public static final String OWNERS = "owners";  // 群主信息

        /**
         * These three keys carry the ref_ and natural_ prefixes as part of the key string itself.
         */
        public static final String REF_IM_USER_NAME = "ref_im_user_name";
        public static final String REF_IM_ROOM_ID = "ref_im_room_id";
        public static final String NATURAL_NAME = "natural_name";

        public static final String SUBJECT_ID = "subject_id";
        public static final String SUBJECT_NAME = "subject_name";
        public static final String DESCRIPTION = "description";
        public static final String ROOM_ACTIVE_AT = "room_active_at";  // 房间的最后活跃时间
        public static final String CAPACITY = "capacity";  // 聊天室容量
        /**
         * Both can_ keys are plain key names; this class says nothing about their value types.
         */
        public static final String CAN_INVITE = "can_invite";
        public static final String CAN_CHANGE_SUBJECT = "can_change_subject";
        public static final String ME_JOIN_AT = "me_join_at";
        public static final String ME_LAST_JOIN_AT = "me_last_join_at";
    }
}
