/*
 * Sends and reads one-to-one chat messages for one target user, whose address is fixed in the
 * constructor, and handles the signalling around audio and video calls. Call invites go through
 * sendCalling, which stores a send history and sends straight through SmackClient. Busy and reject
 * replies go through saveAndSendCalling, which picks a group or a single-chat message from the
 * local contact and room data, then through saveAndSendMsg, which uses the host flag of
 * AudioVideoCallContext's current CallExtra to decide which side the call history shows as sender.
 * sendCancelCall does the same and also posts a locally built message on the event bus. Read and
 * unread receipts all go through the public sendMsgReadOrNot and are only sent, never stored.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.AbstractNormalXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.AbstractTimeoutAsFailedMessageListener;
import zenmeto.cn.xiaohui.im.smack.BaseExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.BaseXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMsgReceiver;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.SendType;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONObject;

/**
 * 负责聊天消息发送
 */
public class CoupleMessageService extends AbstractIMMessageService {
    private static final String TAG = "CoupleMessageService";

    /**
     * The current chat server id is read once, here, turned into a string and passed to the parent
     * with the target address, so this instance keeps the server id it was built with.
     */
    public CoupleMessageService(String targetUserAtDomain) {
        super(targetUserAtDomain, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
    }
    /**
     * Returns the inherited target address; the history queries below read it through this method
     * rather than through the field.
     */
    @Override
    public String getTargetAtDomain(){
        return targetAtDomain;
    }

    /**
     * Marks every parent operation done through this service as a single chat.
     */
    @Override
    public ChatType getChatType() {
        return ChatType.user;
    }


    /**
     * 发送共享账号
     *
     * @return 发送的消息
     */
    public AbstractIMMessage sendShareCloundAccountMsg(String uuid, String accountId, String desktopName, int desktopType, Long validUtil, String remark, int multiChat, MessageResultListener messageResultListener) {
        // Passes every argument unchanged to the inherited sendCloudAccountMsg and returns the
        // message it gives back.
        return sendCloudAccountMsg(  uuid,accountId,desktopName,desktopType,validUtil,remark,multiChat,messageResultListener) ;
    }



    /**
     * The target address comes from the caller, not from this instance's targetAtDomain; the two
     * parent parameters after the message are passed as null and the chat type is fixed to user.
     */
    public void withdrawMessage(AbstractIMMessage withdrawImMessage, String targetUserAtDomain, MessageResultListener messageResultListener) {
        super.withdrawMessage(withdrawImMessage, null, null, targetUserAtDomain, messageResultListener, ChatType.user);
    }

    /**
     * Wraps the single message in a one-element list so it takes the same parent path as the list
     * overload below.
     */
    public void syncDeleteMessage(AbstractIMMessage withdrawImMessage, String targetUserAtDomain, MessagesResultListener messageResultListener) {
        List<AbstractIMMessage> messageList = new ArrayList<>();
        messageList.add(withdrawImMessage);
        super.syncDeleteMessage(messageList, null, null, targetUserAtDomain, messageResultListener, ChatType.user);
    }

    /**
     * List form; it passes the caller's list and target straight to the parent with the same null
     * slots and the user chat type.
     */
    public void syncDeleteMessage(List<AbstractIMMessage> withdrawImMessage, String targetUserAtDomain, MessagesResultListener messageResultListener) {
        super.syncDeleteMessage(withdrawImMessage, null, null, targetUserAtDomain, messageResultListener, ChatType.user);
    }


    /**
     * 发送名片
     */
    public void sendPersonalCardMsg(String imUserName, String cardId, String cardName, String companyName, String cardImageUrl, int multiChat, MessageResultListener messageListener) {
        // Adds the inherited companyId in front of the caller's card fields; everything else is
        // passed through unchanged.
        sendPersonalCardMsgInSuper(companyId, imUserName, cardId, cardName, companyName, cardImageUrl, multiChat, messageListener);
    }

    /**
     * 获取图片消息
     */
    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer offset, Integer limit){
        // Pages through image-bearing history rows for the current IM user and this target, by
        // offset and limit, and converts each row with transform in the order the DAO returns
        // them; an empty page gives an empty list. Unlike getMessagesFromNewest, rows are neither
        // filtered by chat type nor backfilled.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        List<ChatHistory> list = imChatDataDao.getChatHistoriesWithImage(userName, targetAtDomain, offset, limit);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * 获取视频消息
     */
    @Override
    public List<AbstractIMMessage> getVideoMessagesFromNewest(Integer offset, Integer limit){
        // Same paging and conversion as the image query, but over the DAO's video history rows.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        List<ChatHistory> list = imChatDataDao.getChatHistoriesWithVideo(userName, targetAtDomain, offset, limit);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * 获取名片消息
     */
    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer offset, Integer limit) {
        // Same paging and conversion again, over the DAO's card-message history rows.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        List<ChatHistory> list = imChatDataDao.getChatHistoriesWithCard(userName, targetAtDomain, offset, limit);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * General history page for this conversation; unlike the typed queries it drops group rows and
     * stores missing message types back to the database.
     */
    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        // Stays null for an ordinary target; only when the target is the robot address is the
        // current user's address passed to getChatHistories as the extra argument.
        String refUserNameAtDomain = null;//关联用户的atDomain
        if(targetAtDomain.equals(getRobotAtDomain())){
            refUserNameAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        }
        List<ChatHistory> list = imChatDataDao.getChatHistories(userName, targetAtDomain, offset, limit,refUserNameAtDomain);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            // A group-type row is only logged and skipped, so the list returned can be shorter
            // than the limit.
            if(chatHistory.getChatType().equals(ChatType.group)) {
                Log.e(TAG, chatHistory.toString());
            }else {
                AbstractIMMessage imMessage = transform(chatHistory);
                //查看消息数据类型是否处理过，没，则处理，并更新数据库
                if (TextUtils.isEmpty(chatHistory.getChatMsgType()) && imMessage != null) {
                    if (imMessage.getContent() != null) {
                        chatHistory.setChatMsgType(imMessage.getContent().getMsgType());
                        imChatDataDao.getDaoSession().getChatHistoryDao().update(chatHistory);
                    }
                }
                ret.add(imMessage);
            }
        }
        return ret;
    }

