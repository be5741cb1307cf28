package zenmeto.cn.xiaohui.im.callback;

/**
 * Told when a group manager's control (for example a speaking limit) changes for some members;
 * chatUserIds lists them, comma separated.
 */
public interface GroupControlListener {
    void groupControlTip(String type, String chatUserIds);
}
