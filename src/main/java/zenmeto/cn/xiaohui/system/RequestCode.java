/*
 * Integer request codes handed to activity launches that expect a result, so the handler of the
 * returned result can match it to the screen or action that asked for it. Every constant here has
 * a different value, which keeps those matches unambiguous. A new code must avoid every value
 * already listed, including the gaps between groups such as 24 and 111.
 */
package zenmeto.cn.xiaohui.system;

public class RequestCode {
    public static final int ONLY_TAKE_PICTURE = 312;
    public static final int ON_TOP_OF_OTHERS_ACTIVITIES_REQUEST_CODE = 117;//需要显示在其他activity之上的activity请求code
    public static final int CHATLET_RETURNACTION_DATA = 8;//代办机器人回传code
    public static final int SELECT_GROUP_MEMBERS = 10;//选择群成员code
    public static final int SHARE_VIDEOMEETING = 11;//分享会议码
    public static final int CHOOSE_CLOUDACCOUNT = 21;//选择云盘账户码
    public static final int CHOOSE_CLOUDACCOUNT_LOGINSUCCESS = 6;//云盘添加账户成功后回传码
    public static final int SEND_SHARE_CLOUDACCOUNT_MSG = 5;//分享云盘
    public static final int LOGIN_H5_XIAO_HUI = 9;//登录h5小惠请求code
    public static final int SEND_SIMPLE_CHATLET_BUBBLE = 7;//发送静态代办卡片code
    public static final int FORWARD_MESSAGE = 3;//转发消息请求code
    public static final int CHOOSE_PICTURE = 1;//选择图片code
    public static final int CHOOSE_FILE = 2;//选择文件code
    public static final int ASSOCIATE_RECOMMEND_DOMAIN = 14;
    public static final int REQUEST_REFERENCEESSENCE = 17;//引用精华code
    public static final int SEARCH_RECOMMEND = 12;
    /**
     * Request and result codes arrive as separate parameters of onActivityResult, so GROUP_INFO
     * sharing 111 with a result code does not clash.
     */
    public static final int GROUP_INFO = 111;
    public static final int EMBEDMENT_SETTING = 22;//嵌入设置界面
    public static final int TAKE_CAMERA = 23;//相机
    public static final int FORWARD_MESSAGE_AND_UP_LOAD = 24;
    public static final int LOGIN_RECOMMEND_DOMAIN = 13;
    public static final int SEND_SHARE_DESKTOP_LIVE = 4;
    public static final int SHARE_DESKTOP_LIVE = 114;
    public static final int REQUEST_MEMBER_AIT = 115;
    public static final int FILECHOOSER_REQUEST_CODE = 116;
    public static final int CREATE_VIDEOMEETING = 308;
    public static final int FORWARD_URLMESSAGE = 291;//转发urlMessage请求Code
    public static final int H5_CHOOSE_FILE = 292;//H5选择文件code
    public static final int FOWARD_BACKLOG = 293;//转发待办
    public static final int CHOOSE_FIREPIC = 294;//选择聚焦图片
    public static final int PLAY_VIDEO = 295;//播放视频

    public static final int FOWARD_BACKLOG_TASK = 307;//转发任务group

    public static final int NDB_SELECT_BILL = 313;//金融创建

    public static final int TASK_ALLOCATE_PEOPLE = 296;//任务分配人员
    /**
     * TASK_STOP_TIME and TASK_NOTIFY_TIME carry the same label but have different values, 297 and
     * 304, so their results stay separate.
     */
    public static final int TASK_STOP_TIME = 297;//节点策略
    public static final int TASK_NOTIFY_TIME = 304;//节点策略

    public static final int TASK_SEE_PEOPLE = 306;
    public static final int TASK_CHAOSONG_PEOPLE = 305;//任务抄送人员

    public static final int SELECT_CHATLET_MODEL_USER_DEFINE = 310;//代办机器人选择用户自定义模板
    public static final int CHOOSE_CODEDIGGER_LOGINSUCCESS = 311;//CodeDigger空间授权成功

    public static final int SELECT_IM_CONTACTS = 309;//选择IM群或联系人

    /**
     * CREATE_GROUP and CREATE_SINGLE_GROUP are adjacent values, 321 and 322, so a result handler
     * tells the two group-creation flows apart by value alone.
     */
    public static final int CREATE_GROUP = 321;//创建群聊（多人选人）
    public static final int CREATE_SINGLE_GROUP = 322;//创建IM会话直接返回，不开启群会话页面（用于重新绑定会话使用）

    public static final int EMPTY_ACTION = 320;//空Action

    public static final int REQUEST_SELECT_USER_CODE = 323;
    public static final int REQUEST_OPEN_ALONE_CONTACT_NEED_CLOSE = 324;

    public static final int SEND_WITH_CALLBACK= 118;//转发或分享消息，有回调值

}
