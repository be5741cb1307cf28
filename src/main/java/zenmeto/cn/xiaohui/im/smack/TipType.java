/*
 * Collects the string identifiers of tip kinds as public constants; the class has no methods.
 * Values are compared as plain strings, so each constant's literal value matters, not its field
 * name.
 */
package zenmeto.cn.xiaohui.im.smack;

public class TipType {
    /**
     * Marked deprecated. Its value dismiss_group differs from DISMISS_ROOM's value, so matching
     * one string does not catch the other.
     */
    @Deprecated
    public static final String DISMISS_GROUP = "dismiss_group";
    public static final String DISMISS_ROOM = "dismiss_room";
    public static final String QUIT_ROOM = "quit_room";
    public static final String JOIN_ROOM = "join_room";
    /**
     * The value is kick_room even though the field is named KICK_MEMBER; string matches must use
     * that literal.
     */
    public static final String KICK_MEMBER = "kick_room";//群主踢人
    public static final String USER_CHAT_TOP = "user_chat_top";
    public static final String XIAO_HUI_ASSISTANT_WELCOME = "xiao_hui_assistant_welcome";//会话欢迎信息

    public static final String VIDEO_CALL = "video_call";//视频聊天
    public static final String AUDIO_CALL = "audio_call";//音频聊天

    public static final String REMOVE_FRIENDS = "remove_friends";//移除好友-对方
    public static final String CREATE_INVITED = "create_invited";//邀请创建好友
    public static final String ADD_INVITED = "add_invited";//被邀请创建讨论好友
    public static final String ENABLE_ANONYMITY = "enable_anonymity";//开启匿名
    public static final String DISABLE_ANONYMITY = "disable_anonymity";//关闭匿名
    public static final String ROOM_GRANT = "room_grant";//群聊权限设置
    public static final String GROUP_RENAME = "group_rename";    //讨论组修改名字
    public static final String READ_MESSAGE = "read_message";  //讨论组谁已读

    public static final String ADD_ANSWER = "add_answer";

    public static final String REMOVE_ANSWER = "remove_answer";

    public static final String ROOM_AVATAR = "room_avatar";  //讨论组图像


    /**
     * Each of these constants has a value equal to its field name in lower case.
     */
    public static final String QUIT_MEMBER = "quit_member";
    public static final String REMOVE_MEMBER = "remove_member";
    public static final String ROOM_MODE = "room_mode";
    public static final String ROOM_REQUEST = "room_request";
    public static final String ROOM_WITHDRAW = "room_withdraw";
    public static final String ENABLE_ROOM = "enable_room";
    public static final String CHANGE_OWNER = "change_owner";
}
