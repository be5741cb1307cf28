package zenmeto.cn.xiaohui.im;

/**
 * EventBus 事件：自己把对方加入或移出了黑名单，单聊界面据此刷新
 */
public class MemberSetToBlackListCoupleEvent {
}
