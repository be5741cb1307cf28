/*
 * Five states; declaration order gives INIT ordinal 0 through CLOSE_BY_USER ordinal 4.
 */
package zenmeto.cn.xiaohui.im.smack;

/**
 * SmackClient 的登录状态
 */
public enum SmackLoginStatus {
    INIT,
    LOGINING,
    AUTHENTICATED,
    LOST_CONNECTION,
    CLOSE_BY_USER
}
