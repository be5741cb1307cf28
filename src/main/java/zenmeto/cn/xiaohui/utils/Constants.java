/*
 * Gathers the app's shared string keys, numeric codes and page addresses into nested static holder
 * classes, so that code on both sides of an exchange names the same constant. Only
 * generateAssositeAccountKey has behaviour: it reads the current user from UserService and, once
 * that user has a token, adds the user's chat server id and IM user name to the given key, which
 * keeps stored data apart per logged-in account. Every other member is a compile-time constant, so
 * the compiler inlines its value into callers and a changed value needs those callers recompiled.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.user.UserService;

public class Constants {

    /**
     * A response code equal to 0 is the success case for any comparison against RESPONSE_OK.
     */
    public static final int RESPONSE_OK = 0;

    /**
     * Most help pages are built by appending a page name to the private CLOUD_BASE prefix, so
     * changing that prefix moves all of them together; BACKGROUND_PUSH_HELP and the center entries
     * hold full addresses of their own and do not follow it.
     */
    public static class URL {
        private static final String CLOUD_BASE = "https://docs.company.example/html/help/";
        public static final String CLOUD_DESK = CLOUD_BASE + "yunzhuom.html"; //云桌面帮助url
        public static final String CLOUD_DESK_GROUP = CLOUD_BASE + "yunzhuomz.html"; //云桌面组帮助url
        public static final String CLOUD_FILE = CLOUD_BASE + "yzmwj.html"; //云座面文件帮助页面Action
        public static final String MEETING_VIDEO = CLOUD_BASE + "sphy.html"; //视频会议帮助页面Action
        public static final String SHARE_VIDEO = CLOUD_BASE + "tpzm.html"; //投屏助手帮助界面
        public static final String VNC_ACCOUNT = CLOUD_BASE + "vnc.html"; //远程桌面帮助页面Action
        public static final String SSH_ACCOUNT = CLOUD_BASE + "ssh.html"; //ssh账户帮助页面Action
        public static final String ACCOUNT_WEBSIT = CLOUD_BASE + "wzzh.html"; //网站账户帮助页面Action
        public static final String CONTROL_LOGIN = CLOUD_BASE + "ygdl.html"; //远程控制被控端登录帮助页面Action
        public static final String INJECT_APP = CLOUD_BASE + "zhiru.html"; //app注入帮助页面Action
        public static final String BACKGROUND_PUSH_HELP = "https://docs.partner.example/html/help/guide/guide.html";
        public static final String SCAN_UPDATE_APP = CLOUD_BASE + "updateTip.html";
        public static final String CENTER_APPROVAL = "https://center.company.example/h5/askOff";
        /**
         * CENTER_HELP and CENTER_HELP_DEBUG carry the same query parameters and differ only in
         * host; callers choose between them.
         */
        public static final String CENTER_HELP = "https://center.partner.example/?need_status=false&hide_progress_bar=true&need_toolbar=false";
        public static final String CENTER_HELP_DEBUG = "https://center.company.example/?need_status=false&hide_progress_bar=true&need_toolbar=false";
        /**
         * Unlike its siblings this is a relative path with no scheme or host, so it must be joined
         * to a base address before it can be loaded.
         */
        public static final String PROMOTION_SMSVERIFICATION = "h5/promotion/SMSVerification.html";//短信验证
    }

    public static class CODE {
        /**
         * None of the other codes in this class are derived from BASE; it stands as a separate
         * value.
         */
        public static final int BASE = 10000;
        /**
         * The scan request and result codes are the adjacent values 100 and 101.
         */
        public static final int DESKTOP_SCAN_REQ = 100;
        public static final int DESKTOP_SCAN_RES = 101;

        public static final int ASSOCIATE_ACCOUNT_SUCCESS = 0;
        public static final int ASSOCIATE_ACCOUNT_FAIL = -111;
        /**
         * ACCOUNT_QUIT and ASSOCIATE_IN_BLACKLIST both equal 116, so a received 116 matches both
         * names; the two cannot be told apart by value, and they cannot both appear as case labels
         * in one switch.
         */
        public static final int ACCOUNT_QUIT = 116;
        public static final int ASSOCIATE_IN_BLACKLIST = 116;
    }

    /**
     * Keys are plain strings matched exactly and with case, so code that writes a value and code
     * that reads it must both use the same constant rather than a copied literal.
     */
    public static class KEY {

        public static final String SUBJECT_ID = "subject_id";
        public static final String ORDER_AMOUNT = "order_amount";
        public static final String ORDER_ID = "order_id";
        public static final String TRANSFER_DATA = "transfer_data";
        public static final String NDB_PAY = "ndb_pay";
        /**
         * This is an int limit, not a key: the NDB description input is allowed at most 200.
         */
        public static final int NDB_DESC_MAX_INPUT_LENGTH = 200;
        public static final String GET_USER_ONLINE = "http://zenmeto.cn/getOnline";
        public static final String KEY_SHOW_NO_LIMIT = "KEY_SHOW_NO_LIMIT";
        public static final String DEFAULT_SELECT = "default_select";
        public static final String CURRENT_USERNAME = "current_username";
        public final static String COUNT = "count";
        public final static String CONVERSATIONS = "conversations";
        public final static String SEND = "send";
        public final static String ALL = "all";
        public final static String LATEST = "latest";
        public final static String PARAM = "param";
        public final static String UUID = "uuid";
        public final static String GROUP = "group";
        public final static String CONTACT = "contact";
        public final static String TYPE = "type";
        public final static String FROM = "from";
        public static final String FROM_OUT_BROWSER = "from_out_browser";
        public static final String NICK_NAME = "nick_name";
        public final static String GROUPNICKNAME = "groupNickName";
        public final static String HEAD = "head";
        /**
         * The stored string "selectedImList" differs from the constant's name, and the paired key
         * below stores "filterList"; a lookup by raw string must use these values.
         */
        public final static String KEY_SELECT_UNCHECKBOX = "selectedImList";
        public final static String KEY_UNSELECT_UNCHECKBOX = "filterList";//不能操作的checkbox
        public static final String KEY_IM_USERNAME = "KEY_IM_USERNAME";
        public static final String KEY_TOKEN = "KEY_TOKEN";
        public static final String KEY_CHAT_SERVERID = "KEY_CHAT_SERVERID";
        public static final String KEY_ADMIN_TRANSFER = "KEY_ADMIN_TRANSFER";
        public static final String KEY_ADMIN_TRANSFER_RESULT = "KEY_ADMIN_TRANSFER_RESULT";
        /**
         * 公告板 跨屏广播的接受节点
         */
        public static final String KEY_ACROSS_DOMAIN_CHAT_SERVER_INFO = "key_serializable_across_domain";
        public static final String KEY_ACROSS_DOMAIN_BASE_URL = "key_string_across_domain_base_url";
        public static final String KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME = "KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME";
        public static final String KEY_ACROSS_DOMAIN_CHAT_ROOM_ID = "KEY_ACROSS_DOMAIN_CHAT_ROOM_ID";
        public static final String KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME = "KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME";
        public static final String KEY_OF_USER_TAG = "KEY_OF_USER_TAG";
        public static final String KEY_OF_IM_USER_NAME = "KEY_OF_IM_USER_NAME";
        public static final String KEY_OF_USER_TRUE_NAME = "KEY_OF_USER_TRUE_NAME";
        public static final String KEY_SELECT_UNCHECKBOX_GROUP = "selectedImList_group";
        public static final String KEY_UNSELECT_UNCHECKBOX_GROUP = "key_unselect_uncheckbox_group";
        /**
         * 所有视频会议默认选中的人
         */
        public static final String KEY_VIDEO_MEETING_DEFAULT_SELECT_USER = "key_video_meeting_default_select_user";
        /**
         * 所有视频会议默认选中的组
         */
        public static final String KEY_VIDEO_MEETING_DEFAULT_SELECT_GROUP = "key_video_meeting_default_select_group";
        /**
         * 键盘输入语音 回调key
         */
        public static final String KEY_VOICE = "key_voice";
        /**
         * 键盘输入视频 回调key
         */
        public static final String KEY_VIDEO = "key_video";
        public static final String KEY_MATERIAL_ID = "key_material_id";
        public static final String KEY_TYPE = "key_type";

        public static final String KEY_SELF = "KEY_SELF";
        public static final String KEY_POS = "KEY_POS";
        public static final String INFO = "info";
        /**
         * KEY_AUTHOR holds the same value "key_video" as KEY_VIDEO, so both names address one
         * entry and a value stored under one is read back through the other.
         */
        public final static String KEY_AUTHOR = "key_video";
        public final static String KEY_DATA_ANALYST = "data_analyst";
        public static final String KEY_LOCATION = "location";
        public static final String KEY_YESPMP_ASSISTANT_USERNAME = "YesPMPAssistantIdentity";
        /**
         * 用于确定是否创建视频会议
         */
        public static final String KEY_BOOLEAN_CREATE_VIDEO_MEETING = "key_boolean_create_video_meeting";

        /**
         * 用于确定是否创建带视频会议消息的视频会议
         */
        public static final String KEY_BOOLEAN_SEND_VIDEO_MEETING = "key_boolean_send_video_meeting";
        /**
         * 用于确定是否为合并转发消息
         */
        public static final String KEY_BOOLEAN_MULTI_FORWARD_MSG = "key_boolean_multi_forward_msg";
        public static final String ID = "id";
        public static final String USERNAME = "username";
        public static final String TOKEN = "token";
        public static final String PID = "pid";
    }

    /**
     * TYPE is the key and CHAT_LIST through CHAT_CLOUD_SPACE are its values, numbered 1 to 7 with
     * no gaps; existing values keep their meaning only if new guides take unused numbers.
     */
    public static class GUIDE {
        public static final String TYPE = "type";
        public static final int CHAT_LIST = 1;
        public static final int CHAT_DETAIL = 2;
        public static final int CHAT_CLOUD_DESK_LIST = 3;
        public static final int CHAT_CLOUD_DESK_DETAIL = 4;
        public static final int CHAT_CLOUD_MEETING_HOST = 5;
        public static final int CHAT_CLOUD_MEETING_DETAIL = 6;
        public static final int CHAT_CLOUD_SPACE = 7;
        /**
         * GUIDE.SPACE_NEW and DAO.SPACE_NEW hold the same string, so they are equal in comparisons
         * even though they sit in different classes.
         */
        public static final String SPACE_NEW = "space.company.example";
    }

    public static class DAO {
        public static final String SPACE_NEW = "space.company.example";
        public static final String NOTICE_BOARD = "notice_board";
    }

    public static class MessageForward {
        //1,合并转发
        public static final String DATA_LIST = "list";
        /**
         * The request codes 256, 257 and 258 are distinct, so results for group selection, contact
         * selection and multi-forward can be told apart in one result handler.
         */
        public static final int REQUEST_SEND_MUTI_FOWARD = 258;

        //2,单转发
        public static final int REQUEST_SELECT_GROUP = 256;
        public static final int REQUEST_SELECT_CONTACT = 257;
        public static final String DATA_DISPLAY_NAME = "displayName";
        public static final String DATA_CLOUD_ACCOUNT_ID = "cloudAccountId";
        //转发默认项
        public static final String DATA_CLOUD_ACCOUNT_TYPE = "cloudAccountType";
        public static final String DATA_SHARE_FILEPATH = "share_filepath";
        public static final String DATA_SCREENSHOT_FILEPATH = "screenshot_filepath";
        public static final String DATA_PERMISSION = "permissonStr";
        public static final String DATA_IS_FROM_FORWARDING = "isFromForwarding";
        public static final String DATA_IS_FROM_FORWARDING_AND_UP_LOAD = "isFromForwardingAndUpLoad";
        public static final String DATA_IS_FORWARD_FILE = "isForwardFile";
        // 表情转发
        public static final String DATA_IS_FROM_FORWARDING_STICKER = "isFromForwarding_sticker";
        public static final String DATA_REMARK = "remark";
        public static final String DATA_SECONDS = "seconds";
        public static final String DATA_IS_SHARED = "isShareCloudAccount";
        public static final String DATA_IS_ALLOW_SHARE = "allowShare";
        // 视频会议
        public static final String DATA_VIDEO_MEETING_MESSAGE = "DATA_VIDEO_MEETING_MESSAGE";

        /**
         * The stored key for the subject is "topic", not a name derived from the constant.
         */
        public static final String DATA_VIDEOMEETING_ID = "meetingId";
        public static final String DATA_VIDEOMEETING_SUBJECT = "topic";
        public static final String DATA_VIDEOMEETING_START = "videoMettingStart";
        public static final String DATA_VIDEOMEETING_END = "videoMettingEnd";

        // url
        public static final String DATA_URL_MESSAGE = "DATA_URL_MESSAGE";

        // 聊天记录
        public static final String DATA_CHAT_HISTORY = "chatHistory";

        //个人名片
        public static final String DATA_PERSONAL_CARD_MESSAGE = "DATA_PERSONAL_CARD_MESSAGE";

        // 待办
        public static final String DATA_BACKLOG = "backlog";

        // 普通消息
        public static final String DATA_COMMON_MESSAGE = "DATA_COMMON_MESSAGE";

        // 文件
        public static final String DATA_FILE_MESSAGE = "DATA_FILE_MESSAGE";

        // 文件链接
        public static final String DATA_FILE_LINK_MESSAGE = "DATA_FILE_LINK_MESSAGE";

        // 外链文件
        public static final String DATA_FILE_OUTER_MESSAGE = "DATA_FILE_OUTER_MESSAGE";

        // 图片
        public static final String DATA_IMAGE_MESSAGE = "DATA_IMAGE_MESSAGE";

        // 图片上传
        public static final String DATA_IMAGE_UPLOAD_MESSAGE = "DATA_IMAGE_UPLOAD_MESSAGE";

        // 云桌面
        public static final String DATA_CLOUD_MESSAGE = "DATA_CLOUD_MESSAGE";

        // 整合到待办
        public static final String DATA_BACKLOG_MESSAGE = "DATA_BACKLOG_MESSAGE";

        // 待办Task
        public static final String DATA_BACKLOG_TASK = "upTaskBean";
        //聊天描述
        public static final String DATA_CHAT_NEW_IMAGE = "chatNewImage";
    }

    /**
     * 获取关联账号的存储文件夹的KEY
     */
    public static String generateAssositeAccountKey(String key) {
        // Without a token the key is returned unchanged, so a logged-out user shares that key.
        // getCurrentUser is dereferenced without a null check, so it has to return a user object
        // even then.
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken())) {
            return key;
        } else {
            // For key "files", chat server id "s1" and IM user "u9" the result is "filess1u9". The
            // parts are joined with no separator, and a null part is appended as the text "null"
            // by StringBuilder.
            StringBuilder sb = new StringBuilder().append(key);
            sb.append(UserService.getInstance().getCurrentUser().getChatServerId());
            sb.append(UserService.getInstance().getCurrentUser().getImUser());
            return sb.toString();
        }
    }

    //------------------------EventBus--------------------------
    // 消息接受者EventBus 根据这个eventbus去获取正确的接受方法
    public static final String EVENT_NDB_MONEY = "EVENT_NDB_MONEY";
    /**
     * 雷电宝协议地址
     */
    public static final String URL_NDB_AGREEMNT = "https://center.company.example/h5/agreement/leiDianBao.html";
}
