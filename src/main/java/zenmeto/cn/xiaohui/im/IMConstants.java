/*
 * Holds the shared constants of the IM layer: integer codes for room kinds, read status and
 * contact settings, string keys for extras and message fields, call-signalling subtype values, and
 * prebuilt HTML snippets for robot welcome messages, tips and notification warnings. None of it
 * has behaviour. Other code matches stored or received values against these constants by equality,
 * so renumbering or renaming a value stops it from matching anything produced with the old one.
 */
package zenmeto.cn.xiaohui.im;

public class IMConstants {

    /**
     * Integer room kinds numbered 0 to 5 with no gaps; the notes below tell the four
     * consultant-related kinds apart by who created the room and who its members are.
     */
    public static class RoomType{
        public static final int NORMAL_ROOM =  0;
        public static final int SERVANT_GROUP_ROOM =  1;
        //顾问是room创造者，顾客与助手不是
        public static final int CONSULTER_ROOM =  2;
        //顾问是room创造者，顾客与助手不是
        public static final int CONSULTER_SERVICE_ROOM =  3;
        //包月的聊天，创造者未知，成员是顾客与助手
        public static final int MORE_TO_ONE_CREATOR =  4;
        //包月的聊天，创造者已知，成员是顾客与助手
        public static final int MORE_TO_ONE_MEMBERS =  5;
    }

    /**
     * Two-state read flag; only these two ints have a named meaning here.
     */
    public static class ReadStatus{
        public static final int UNREADED =  0;
        public static final int READED =  1;
    }

    /**
     * Key strings for consultant-mode data; they mix camelCase and snake_case values, so they must
     * be matched exactly as written.
     */
    public static class Servant{
        public static final String IS_CONSULTER_MODE = "isConsulter";
        public static final String CONSULTER_AVATAR = "consulter_avatar";
        public static final String CONSULTER_IM_USER = "consulter_im_user";
        public static final String ROOM_AVATAR = "roomAvatar";

    }

    /**
     * Contact setting codes: 1 to 8 run without gaps, but the destroy-message setting jumps to 11,
     * so 9 and 10 are unassigned here and code should not assume a dense range.
     */
    public static class ContactVar{
        public static final int SETTING_SECRET_MSG = 1;
        public static final int SETTING_NO_DISTURB = 2;
        public static final int SETTING_IM_ROBOT_AUTO_REPLY = 3;
        public static final int SETTING_IM_ROBOT_LOGIN_ERROR = 4;
        public static final int SETTING_IM_ROBOT_REMOTE_LOGIN = 5;
        public static final int SETTING_IM_ROBOT_VIDEO_MEETING = 6;
        public static final int SETTING_IM_ROBOT_ANNOUNCE_NOTIFY = 7;
        public static final int SETTING_IM_ROBOT_TRADE_RECORD = 8;
        public static final int SETTING_DESTROY_MSG = 11;
    }

    /**
     * Key strings for the kind of call and its talk duration.
     */
    public static class Calling{
        public static final String CALL_TYPE = "call_type";
        public static final String TALK_TIME = "talk_time";
    }

    public static class DATATYPE{
        public static final String TYPE_NEW_MAIL = "new_mail";
    }

    /**
     * SUBTYPE_KEY is the field name and the other constants are its possible values; each ACROSS
     * constant has the matching plain value with a "cross_" prefix, even though the constant names
     * say ACROSS.
     */
    public static class SUBTYPE{
        public static final String SUBTYPE_KEY = "type";
        public static final String SUBTYPE_REJECT_CALL = "reject_call";
        public static final String SUBTYPE_CANCEL_CALL = "cancel_call";
        public static final String SUBTYPE_VIDEO_CALL = "video_call";
        public static final String SUBTYPE_AUDIO_CALL = "audio_call";
        public static final String SUBTYPE_BUSY_CALL = "busy_call";
        public static final String SUBTYPE_ACROSS_REJECT_CALL = "cross_reject_call";
        public static final String SUBTYPE_ACROSS_CANCEL_CALL = "cross_cancel_call";
        public static final String SUBTYPE_ACROSS_VIDEO_CALL = "cross_video_call";
        public static final String SUBTYPE_ACROSS_AUDIO_CALL = "cross_audio_call";
    }

    /**
     * This is the only non-final field in the class: it starts as an empty string, can be
     * reassigned, and every reader sees the same static value.
     */
    public static String IS_CUSTOMER_SERVICE_GROUP = "";
    public static final String SELECTED_CONTACT = "SELECTED_CONTACT";
    public static final String ACTION_STATE_CHANGE = "zenmeto.xiaohui.group.statechange";
    public static final String IS_FROM_CREATE_GROUP = "isFromCreateGroup";
    public static final String JS_CALLBACK_METHOD = "JS_CALLBACK_METHOD";
    public static final String SELECTED_USER_LIST = "selectedUserList";
    public static final String REF_ROOM_NAME = "ref_room_name";
    public static final String REF_ROOM_ID = "ref_room_id";
    public static final String KEY_GROUP_NICKNAME = "groupNickname";
    public static final String CHAT_LET_TYPE = "chatlet";

    /**
     * Two chatlet message type names, which use different separators: an underscore in one and a
     * hyphen in the other.
     */
    public static final String CHAT_LET_MESSAGE_TYPE = "Chatlet_message";
    public static final String CHAT_LET_BUBBLE_MESSAGE_TYPE = "chatlet-bubble";
    /**
     * HTML tip for an HTML-capable text view, asking the user to enable background running; its
     * link uses the in-app scheme to open the notification setting page.
     */
    public static final String CALLING_TIPS =  "<p style=\"font-size: 14px; color:#000000\">有效唤起音视频界面，得到更好的用户体验，请访问\"我的\"--\"通知设置\"--\"开启后台运行设置\"进行设置</p></br></br>"
            + "<p style=\"font-size: 14px; color:#0099FF;text-align:left\">"
            + "<li><a href=\"xiaohui://schemas.zenmeto.cn/setting/notification\">开启后台运行设置</a></li>"
            + "</p>";

