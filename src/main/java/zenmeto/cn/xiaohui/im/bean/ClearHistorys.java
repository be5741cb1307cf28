package zenmeto.cn.xiaohui.im.bean;

/**
 * EventBus 事件：聊天记录已清空
 */
public class ClearHistorys {
}