    @Override
    protected AbstractIMMessage transform(ChatHistory chatHistory) {
        // Parsing is done entirely by XMPPMessageParser; the three typed queries and
        // getMessagesFromNewest all rely on this method.
        return XMPPMessageParser.transform(chatHistory);
    }

    /**
     * 有新电话打过来时，自己正在通电话
     */
    public void sendCurrentBusyToReceiveNewCall(String callRoomId, boolean isAudio, MessageResultListener messageCallbackListener) {
        // Busy reply to an incoming call: the extension carries type busy_call, the current user's
        // IM name, real name and avatar, the caller's room id and a call_type chosen from isAudio.
        User currentUser = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder()
                .put("type", "busy_call")//当前繁忙
                .put("chat_id", currentUser.getImUser())
                .put("true_name", currentUser.getTrueName())
                .put("room_id", callRoomId)//对方创建房间id
                .put("avatar_url", currentUser.getAvatarURL())
                .put("call_type", isAudio?"audio_call":"video_call")
                .build();
        // Time comes from SystemTimeService, not the device clock, and the same value is the
        // message time and the extras timestamp.
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // The local note and the remote body differ here, and isBusy is true, so saveAndSendMsg
        // ignores the host flag and records the target as the sender.
        saveAndSendCalling( "忙线未接听","对方忙线中", extData, now, messageCallbackListener, true);
    }




