/*
 * Collects the ARouter route strings that modules share, so a page's @Route annotation and every
 * caller that navigates to it read the same value. Because each entry is a const val, its value is
 * inlined into the code that uses it, so a changed path only reaches modules that are rebuilt. By
 * default ARouter takes the first path segment as the route's group, so an entry's group follows
 * its leading segment, not its name or the comment above it.
 */
package com.lanvalor.xhcommonlib.route

/**
 * Description: ARouter页面路由常量类
 */
object RouteConstants {

    /** 首页 */
    const val INDEX_HOME = "/index/home"

    /** 通用WebView页面 */
    const val COMMON_WEBVIEW = "/h5/webview"

    /** 聊天相关界面 */
    const val IM_CONVERSATION = "/im/conversation"
    /**
     * Shares the "im" group with the conversation route above, since both start with "/im/".
     */
    const val IM_GROUP_CHAT = "/im/group_chat"

    /** 创建讨论组 */
    const val IM_CREATE_TOPIC_GROUP = "/im/create_group"
    const val IM_NOTIFICATION = "/im/notification"
    const val IM_NOTIFY_MANAGE = "/im/notify"
    const val IM_CONTACT = "/im/contact"
    const val IM_EMOJI_PACKET_MANGER = "/im/emoji_packet_manger"
    const val IM_VIDEO_PLAY = "/im/video_play"

    /**
     * These two are bare words with no leading slash, so unlike the entries around them they do
     * not have the group/path form.
     */
    const val SPACE_NEW = "spacenew"
    const val SPACE_OLD = "sapce"

    /** 移动云盘 */
    const val CLOUD_SPACE = "/cloud/space"

    /**
     * This is a separate path from the cloud space entry above. The IM_-named meeting route below
     * also falls in the "cloud" group because of its first segment.
     */
    const val NEW_CLOUD_SPACE = "/cloud/new_space"

    /** 创建视频会议 */
    const val IM_CREATE_VIDEO_MEETING = "/cloud/create_meeting"

    /** 添加云盘账号 */
    const val ADD_COULD_ACCOUNT = "/cloud/add"

    /** 关联云盘账号 */
    const val ASSOCIATE_ACCOUNT = "/cloud/associate_account"

    /** 系统消息 */
    const val SYSTEM_MESSAGE = "/cloud/system_message"

    /** 首页 - 待办 */
    const val UPCOMMING = "/im/upcoming"

    /** 数据分析 */
    const val USER_STATISTICS = "/me/statistics"

    /** 首页 - 通知公告 */
    const val NOTICE_BOARD = "/index/notice_board"

    /** 通讯录 */
    const val ADDRESS_LIST = "/im/address_list"

    /** 视频播放 */
    const val COMMON_SCALE_VIDEO_PLAY_PAGE = "/scale/player/video"
    /**
     * Its first segment is "player", so it sits in a different group from the scaled player above,
     * whose first segment is "scale".
     */
    const val COMMON_VIDEO_PLAY_PAGE = "/player/video"

    /**
     * These three paths and the channel manager below all share the "function" group.
     */
    const val FUNCTION_VIDE_AUDIO_CALL_START = "/function/audio_video_call_start"
    const val FUNCTION_EVENT_TRACK = "/function/event_track"
    const val AUDIO_VIDEO_CALL_END = "/function/audio_video_call_end"
    const val NOTIFICATION_CHANNEL_MANAGER = "/function/notification_channel_manager"

    /**
     * The path is three segments deep, but its group is still only "white".
     */
    const val WHITE_LIST_PAGE = "/white/list/page"

    /** 个人中心 begin*/
    //个人中心路由服务
    const val USER_ROUTE_SERVICE = "/service/user"

    //个人中心-设置
    const val USER_SETTING = "/me/setting"

    //个人中心-报工
    const val REPORT = "/me/report"
    const val REPORT_INPUT = "/me/report_input"

    // 考勤
    const val ATTENDANCE = "/me/attendance"

    // 常规设置
    const val SETTING_BACKGROUND_PUSH = "/setting/background_push"
    /**
     * Falls in the "setting" group together with the background push route above.
     */
    const val GUIDE_NEW = "/setting/guide_new"

