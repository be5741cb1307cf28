/*
 * A kick reply that adds only toast to BasePojo's reply fields.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 移出群成员的结果；toast 不为空时只提示它
 */
public class ChatRoomKickOutputBean extends BasePojo {
    public String toast;
}
