package zenmeto.cn.xiaohui.im;

/**
 * EventBus 事件：服务器通知黑名单有变化（black_change），需要重新拉取
 */
public class MemberSetToBlackListRefreshEvent {
}