    //个人中心-帮助中心
    const val HELP_CENTER = "/me/help"

    //个人中心-意见反馈
    const val USER_FEED_BACK = "/me/feedback"

    //个人中心-关于
    const val USER_ABOUT = "/me/about"

    //个人中心-关于(测试环境路由)
    const val USER_ABOUT_TEST = "/me/about2"

    //个人中心-缓存清理
    const val USER_CACHE_CLEAR = "/me/cache_clear"

    // 更新日志
    const val CHANGE_LOG = "/me/change_log"

    // 超值特权
    const val ME_PROMOTION = "xiaohui://schemas.zenmeto.cn/me/promotion"

    //个人name card（原个人基本信息入口）
    const val PERSONAL_CARD = "/profile/personal_card"

    /**
     * Kotlin reports a warning at each use, but the constant keeps its value, so code navigating
     * to it still compiles.
     */
    @Deprecated("个人信息被个人名片替代了")
    const val USER_INFO = "/me/info"

    // 个人扫码助手
    const val USER_PERSONAL_SCAN_HELPER = "/me/scan_guide"

    const val USER_NETWORK = "/me/network"

    /**
     * Lives in the "mail" group despite the USER_ prefix.
     */
    const val USER_MAIL = "/mail/mine"

    // 安全自查
    const val USER_INSPECTION_HOME = "/me/inspection"

    // 钱包 - 支付管理
    const val NDB_PAY_MANAGE = "/me/wallet/pay_manage"
    /**
     * Starts with "/me/", so it is in the "me" group. The charge feedback detail and order
     * handling paths start with "/wallet/" and so form a separate group.
     */
    const val NDB_PASSWORD = "/me/wallet/password"
    const val NDB_PAY_FEEDBACK = "/me/wallet/pay_feedback"

    // 咚咚币充值的反馈页面
    const val NDB_CHARGE_TAB_FEEDBACK = "/me/wallet/tabfeedback"

    // 咚咚币的充值反馈
    const val NDB_CHARGE_FEEDBACK = "/me/wallet/feedback"

    // 咚咚币充值反馈详情
    const val NDB_CHARGE_FEEDBACK_DETAIL = "/wallet/feedback"

    // 开启指纹
    const val NDB_OPEN_FINGER_PRINT = "/me/wallet/open_finger_print"
    const val NDB_VALIDATE_MOBILE = "/me/wallet/validate_mobile"

    //设置 - 通知提醒
    const val SETTING_NOTIFICATION = "/setting/notification"
    const val SETTING_NOTIFICATION_REJECT = "/setting/notification_reject"
    const val SETTING_UNRESGIST_REJECT = "/setting/unresgist_reject"

    //设置 - 修改密码
    const val SETTING_MODIFY_PASSWORD = "/setting/modify_pwd"

    //设置 - 绑定手机号
    const val SETTING_BIND_PHONE = "/setting/bind_phone"

    //设置 - 手机号验证
    const val SETTING_PHONE_VALIDATE = "/setting/phone_validate"

    //设置 - 安全设置
    const val SETTING_ACCOUNT_SECURITY = "/setting/security"

    // 咚咚帮助反馈列表
    const val NDB_CHARGE_FEEDBACK_LIST = "/me/wallet/feedback_list"

    // 积积工具
    const val USER_INTEGRAL_TOOL = "/integral/tool_route"

    // 订单首页
    const val PAY_ORDER_INDEX = "/me/wallet"

    // 订单处理
    const val NDB_Process_Order = "/wallet/handleOrder"

    // 咚咚帮助反馈
    const val NDB_CHARGE_FEEDBACK_HELP = "/me/wallet/feedback_help"

    //为个人中心提供的接口
    const val USER_TAG_SUMMARY_LIST = "/tag/summary_list"

    /** 个人中心 end*/

