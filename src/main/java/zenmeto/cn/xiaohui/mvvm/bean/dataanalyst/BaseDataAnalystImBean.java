/*
 * Base class for IM analytics events. init() stamps the current user name, and three initBaseAttr
 * overloads fill the stanza id, dialogue id and type, content type, subtype and message time. They
 * take these from a stored AbstractIMMessage, an outgoing Smack Message, or a ChatHistory row. The
 * subclasses shown call init() in their constructor, then one overload when built from a message,
 * then hand themselves to a saver. Every subclass reports the event class "im".
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.AbstractMessageReceiver;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.Jid;

public abstract class BaseDataAnalystImBean extends BaseDataAnalystBean {

    public static final String DIALOGUE＿TYPE_IQ = "iq";
    public static final String DIALOGUE＿TYPE_HEADLINE = "headline";
    protected String stanzaId;
    protected String userName;
    protected String dialogueId;
    protected String dialogueType;
    /**
     * Boxed Long, so it stays null until a setter runs; initBaseAttr(Message) leaves it null when
     * the message has no DataExtension.
     */
    protected Long msgTime;
    protected String dataType;
    private static final String EVENT_CLASS = "im";
    /**
     * Fallback dialogue type used by initBaseAttr(Message) when the message type string is blank.
     */
    private static final String DIALOGUE＿TYPE = "other";

    /**
     * Content subtype read from the "type" key of the extend data JSON; it is separate from the
     * int getType() that subclasses override.
     */
    protected String type;
    /**
     * Filled only by initBaseAttr(ChatHistory), from the "call_type" key.
     */
    protected String callType;

    public String getCall_type() {
        return callType;
    }

    public void setCall_type(String callType) {
        this.callType = callType;
    }

    /**
     * 消息id
     * @param stanzaId
     */
    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    /**
     * 当前用户名
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 对话当前用户的id，
     * @param dialogueId
     */
    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    /**
     * 消息时间
     * @param msgTime
     */
    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * 内容类型：文本或图片，或文件，或系统提示，生命通知
     * @param dataType
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDialogueType() {
        return dialogueType;
    }

    /**
     * 会话类型：群聊或单聊
     * @param dialogueType
     */
    public void setDialogueType(String dialogueType) {
        this.dialogueType = dialogueType;
    }

    @Override
    protected void init() {
        super.init();
        // Runs after the parent init, so every IM event carries the user name from the moment it
        // is constructed.
        setUserName(DataAnalystService.getUserName());
    }

    @Override
    protected String initEventClass() {
        return EVENT_CLASS;
    }

    /**
     * The dialogue type, data type and type come from the ChatHistory row looked up by history id,
     * and they stay unset if no row is found. getHistoryId() is unboxed with longValue(), so it
     * must not be null.
     */
    public void initBaseAttr(AbstractIMMessage abstractIMMessage) {
        setStanzaId(abstractIMMessage.getMessageId());
        setDialogueId(abstractIMMessage.getTargetAtDomain());
        ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByHistoryId(abstractIMMessage.getHistoryId().longValue());
        if(chatHistory!=null){
            // Any chat type other than ChatType.user is reported as groupchat.
            if(ChatType.user.equals(chatHistory.getChatType())){
                setDialogueType("chat");
            }else{
                setDialogueType("groupchat");
            }
            // Only non-empty values overwrite the fields, so a missing key keeps any earlier
            // value. This overload reads ExtendData.getType(), while the ChatHistory overload
            // reads getDataType().
            if(!TextUtils.isEmpty(chatHistory.getExtendData())){
                ExtendData extendData = new ExtendData(chatHistory.getExtendData());
                String dataType = extendData.getType();
                String type = extendData.getData().optString("type");
                if (!TextUtils.isEmpty(dataType)) {
                    setDataType(dataType);
                }
                if (!TextUtils.isEmpty(type)) {
                    setType(type);
                }
            }
        }

        // The message time is set whether or not the history row was found.
        setMsgTime(abstractIMMessage.getCreateTime());
    }

    protected void initBaseAttr(Message message) {
        setStanzaId(message.getStanzaId());
        // The string form of the Smack message type; a blank value falls back to the "other"
        // constant.
        String dialogueType = message.getType().toString();
        if(StringUtils.isNotBlank(dialogueType)) {
            setDialogueType(dialogueType);
        } else {
            setDialogueType(DIALOGUE＿TYPE);
        }
        Jid to = message.getTo();
        setDialogueId(to.getLocalpartOrNull() + "@" + to.getDomain().toString());
        // Anything other than a DataExtension is ignored, leaving the data type, type and message
        // time unset.
        ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
        if(extension instanceof  DataExtension){
            DataExtension dataExtension = (DataExtension) extension;
            String xhDataValue = dataExtension.getData();
            if(!TextUtils.isEmpty(xhDataValue)){
                ExtendData extendData = new ExtendData(xhDataValue);
                String dataType = extendData.getType();
                String type = extendData.getData().optString("type");
                if (!TextUtils.isEmpty(dataType)) {
                    setDataType(dataType);
                }
                if (!TextUtils.isEmpty(type)) {
                    setType(type);
                }
            }
            // The message time comes from the extend data inside the same extension.
            setMsgTime(AbstractMessageReceiver.getCreateTime(AbstractMessageReceiver.getExtendData(extension)));
        }
    }

    /**
     * The dialogue id is the sender for incoming rows and an empty string for rows sent by this
     * user. Unlike the other overloads, this one also reads call_type.
     */
    public void initBaseAttr(ChatHistory chatHistory) {
        setStanzaId(chatHistory.getStanzaId());
        setDialogueId(chatHistory.isSendFromMe()?"":chatHistory.getFrom());
        if(chatHistory!=null){
            if(ChatType.user.equals(chatHistory.getChatType())){
                setDialogueType("chat");
            }else{
                setDialogueType("groupchat");
            }
            if(!TextUtils.isEmpty(chatHistory.getExtendData())){

                ExtendData extendData = new ExtendData(chatHistory.getExtendData());
                String dataType = extendData.getDataType();
                if (!TextUtils.isEmpty(dataType)) {
                    setDataType(dataType);
                }
                String type = extendData.getData().optString("type");
                if (!TextUtils.isEmpty(type)) {
                    setType(type);
                }
                String callType = extendData.getData().optString("call_type");
                if (!TextUtils.isEmpty(callType)) {
                    setCall_type(callType);
                }
            }
        }
        // createTime is a Date turned into epoch milliseconds, so it must be non-null.
        setMsgTime(chatHistory.getCreateTime().getTime());

    }



    public void setType(String type) {
        this.type = type;
    }
}