    /**
     * Cancels a call. Unlike the busy and reject replies, it posts a locally built message on the
     * event bus and then saves and sends the notice, with the same body on both sides and a
     * listener that does nothing.
     */
    public void sendCancelCall(String bodyMsg, String targetAtDomain, String targetTrueName, String callRoomId, Long lastTime, boolean isAudio,boolean isTimeOut) {
        User currentUser = UserService.getInstance().getCurrentUser();
        JSONConstructor.Builder builder =JSONConstructor.builder()
                .put("type", "cancel_call")//取消通话
                .put("chat_id", currentUser.getImUser())
                .put("true_name", currentUser.getTrueName())
                .put("room_id", callRoomId)//对方创建房间id
                .put("time_out", isTimeOut)
                .put("avatar_url", currentUser.getAvatarURL());
        // talk_time is added only when a duration is given; with null the key is left out of the
        // extension.
        if (lastTime != null){
            builder.put("talk_time", lastTime);
        }
        builder.put("call_type", isAudio?"audio_call":"video_call");
        JSONObject extData = builder.build();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // This extendData is built only for the message posted on the event bus;
        // saveAndSendCalling builds its own from the same extData and timestamp.
        Map<String, Serializable> baseData = new HashMap<>();
        baseData.put("is_headline", 1);
        String extendData = BaseExtendDataParser.getMessageExtras(now, "new_calling", baseData, extData);
        // The posted message gets a fresh stanza id inside postMessage, so it never shares an id
        // with the message that saveAndSendCalling then sends.
        postMessage(bodyMsg,currentUser,targetAtDomain,callRoomId,targetTrueName,extendData);
        saveAndSendCalling(bodyMsg, bodyMsg, extData, now, (resId, imMessage)->{}, false);
    }

    /**
     * Builds a message in memory through CoupleChatMsgReceiver and posts it on the event bus;
     * nothing is sent over the network here, and the call room id becomes the message's room
     * field.
     */
    private void postMessage(String body,User currentUser,String targetAtDomain,String roomId,String targetTrueName,String extendData){
        CoupleChatMsgReceiver coupleChatMsgReceiver = CoupleChatMsgReceiver.getInstance();
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date now = new Date(appccSystemTime);
        String stanzaId = StanzaIdUtil.newStanzaId();
        ExtendData extData = new ExtendData(extendData);
        CallExtra callExtra = AudioVideoCallContext.Companion.getCallExtra();
        String fromUser,toUser;
        IMMessageStatus status;
        // The direction follows the call role. When a CallExtra exists and reports host, the
        // message runs from the current user to the target with send_success; otherwise, including
        // when there is no CallExtra, it runs from the target to the current user with
        // receive_success.
        if (callExtra != null && callExtra.isHost()){
            fromUser = currentUser.getUserAtDomain();
            toUser = targetAtDomain;
            status = IMMessageStatus.send_success;
        }else {
            fromUser = targetAtDomain;
            toUser = currentUser.getUserAtDomain();
            status = IMMessageStatus.receive_success;
        }
        AbstractIMMessage imMessage = coupleChatMsgReceiver.prepareImMessage(currentUser.getImUser(), currentUser.getImDomain(),
                fromUser, toUser, toUser, targetTrueName,
                true, fromUser,
                extendData, extData, MessageType.normal,
                null, String.valueOf(currentUser.getChatServerId()),
                null,body, now,
                now, 0L,
                String.valueOf(roomId),ChatType.user,stanzaId,
                status, null,
                null, false, null);
        coupleChatMsgReceiver.eventBusPost(imMessage, true);
    }
    /**
     * 拒绝接听通话
     * @param isAudio true:语音通话；false：视频通话
     */
    public void sendRejectCall(String myBodyMsg, String toBodyMsg, String callRoomId, boolean isAudio, MessageResultListener messageResultListener) {
        // Rejects an incoming call: the extension has the same fields as the busy reply but with
        // type reject_call, and both bodies come from the caller.
        User currentUser = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder()
                .put("type", "reject_call")
                .put("chat_id", currentUser.getImUser())
                .put("true_name", currentUser.getTrueName())
                .put("room_id", callRoomId)//对方创建房间id
                .put("avatar_url", currentUser.getAvatarURL())
                .put("call_type", isAudio?"audio_call":"video_call")
                .build();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // isBusy is false, so saveAndSendMsg takes the direction of the recorded history from the
        // current CallExtra host flag.
        saveAndSendCalling( myBodyMsg, toBodyMsg, extData, now, messageResultListener, false);
    }



