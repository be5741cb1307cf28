/*
 * One page of the group-chat list reply; has_next tells whether another page follows.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import java.util.ArrayList;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 一页群聊；flag 为 true 时列表已按群主筛好
 */
public class ChatRoomListBean extends BasePojo {
    public ArrayList<ChatRoomListItemBean> data;
    public boolean has_next;
    public boolean flag;
}
