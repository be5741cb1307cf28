/*
 * An invite reply that adds only toast to BasePojo's reply fields.
 */
package zenmeto.cn.xiaohui.mvvm.bean.groupchat;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 邀请入群的结果；toast 不为空时只提示它
 */
public class ChatRoomInviteOutputBean extends BasePojo {
    public String toast;
}
