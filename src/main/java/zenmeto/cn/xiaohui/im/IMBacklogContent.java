package zenmeto.cn.xiaohui.im;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

/**
 * Shared to-do ("backlog") message. The body is the plain text shown where the row cannot be drawn;
 * the to-do itself (id, fromId, title, imgUrl) is read from the extend data by BacklogMsgViewHolder.
 */
public class IMBacklogContent extends IMTextContent {

    public IMBacklogContent(String txt, MessageType messageType, JSONObject extJson) {
        super(txt, messageType, extJson, "backlog");
    }

    @Override
    public String getMsgType() {
        return "backlog";
    }
}
