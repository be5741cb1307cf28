package zenmeto.cn.xiaohui.im.smack;

/**
 * EventBus 事件：XMPP 连接或登录状态有变化
 */
public class XmppStatusEvent {
}
