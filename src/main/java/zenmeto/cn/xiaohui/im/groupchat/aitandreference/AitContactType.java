package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

/**
 * 输入框@好友的相关
 */
public interface AitContactType {

    /**
     * 聊天成员
     */
     int AIT_GROUPMEMBER = 1;

    /**
     * 引用精华
     */
     int REFERENCE_ESSENCE = 2;

}