    /**
     *命令式
     */
    const val COMMAND_EXECUTE = "/command/execute"
    const val COMMAND_SHOW_USER_INFO = "/command/show_user_info"
    const val COMMAND_LOGOUT = "/command/logout"
    const val COMMAND_OPEN_SLIDE_MENU = "/command/open_slide_menu"
    /**
     * Its first segment puts it in the "plugin" group, not the "command" group of the entries
     * above it.
     */
    const val COMMAND_PLUGIN = "/plugin/do"

    /**
     * Of the three send/share routes, only this one is in the "share" group; the other two start
     * with "/im/".
     */
    const val DISPATCHER = "/share/dispatcher"
    const val DISPATCHER_NEW_VERSION = "/im/send_msg"
    const val DISPATCHER_MULTIPLE_MSG = "/im/send_multi_msgs"

    // 扫描二维码页面
    const val SCAN_CODE = "/scan/scancode"

    /**
     * Holds the scheme and host only. Appending "/me/promotion" yields exactly the ME_PROMOTION
     * string above, which is the one entry stored as a full URI.
     */
    const val PREFIX = "xiaohui://schemas.zenmeto.cn"

    // 企业联系人
    const val ENTERPRISE_CONTACT = "/enterprise/contact"
    // 企业皮肤列表
    const val ENTERPRISE_SKIN_LIST = "/me/skinEnterprise"
    /**
     * The user skin list stays in the "me" group, like the enterprise skin list above.
     */
    const val PERSONAL_SKIN_LIST = "/me/skinUser"
    const val ENTERPRISE_SELECT_CONTACT = "/enterprise/select_contact"
    const val ENTERPRISE_SINGLE_SELECT_CONTACT = "/enterprise/single_select_contact"
    const val ENTERPRISE_SEE_SELECT_CONTACT ="/enterprise/see_select_contact"

    /**
     * Both start with "/service/", the same group as the user route service and the catalog
     * lookups further down.
     */
    const val CONTEXT_SERVICE = "/service/context"
    const val APP_JUMP_ROUTE_SERVICE = "/service/appjump"

    const val CACHE_CONTROL_MAIN = "/cache/main"

    const val CLOUD_ACCOUNT = "/cloud/account"

    // 云盘助手
    const val CLOUD_ROUTE_HELP_LIST = "/cloud/helps"

    // 会议纪要
    const val VIDEO_MEETING_SUMMARY = "/meeting/summary"

    /** 通过人员信息获取系统使用频率前n的类型信息*/
    const val CHAM_USED_OFTEN_CATALOG = "/service/catalog_id"

    /** 九宫label */
    const val CHAM_CURRENT_STYLE_PID_CACHE_ROUTE_SERVER = "/service/id_cache"

    /**
     * Both are in the "chameleon" group, along with the stand-alone layout routes below.
     */
    const val CHAMELEON_ALL_CATALOGS = "/chameleon/catalogs"
    const val CHAMELEON_POP_UP = "/chameleon/pop_up"

    // 加入企业 / 新员工审批
    const val GONGFU_JOIN_EMPLOYEE = "/me/joinEnterprise"
    /**
     * In the "me" group, like the join-enterprise route above, despite the GONGFU_ prefix.
     */
    const val GONGFU_EMPLOYEE_APPLY = "/me/approveNewStaff"

    // 九宫格Demo
    const val RESOURCE_SLOT_DEMO = "/demo/result_slot"

    // 公告域冻结页面
    const val NOTICE_DOMAIN_FROZEN_ACTIVITY = "/noticeboard/NoticeDomainFrozenActivity"

    /** 九宫格 */
    // 九宫格独立
    const val STAND_ALONE_CHAMELEON = "/chameleon/layout"
    // 九宫格数据独立
    const val STAND_ALONE_CHAMELEON_WITH_DATA = "/chameleon/layout_data"

    /**
     * Its first segment, "goto_system_setting", makes a group of its own.
     */
    const val NOTICE_MSG_PERMISSION_SETTING = "/goto_system_setting/msg_notice"

    /** 九宫格 end */

    const val FRIEND_REQUEST = "/im/friend_request"

    /**
     * The only route in the "oa" group.
     */
    const val BLUETOOTH_PUNCH_CARD = "/oa/bluetooth_punch_card"
}
