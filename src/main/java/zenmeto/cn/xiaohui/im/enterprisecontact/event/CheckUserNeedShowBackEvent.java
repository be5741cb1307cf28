package zenmeto.cn.xiaohui.im.enterprisecontact.event;

/**
 * Posted on every department click: the directory decides again whether its back button shows.
 */
public class CheckUserNeedShowBackEvent {
}
