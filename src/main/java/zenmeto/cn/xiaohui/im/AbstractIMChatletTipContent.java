/*
 * Mirrors the chatlet content class, but marks its message as a tip: it stores text, chatlet id,
 * chatlet name and request extras, and passes the data JSON to AbstractIMMessageContent.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;
import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public abstract class AbstractIMChatletTipContent extends AbstractIMMessageContent{
    private String text;
    /**
     * Unlike the normal chatlet content, the id here is private, so subclasses must use
     * getChatletId.
     */
    private final String chatletId;
    private final String chatletName;
    private final Map<String, Serializable> reqExtras;

    public AbstractIMChatletTipContent(String text, JSONObject dataJson, Map<String, Serializable> reqExtras, String chatletId, String chatletName){
        super(dataJson);
        this.text = text;
        this.chatletId = chatletId;
        this.chatletName = chatletName;
        this.reqExtras = reqExtras;
    }

    public String getText() {
        return text;
    }

    /**
     * Every instance reports MessageType.tip, whatever its data.
     */
    public MessageType getMessageType(){
        return MessageType.tip;
    }

    public String getChatletId() {
        return chatletId;
    }

    public String getChatletName() {
        return chatletName;
    }

    public Map<String, Serializable> getReqExtras() {
        return reqExtras;
    }
}
