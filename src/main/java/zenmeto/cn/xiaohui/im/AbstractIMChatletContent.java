/*
 * Holds the content of a chatlet message: its display text, chatlet id and name, and a map of
 * request extras, while the extras JSON is handed on to AbstractIMMessageContent. Every instance
 * reports MessageType.normal.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;
import java.util.Map;

import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.json.JSONObject;

public abstract class AbstractIMChatletContent extends AbstractIMMessageContent{
    private String text;
    /**
     * Protected so that subclasses can read the id directly; the other fields are reachable only
     * through getters.
     */
    protected final String chatletId;
    private final String chatletName;
    private final Map<String, Serializable> reqExtras;

    public AbstractIMChatletContent(String text,JSONObject extras, Map<String, Serializable> reqExtras,String chatletId,String chatletName){
        super(extras);
        this.text = text;
        this.chatletId = chatletId;
        this.chatletName = chatletName;
        this.reqExtras = reqExtras;
    }

    public String getText() {
        return text;
    }

    public MessageType getMessageType(){
        return MessageType.normal;
    }

    public String getChatletId() {
        return chatletId;
    }

    public String getChatletName() {
        return chatletName;
    }

    /**
     * Returns the map passed to the constructor, not a copy.
     */
    public Map<String, Serializable> getReqExtras() {
        return reqExtras;
    }
}
