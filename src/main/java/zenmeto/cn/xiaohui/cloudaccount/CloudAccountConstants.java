/*
 * Groups shared constant values for the cloud account feature: key strings, per-user quotas, menu
 * codes and chat room setting codes. All are plain literals, so callers compare them directly by
 * value.
 */
package zenmeto.cn.xiaohui.cloudaccount;

public class CloudAccountConstants {
    /**
     * Has the same value as TIP_TYPE, so the two keys cannot be told apart wherever both are
     * stored in one keyed map.
     */
    public static final String CLOUD_ACCOUNT_TYPE = "type";
    public final static String TOPIC = "topic";
    public final static String TIP_TYPE = "type";
    public static final int VIP_USER_QUOTA = 100;
    public static final int NORMAL_USER_QUOTA = 5;
    public static final int MENU_CONVERSATION = 0x1;
    public static final int MENU_ADD_ACCOUNT = 0x2;
    public static final int MENU_SYSTEM_MESSASGE = 0x3;
    public static final int MENU_IM_CONTACTS = 0x4;
    public static final int MENU_ASSOCIATE_ACCOUNT = 5;

    public static final String ASSISTANT = "assistant";

    /**
     * Setting codes are numeric strings, not ints. The values 6 and 7 are not assigned here, so
     * the set is not contiguous.
     */
    public static final String CHAT_ROOM_SETTING_NO_DISTURB = "1";// 免打扰
    public static final String CHAT_ROOM_SETTING_SECRETMSG = "2";// 阅后即焚
    public static final String CHAT_ROOM_SETTING_ANONYMITY_ENABLE = "3";// 匿名聊天
    public static final String CHAT_ROOM_SETTING_ENTRANCE_APPLY = "4";// 入群审核
    public static final String CHAT_ROOM_SETTING_CURR_DUTY_SERVANT_IM = "5";// 超管
    public static final String CHAT_ROOM_SETTING_ADMIN = "8";// 普通管理员
    public static final String CHAT_ROOM_SETTING_SILENCE_ALL = "9";// 全体禁言
    public static final String CHAT_ROOM_SETTING_SILENCE_ME = "10";// 被禁言
    public static final String CHAT_ROOM_SETTING_SILENCE_FRIEND_LIMIT = "11";// 好友操作频率限制
}
