/*
 * Integer codes for the kinds of push message, each value distinct from the others. The values are
 * neither contiguous nor declared in numeric order, so a new code has to be checked against every
 * listed value.
 */
package zenmeto.cn.xiaohui.utils;

public class PushReceiverConstant {
    public static final int POWER_ONE_TEMPERATURE = 1;      //1温湿度推送
    public static final int POWER_ONE_NOISE = 2;        //2噪音推送
    public static final int IM_INVITE = 3;      //聊天音视频呼叫
    public static final int IM_ACCEPT = 4;      //聊天音视频接收
    public static final int IM_REJECT = 5;      //音视频拒绝
    public static final int NEED_UPGRADE = 9;       // 9需要升级
    public static final int COUPLE_CHAT_OFFLINE_MESSAGE = 10;       // 单聊 offline
    public static final int GROUP_CHAT_OFFLINE_MESSAGE = 11;       // 群 offline
    public static final int AUDIO_CALLING_REQUEST = 23;       // 音视频通话申请 audio
    public static final int VIDEO_CALLING_REQUEST = 24;       // 音视频通话申请 video
    public static final int BACKLOG_TASK_NOTIFY = 21;
    public static final int IN_GROUP_APPLY = 20;    //加入群请求推送
    public static final int ASSOCIATE_BACKLOG_TAKS_NOTIFY = 22;   //新待办：转交(我帮办)
    public static final int BACKLOG_MESSAGE = 18;       // 新待办
    public static final int ASSOCIATE_ACCOUNT_BACKLOG_MESSAGE = 19;       // 帮办代办
    /**
     * Still compiles for existing references, but with a deprecation warning.
     */
    @Deprecated
    public static final int ASSOCIATE_ACCOUNT_MESSAGE = 16;       // 跳登录帮办界面
    public static final int HOT_NEW_PUSH = 26;       // 热门新闻

    public static final int NOTICEBOARD_NEW_NOTICE = 30;       //新的公告:跳转到对应公告
    public static final int NOTICEBOARD_MAIN_PAGE = 31;       //  跳转公告首页

    public static final int YESPMP_ASSISTANT_OFFLINE_MESSAGE = 34;       //  智能助手

}