    /**
     * 发送视频通话邀请
     * @param senderName 对方名字
     */
    public void sendVideoCall(String senderName, String bodyMsg, String callRoomId, long timestamp, AbstractTimeoutAsFailedMessageListener messageCallbackListener)  {
        // Video invite: the extension carries type video_call and the room's create_room_timestamp
        // and has no call_type key, because the type itself tells video from audio.
        LogUtils.i("SendMsg>>CoupleMessageService", "send video call. bodyMsg=" + bodyMsg + ",callRoomId=" + callRoomId + ",timestamp=" + timestamp);
        User currentUser = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder()
                .put("type", "video_call")
                .put("chat_id", currentUser.getImUser())
                .put("true_name", currentUser.getTrueName())
                .put("room_id", callRoomId)
                .put("create_room_timestamp", timestamp)
                .put("avatar_url", currentUser.getAvatarURL())
                .build();
        sendCalling( senderName, bodyMsg, extData, messageCallbackListener);
    }

    /**
     * 发送语音通话邀请
     * @param senderName 对方名字
     */
    public void sendAudioCall(String senderName, String bodyMsg, String callRoomId, long timestamp, AbstractTimeoutAsFailedMessageListener messageCallbackListener){
        // Audio invite with the same fields as the video invite except type audio_call; it also
        // goes through sendCalling, not through saveAndSendCalling.
        LogUtils.i("SendMsg>>CoupleMessageService","send audio call. bodyMsg=" + bodyMsg + ",callRoomId=" + callRoomId + ",timestamp=" + timestamp);
        User currentUser = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder()
                .put("type", "audio_call")
                .put("chat_id", currentUser.getImUser())
                .put("true_name", currentUser.getTrueName())
                .put("room_id", callRoomId)
                .put("create_room_timestamp", timestamp)
                .put("avatar_url", currentUser.getAvatarURL())
                .build();
        sendCalling(senderName, bodyMsg, extData, messageCallbackListener);
    }
    private void saveAndSendCalling(String myBodyMsg, String toBodyMsg, JSONObject extData, long now, MessageResultListener messageResultListener, boolean isBusy){
        // myBodyMsg becomes the local tip text stored with the message, while toBodyMsg is the
        // body sent to the other side.
        LogUtils.i("ReceiverMsg>>CoupleMessageService","myBodyMsg=" + myBodyMsg + ",toBodyMsg=" + toBodyMsg + ",extData=" + extData.toString() + ",now=" + now);
        String stanzaId = StanzaIdUtil.newStanzaId();
        Map<String, Serializable> baseData = new HashMap<>();
        baseData.put("is_headline", 1);
        // The is_headline flag and the new_calling data type are the same in both branches; only
        // the group branch adds more fields.
        String extendData = BaseExtendDataParser.getMessageExtras(now, "new_calling", baseData, extData);
        User currentUser = UserService.getInstance().getCurrentUser();
        String xiaouhiId = currentUser.getXiaohuiHao();
        AbstractIMMessageContent imMessageContent = new IMTextContent(myBodyMsg, MessageType.tip, extData, "new_calling");
        // A contact with both a room name and a room id is a candidate for a group send, but only
        // when a chat room for that name under the conference domain also exists locally.
        IMContact imContact = IMChatDataDao.getInstance().getContact(currentUser.getUserAtDomain(), targetAtDomain);
        if (null != imContact && null != imContact.getImRoomName() && null != imContact.getImRoomId()) { //群聊
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(currentUser.getUserAtDomain(), imContact.getImRoomName() + "@conference.chat.example");
            if(chatRoomEntity != null) {//如果本地上有这个群聊天，发送群聊天，否则发送单聊消息
                // isMultiChat and is_inline are added to baseData, and extendData is rebuilt so
                // that the group extras carry them; the same map is also given to
                // GroupChatMessage.
                baseData.put("isMultiChat","0");
                baseData.put("is_inline",true);
                extendData = BaseExtendDataParser.getMessageExtras(now, "new_calling", baseData, extData);
                AbstractIMMessage sMessage = new GroupChatMessage(imMessageContent, companyId, chatRoomEntity.getSubjectName(), Long.valueOf(chatRoomEntity.getSubjectId()),
                        stanzaId, currentUser.getUserAtDomain(), imContact.getImRoomName() + "@conference.chat.example", currentUser.getTrueName(),
                        now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null,baseData);
                saveAndSendMsg(toBodyMsg, SendType.REMOTE, imContact.getImRoomName() + "@conference.chat.example", messageResultListener, stanzaId, ChatType.group, extendData, sMessage, isBusy);
                // This return stops a group send from falling through to the single-chat send
                // below.
                return;
            }
        }
        // Fallback path, also used when the contact or its local room is missing: a single-chat
        // message to this target with the first extendData, which has only is_headline.
        AbstractIMMessage sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, currentUser.getUserAtDomain(), targetAtDomain, "",
                now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        saveAndSendMsg(toBodyMsg, SendType.REMOTE, targetAtDomain, messageResultListener, stanzaId, ChatType.user, extendData, sMessage, isBusy);
    }

