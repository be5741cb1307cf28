package zenmeto.cn.xiaohui.im.groupchat;

/**
 * Told that the group nickname request of GroupChatService.getNickName succeeded.
 */
public interface SelectRickNameListener {
    void success();
}
