/*
 * Two constants: declaration order gives LOCAL ordinal 0 and REMOTE ordinal 1.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * 消息只存本地（LOCAL），还是也发给服务器（REMOTE）
 */
public enum SendType {
    LOCAL,
    REMOTE
}