    /**
     * Chooses who the stored call history shows as sender. Busy replies always use the message's
     * target side as fromUser. Otherwise the host keeps its own side as fromUser and a non-host
     * uses the target side. Example: a callee rejecting, with host false, records the caller as
     * fromUser and itself as userAtDomain.
     */
    public void saveAndSendMsg(String msg, SendType sendType, String targetUserAtDomain, MessageResultListener messageResultListener, String stanzaId, ChatType chatType, String extendData, AbstractIMMessage sMessage, boolean isBusy) {
        String fromUser,userAtDomain;
        if (isBusy)
        {
            fromUser = sMessage.getTargetAtDomain();
            userAtDomain = sMessage.getUserAtDomain();
        }else {
            CallExtra callExtra = AudioVideoCallContext.Companion.getCallExtra();
            if (callExtra != null && callExtra.isHost()){
                fromUser = sMessage.getUserAtDomain();
                userAtDomain = sMessage.getTargetAtDomain();
            }else {
                fromUser = sMessage.getTargetAtDomain();
                userAtDomain = sMessage.getUserAtDomain();
            }
        }
        // The history is created before the send, and that history object is what justSendMsg
        // receives.
        ChatHistory chatHistory = commonMessageService.createAVCallHistory(sMessage,fromUser,userAtDomain);
        justSendMsg(chatHistory, msg, sendType, null, null, targetUserAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
    }

    /**
     * Invite path. It stores a send history with a tip that names the invited user, then sends the
     * caller's body over SmackClient. It does not use createAVCallHistory and does not read the
     * host flag.
     */
    private void sendCalling(String senderName, String bodyMsg, JSONObject extData, BaseXMPPMessageListener messageCallbackListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long createTime = SystemTimeService.getInstance().getAppccSystemTime();
        Map<String, Serializable> baseData = new HashMap<>();
        baseData.put("is_headline", 1);
        String extendData = BaseExtendDataParser.getMessageExtras(createTime, "new_calling", baseData, extData);
        XiaohuiException.tryCatch(()->{
            String targetAtDomain = this.targetAtDomain;
            LogUtils.i("SendMsg>>CoupleMessageService", "send calling. stanzaId="+stanzaId+",bodyMsg="+bodyMsg+",extendData="+extendData+",targetAtDomain="+targetAtDomain);
            User currentUser = UserService.getInstance().getCurrentUser();
            // type is read back from the extension; anything other than video_call is labelled a
            // voice call.
            String type = "video_call".equals(extData.getString("type"))?"视频通话":"语音通话";
            String tipBody = "你邀请" + senderName + type;
            AbstractIMMessageContent msgContent = new IMTextContent(tipBody, MessageType.tip, extData, "tip");
            final AbstractIMMessage sMessage = new CoupleChatMessage(msgContent, companyId,
                    stanzaId, currentUser.getUserAtDomain(),
                    targetAtDomain,"", createTime,
                    createTime, IMMessageStatus.created,
                    IMMessageDirect.send, currentUser.getAvatarURL(),
                    currentUser.getXiaohuiHao(), null);
            // The history is stored before the network send, so it exists even if the send then
            // fails.
            commonMessageService.createSendHistory(sMessage);
            SmackClient smackClient = commonMessageService.getSmackClient();
            smackClient.sendCoupleMessage(stanzaId, bodyMsg, extendData, this.targetAtDomain, new AbstractNormalXMPPMessageListener(){

                @Override
                public void callback(int code, String id, int messageResId, Message message) {
                    // Only code 0 sets the in-memory message to send_success; every result,
                    // failure included, is passed on to the caller's listener.
                    if (code == 0) {
                        sMessage.setStatus(IMMessageStatus.send_success);
                    }
                    messageCallbackListener.callback(code, id, messageResId, message);
                }
            });
        });
    }

    /**
     * Sends a headline receipt with the caller's data type straight over SmackClient and stores no
     * local history. Inside the lambda a local commonMessageService from getInstance() shadows the
     * inherited field.
     */
    public void sendMsgReadOrNot(String bodyMsg, String dataType, JSONObject extData, AbstractNormalXMPPMessageListener xmppMessageListener) {
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        String stanzaId= StanzaIdUtil.newStanzaId();
        Map<String,Serializable> baseData = new HashMap<>();
        baseData.put("is_headline", 1);
        String extendData = BaseExtendDataParser.getMessageExtras(now, dataType, baseData, extData);
        XiaohuiException.tryCatch(()->{
            CommonMessageService commonMessageService = CommonMessageService.getInstance();
            SmackClient smackClient = commonMessageService.getSmackClient();
            String targetAtDomain = this.targetAtDomain;
            smackClient.sendCoupleMessage( stanzaId, bodyMsg, extendData, targetAtDomain, xmppMessageListener);
        });
    }

    /**
     * 发送消息已读或未读 xmpp消息
     * @param isRead 已读或未读
     */
    private void sendMsgReadOrNot(JSONObject extData, boolean isRead) {
        // Maps the flag to a body and a data type: true gives the read text with msg_read, false
        // gives the unread text with msg_unread. A failure is only logged from its message
        // resource id; nothing is retried.
        String body;
        if (isRead) {
            body = "[消息已读]";
        }else {
            body = "[消息未读]";
        }
        String dataType;
        if (isRead) {
            dataType = "msg_read";
        }else {
            dataType = "msg_unread";
        }
        sendMsgReadOrNot(body, dataType, extData, new AbstractNormalXMPPMessageListener() {
            @Override
            public void callback(int code, String stanzaId, int messageResId, Message message) {
                if (code != 0) {
                    Log.e(TAG, XiaohuiApp.getApp().getString(messageResId));
                }
            }
        });
    }

    /**
     * 发送所有会话已读
     */
    public void sendMsgReadAll() {
        // The read-all receipt always goes out as read, with only read_conversations set in the
        // extension.
        JSONObject extData = JSONConstructor.builder()
                .put("read_conversations", true)
                .build();
        sendMsgReadOrNot(extData, true);
    }

    /**
     * 发送群聊消息已读或未读
     */
    public void sendMsgReadGroupOrNot(String roomAtDomain,boolean readOrUnRead) {
        // The room address is split into a room name and a MUC domain, with the conference domain
        // passed to getXmppDomain, and both go into the extension.
        String roomName = StringUtils.getTargetName(roomAtDomain);
        String mucName = StringUtils.getXmppDomain(roomAtDomain, "conference.chat.example");
        JSONObject extData = JSONConstructor.builder()
                .put("room_name", roomName)
                .put("muc_name", mucName)
                .build();
        sendMsgReadOrNot(extData,readOrUnRead);
    }

    /**
     * 发送单聊消息已读或未读
     */
    public void sendMsgReadCoupleOrNot(String targetUserAtDomain, boolean readOrUnRead) {
        // Same split for a user address, with the chat domain passed to getXmppDomain; read or
        // unread follows the flag.
        String imUserName = StringUtils.getTargetName(targetUserAtDomain);
        String domain = StringUtils.getXmppDomain(targetUserAtDomain, "chat.example");
        JSONObject extData = JSONConstructor.builder()
                .put("im_user_name", imUserName)
                .put("domain", domain)
                .build();
        sendMsgReadOrNot(extData, readOrUnRead);
    }



}