    /**
     * HTML network-disconnected notice: a heading with a bundled asset icon, a hint to check
     * network settings, and an acknowledge label.
     */
    public static final String NETWORK_ERROR = "<p style=\"font-size: 36px; color: #000000;\"><img "
            + " src=\"file:///android_asset/function_wift_conference.png\" height=\"76\" width=\"76\"/ align=\"baseline\"> "
            + " 断网提醒</p>\n"
            + "<div></div>"
            + "<div style=\"font-size: 14px; color: ##333333\">当前网络已断开，请检查网络设置</div>"
            + "<span>\u00a0•</span><font color= '#4178ff'>我知道了</font>";

    /**
     * First robot welcome text: a plain-text opening line followed by HTML paragraphs; the
     * newlines and indent spaces inside the literal become part of the string.
     */
    public static final String WELCOME_IM_ROBOT = "欢迎使用小慧助手，提供功能查找、信息查询、会议申请、添加待办、业务场景等多种服务。\n" +
            "        <p><a href=\"xiaohui://schemas.zenmeto.cn/me/helper\"><span style=\"color:#0099FF;\">点击此处&gt;&gt;去“帮助中心”了解更多</span></p><p><span style=\"color:#0099FF;\"></span></a></p>\n" +
            "        <p><span>您还可以与小慧助手进行文字交互帮助。试试文字回复“打开智慧空间”吧！</span></p>";
    /**
     * Guide-style welcome with three sections (group chat, video meeting, cloud desktop), each
     * with an asset icon and an in-app scheme link, separated by grey rule lines.
     */
    public static final String WELCOM_IM_ROBOT2 = "<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧助手，请按照指引完成工作吧～</p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img "
            + " src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 创建群聊</p>\n"
            + "<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> 群聊</a>，与小伙伴在不同的讨论组中跟进工作内容或项目。</small></p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img "
            + " src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> 创建视频会议</p>\n"
            + "<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> 视频会议</a> 远程面对面沟通。</small></p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img "
            + " src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> 前往云桌面</p>\n"
            + "<div style=\"font-size: 14px; color: #666666\"><small>前往<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> 云桌面</a> 随时进入远程云桌面办公。</small></div>\n"
            + "<div style=\"font-size: 14px; color: #666666\"><small>请参考<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.example/html/help/zhiyin.html\"> 云桌面登录指引 </a></small></div>";

    /**
     * Welcome variant with one section, linking to the page for creating or joining an enterprise.
     */
    public static final String WELCOM_IM_ROBOT3 = "<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧，加入企业使用完整功能～</p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img "
            + " src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 如何创建</p>\n"
            + "<p style=\"font-size: 14px; color: #666666\"><small><a href=\"xiaohui://schemas.zenmeto.cn/me/joinEnterprise\">点击这里前往 </a>，创建新公司或加入已有企业。</small></p>";

    /**
     * Opens a <ul> and leaves it open; the leading </ul> of NOTICE_PERMISSION_MSG_SUB_END is what
     * closes it, so list items belong between the two.
     */
    public static final String NOTICE_PERMISSION_MSG_SUB_PRE = "您已关闭部分“消息通知”功能，将会影响以下新消息通知:\n" +
            "<ul>";

    /**
     * Complete notice for when all notifications are off, with a fixed four-item list; unlike the
     * SUB pair, it needs nothing inserted.
     */
    public static final String NOTICE_PERMISSION_MSG_ALL = "您已关闭“消息通知”功能，将会影响以下新消息通知:\n" +
            "<ul><li> 接受新消息，语音，视频通话以及待办提醒通知</li>" +
            "<li>视频会议正在开会通知栏提示</li>" +
            "<li>小慧进程保活使用，关闭可能影响小慧运行稳定性</li>" +
            "<li>禁止可能会影响小慧其它一些通知</li>"+
            "</ul>"+
            "<p><img "
            + " src=\"file:///android_asset/icon_recommend.png\"/>"
            + "不错过每条重要消息提醒，记得设置“锁屏通知”为“显示”哦！</p> " +
            "<p><a href=\"xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice\"><span style=\"color:#0099FF;\">点击此处去手机系统设置中开启</span></p>" +
            "<p><span ";

    public static final String NOTICE_PERMISSION_MSG_SUB_END = "</ul>" +
            "<p><img "
            + " src=\"file:///android_asset/icon_recommend.png\"/>"
            + "不错过每条重要消息提醒，记得设置\"锁屏通知\"为\"显示\"哦,可在小慧助手信息页关闭\"应用权限通知\"停止接收次消息</p> " +
            "<p><a href=\"xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice\"><span style=\"color:#0099FF;\">点击此处去手机系统设置中开启</span></p>" +
            "<p><span ";
    /**
     * Plain key strings for flags and counts; each value must be matched exactly as written.
     */
    public static final String DELETE_AFTER_NUM = "deleteAfterNum";
    public static final String IS_ENTERPRISE_MODE = "isEnterpriseMode";
    public static final String IS_XH_ASSISTANT = "isXiaohuiAssistant";
    public static final String IS_YESPMP_ASSISTANT = "isYesPMPAssistant";
    public static final String ALLOW_USER_SPEECH_KEY = "allow_user_baidu_sdk_speech";

}
