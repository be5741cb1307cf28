package zenmeto.cn.xiaohui.im.smack;

/**
 * Whether the app has an activity in the foreground (FRONT) or none (BACK).
 */
public enum AppStatus {
    FRONT,
    BACK
}
