/*
 * Central table of route path strings, each a slash-separated group and name, so callers can refer
 * to destinations by path string instead of by class. Every value is a public static final String
 * literal, so Java inlines it into each class that reads it at compile time, and a changed value
 * reaches callers only once they are recompiled. Paths are grouped by their first segment, such as
 * im, noticeboard, cloud, main, enterprise and feedback; one entry ends in Impl rather than
 * Activity. No two values in the table are equal.
 */
package zenmeto.com.xhbizlib.router;

public class RoutePathUtils {
    /**
     * The index group holds only this entry; other top-level screens such as login and loading sit
     * under /main.
     */
    public static final String MAIN_ACTIVITY = "/index/home";//主页面
    public static final String COMMON_WEB_PAGE_ACTIVITY = "/h5/webview";    //H5页面
    public static final String LOGIN_ACTIVITY = "/main/login";//登录页面
    public static final String IM_CONTACTS_ACTIVITY = "/im/contact";//常用联系人
    public static final String MESSAGE_LIST_ACTIVITY = "/cloud/system_message";//消息列表
    public static final String ASSOCIATE_ACCOUNT_ACTIVITY = "/cloud/associate_account";    //账号选择关联页
    /**
     * Path is /cloud/add, the same group as the associate-account page above, while the similar
     * ADD_ASSOCIATE_ACTIVITY further down uses /main.
     */
    public static final String ADD_COULD_ACCOUNT_ACTIVITY = "/cloud/add";                   //添加关联账号
    /**
     * From here the last segment is often a class-style name, while earlier entries use short
     * lowercase names; both styles appear, so no naming rule can be assumed for a new path.
     */
    public static final String NOTICE_MESSAGE_ACTIVITY = "/noticeboard/CommentActivity";    //公告通知消息页面
    public static final String SET_NEW_GROUP_ADMIN_ACTIVITY = "/im/SetNewGroupAdminActivity";//设置新的群管理
    public static final String CHAT_GROUP_ACTIVITY = "/im/ChatGroupActivity";//创建群
    /**
     * Three-segment path: the im group nests a groupchat level, as do the next entry and
     * GROUP_QR_CODE_ACTIVITY.
     */
    public static final String APPLY_JOIN_GROUP_ACTIVITY = "/im/groupchat/ApplyJoinGroupActivity";//申请加群模块
    public static final String IN_GROUP_APPLY_LIST_ACTIVITY = "/im/groupchat/InGroupApplyListActivity";//群聊消息列表模块
    public static final String CREATE_VIDEO_MEETING_ACTIVITY = "/cloud/create_meeting";//创建视频会议
    public static final String PURCHASE_ACTIVITY = "/shop/PurchaseActivity";//新的购买界面
    public static final String ADD_ASSOCIATE_ACTIVITY = "/main/AddAssociateActivity";//添加关联账户页面
    public static final String SPECIFIC_DOMAIN_ASSOCIATE_ACTIVITY = "/main/SpecificDomainAssociateActivity";//登录校园页面
    public static final String SPECIFIC_DOMAIN_LOGIN_ACTIVITY = "/main/SpecificDomainLoginActivity";//登录成功游客页面
    public static final String ENTERPRISE_CONTACT_ACTIVITY = "/enterprise/contact";//单位通讯录页面
    public static final String LOADING_ACTIVITY = "/main/enter";//加载页面
    /**
     * CONVERSATION_ACTIVITY, COUPLE_CHAT_ACTIVITY and CONSULTER_CHAT_ACTIVITY are separate routes
     * in the im group, each with its own path.
     */
    public static final String CONVERSATION_ACTIVITY = "/im/conversation";//会话页面
    public static final String USER_INFO_ACTIVITY = "/me/info";//个人信息页面
    public static final String GROUP_QR_CODE_ACTIVITY = "/im/groupchat/GroupQrCodeActivity";//群聊二维码页面
    public static final String EMBED_APP_ACTIVITY = "/im/embed";//聊天群插件页面
    public static final String SHOP_WEBVIEW_ACTIVITY = "/shop/ShopWebviewActivity";//购物H5页面
    public static final String NOTICE_DETAIL_ACTIVITY = "/noticeboard/NoticeDetailActivity";//公告详情页面
    public static final String NOTICE_FILE_PREVIEW_ACTIVITY = "/noticeboard/NoticeFilePreviewActivity";//公告文件预览页面
    public static final String NOTICE_USER_PERSONAL_LIST_ACTIVITY = "/noticeboard/UserPersonalNoticeListActivity";//公告用户自己的列表页
    public static final String NOTICE_SEARCH_ACTIVITY = "/noticeboard/NoticeSearchActivity";//公告检索界面
    public static final String NOTICE_BOARD_PUBLISH_ACTIVITY = "/noticeboard/NoticeBoardPublishActivity";//公告界面
    public static final String ENTERPRISE_SELECT_CONTACT_ACTIVITY = "/enterprise/select_contact";//单位通讯录多选页面
    public static final String SEARCH_RECOMMEND_ACTIVITY = "/main/searchRecommendActivity";//推荐页年级班群页面
    public static final String SHARE_CONVERSATION_LIST_ACTIVITY = "/share/dispatcher";//分享会话列表页面
    /**
     * Named for registration but routed as /main/public_login, so the path cannot be guessed from
     * the constant name.
     */
    public static final String PUBLIC_REGISTER_ACTIVITY = "/main/public_login";//公众注册
    public static final String COUPLE_CHAT_ACTIVITY = "/im/CoupleChatActivity";//双人聊天
    /**
     * The two upcoming routes live in different groups: this one under /upcoming, the list under
     * /im/upcoming.
     */
    public static final String UPCOMING_SETTING_ACTIVITY = "/upcoming/UpcomingSettingActivity";//待办设置
    public static final String UPCOMING_ACTIVITY = "/im/upcoming";//代办列表
    public static final String FILE_PICKER_ACTIVITY = "/fliepicker/FilePickerActivity";//文件选择器
    /**
     * /cloudaccount is a separate group from /cloud; this entry and PURCHSE_WEB_ACTIVITY use it.
     */
    public static final String ONE_CLOUD_WEB_ACTIVITY = "/cloudaccount/ZenmeToWebActivity";//一所云的H5
    /**
     * The nfjg group holds both this file preview and NFJG_ACTIVITY, apart from
     * NOTICE_FILE_PREVIEW_ACTIVITY in noticeboard.
     */
    public static final String COMMON_FILE_PREVIEW_ACTIVITY = "/nfjg/CommonFilePreviewActivity";//文件预览
    public static final String NFJG_ACTIVITY = "/nfjg/NfjgActivity";//App 页面
    public static final String CONSULTER_CHAT_ACTIVITY = "/im/ConsulterChatActivity";//咨询者聊天页面
    public static final String CHOOSE_USER_LOOK_ACTIVITY = "/noticeboard/ChooseUserLookActivity";//公告用户选择
    public static final String PURCHSE_WEB_ACTIVITY = "/cloudaccount/PurchseWebActivity";//购买网络硬盘的h5界面
    public static final String NOTICE_VISIBLE_LIST_ACTIVITY = "/noticeboard/NoticeVisibleListActivity";//接收公告范围列表
    /**外部调用过滤报名*/
    public static final String OUTER_FILTER_ACITVITY="/main/outer";
    /**
     * A separate route from CHAT_GROUP_ACTIVITY even though both sit under /im.
     */
    public static final String CREATE_TOPIC_GROUP_ACTIVITY="/im/create_group";
    public static final String VIDEO_MEETING_STARTER_DETAIL_ACTIVITY = "/meeting/VideoMeetingStarterDetailActivtiy";//发起会会议详情
    public static final String VIDEO_MEETING_BE_INVITE_DETAIL_ACTIVITY = "/meeting/VideoMeetingBeInViteDetailActivity";//受邀会议详情
    public static final String CONSULTER_SERVICE_CONVERSATION_ACTIVITY="/im/ConsulterServiceConversationActivity";
    public static final String SET_SERVANT_ON_DUTY_ACTIVITY = "/im/SetServantOnDutyActivity";//订阅号下设置值班群主界面
    /**遥感新型*/
    public static final String REMOTE_SENSING_LANDING_DATA_SOURCE_IMPL="/app_kt_repository_api/RemoteSensingLandingDataSourceImpl";
    /**用户反馈列表*/
    public static final String USER_FEEDBACK_LIST_ACTIVITY="/feedback/list";
    /**添加用户反馈*/
    public static final String USER_FEEDBACK_ADD_ACTIVITY="/feedback/add";
    /**反馈分类选择*/
    public static final String USER_FEEDBACK_CATEGORY_ACTIVITY="/feedback/category";
    /**反馈详情*/
    public static final String USER_FEEDBACK_DETAIL_ACTIVITY="/feedback/detail";
    /**选择联系人 业务部*/
    public static final String ENTERPRISE_SINGLE_SELECT_CONTACT_ACTIVITY="/enterprise/single_select_contact";
    /** 支持删除的选择联系人界面  */
    public static final String ENTERPRISE_SEE_SELECT_CONTACT_ACTIVITY="/enterprise/see_select_contact";
}
