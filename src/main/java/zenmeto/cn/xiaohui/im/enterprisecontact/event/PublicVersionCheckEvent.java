package zenmeto.cn.xiaohui.im.enterprisecontact.event;

/**
 * Posted when the user's public-version status may have changed: the directory checks it again.
 */
public class PublicVersionCheckEvent {
}
