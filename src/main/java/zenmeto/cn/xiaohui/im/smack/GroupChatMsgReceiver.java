/*
 * Processes incoming XMPP groupchat stanzas for one account. It filters them, routes
 * call-signalling and other headline payloads, handles sync-delete requests, works out the
 * sender's display name, and stores ordinary messages as group chat history. doReceivedMessage
 * calls doCheckBeforeReceive first and parses the "xh-data" extension into ExtendData. It then
 * either hands the stanza to HeadLineProcessor, AudioVideoCallHandler or
 * syncDeleteMessageProcessor, or passes it to postMessage, directly or through
 * chatletTipMsgProcess. postMessage settles withdraw state kept in withDrawingDao, saves a
 * ChatHistory with its conversation, applies group-status side effects named by the content,
 * records read-receipt rows and posts the message on EventBus. Image and sticker messages are
 * posted from their download callbacks; all other messages are posted at the end of postMessage.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.calling.AVCallData;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMDownloadCompletionCallback;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.smack.log.MsgReceiveAndUpdateConvLog;
import zenmeto.cn.xiaohui.im.utils.AutoAudioMsgPlayHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.utils.NewGroupMemberInvitedHandler;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * Receiver for groupchat stanzas, reached through one shared instance created when the class
 * loads.
 */
public class GroupChatMsgReceiver extends  AbstractMessageReceiver{

    private static String TAG = "SmackClient";

    /**
     * Created eagerly; getInstance always returns this same object, so the receiver keeps no
     * per-account state of its own.
     */
    private static GroupChatMsgReceiver messageReceiver = new GroupChatMsgReceiver();


    public static GroupChatMsgReceiver getInstance() {
        return messageReceiver;
    }

    @Override
    public void doReceivedMessage(final XMPPAccount xmppAccount, final Message message, XMPPConnection connection){
        final String logContent =  String.format("xmppAccount=%s,stanzaId=%s,message=%s",xmppAccount.getUserName(),message.getStanzaId(),message
                .toXML(null));
        LogUtils.i(TAG,"GroupChatMsgReceiver doReceivedMessage:"+logContent);
        // In a groupchat stanza the sender JID is the room. Its localpart is required because the
        // room address below is built from it, so stanzas without one are dropped before any
        // checks or logging of content.
        Jid from = message.getFrom();
        if(from == null || TextUtils.isEmpty(from.toString()) || from.getLocalpartOrNull() == null ){
            return ;
        }
        // Drops duplicates, non-groupchat stanzas, stanzas without a body, and stanzas without
        // chat_id unless they are tip, withdraw or sync_delete payloads.
        if(!doCheckBeforeReceive(xmppAccount,message)){
            LogUtils.i(TAG,"GroupChatMsgReceiver doReceivedMessage----multi msg error; is received before...");
            return;
        }
        String targetUserName = from.getLocalpartOrNull() + "@" + from.getDomain().toString();
        String userName = xmppAccount.getUserName();
        String domain = xmppAccount.getDomain();
        String userAtDomain = userName + "@" + domain;

        String body = message.getBody();
        ExtensionElement extensionElement = message.getExtension("xh-data", "jabber:client");
        String messageXhData = getExtendData(extensionElement);
        // App-synchronised receive time, passed to getCreateTime as the default for the stored
        // message time.
        Date recMessageTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        /**
         * 实地将创建时间替换为发送时间
         */
        Date time = getCreateTime(messageXhData,recMessageTime);

        String fromCompanyId = String.valueOf(xmppAccount.getCompanyId());
        // Only stanzas whose xh-data extension was parsed into a DataExtension are processed; all
        // others are only logged at the end.
        if(extensionElement instanceof DataExtension){

            DataExtension dataExtension = (DataExtension) extensionElement;
            String  fromUserName = dataExtension.getFromUserName();

            ExtendData extendData = new ExtendData(messageXhData);
            JSONObject data = extendData.getData();
            // For headlines, only calling and new_calling payloads are handled here; every other
            // headline goes to HeadLineProcessor and returns.
            if(extendData.isHeadline()){
                if("calling".equals(extendData.getType()) || "calling".equals(extendData.getDataType())
                || "new_calling".equals(extendData.getType()) || "new_calling".equals(extendData.getDataType())
                ){
                    LogUtils.i("TimeAnalyze","Receiver calling ");
                    User currentUser = UserService.getInstance().getCurrentUser();
                    // If the room entity exists and its room type is 5, the call payload is
                    // ignored and nothing further happens for this stanza.
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(currentUser.getUserAtDomain(), targetUserName);
                    if (chatRoomEntity != null) {
                        //群～～
                        if (chatRoomEntity.getRoomType() == 5) {
                            return;
                        }
                    }

                    JSONObject jsonObject = extendData.getData();
                    final String type = jsonObject.optString("type");
                    final String sendUserName = jsonObject.optString("chat_id");
                    final boolean isCrossCancelCall = "cross_cancel_call".equals(type);
                    // Call signals whose chat_id is this account's own user name are not acted on.
                    // In that case, and after the cancel, reject and busy cases, control does not
                    // return: it falls through to the normal path below, so the stanza is also
                    // stored as a group message.
                    if(!Objects.equals(xmppAccount.getUserName(),sendUserName)){
                        String callId = jsonObject.optString("room_id");
                        LogUtils.i(TAG,"receive cancel call message from group chat msg receiver--callId:" + callId
                                + "\nsendUserName:" + sendUserName);
                        //对方已取消通话邀请
                        if ("cancel_call".equals(type) || isCrossCancelCall) {

                            // talk_time is read in seconds and converted to milliseconds; for
                            // example, talk_time 75 gives 75000 ms, and a missing value gives 0.
                            long times = 1000l * jsonObject.optLong("talk_time");
                            String callType = jsonObject.optString("call_type");
                            //展示通话时长提示
                            if(StringUtils.isNotBlank(callType) && times > 0){
                                boolean isAudioCall = Objects.equals(callType, "audio_call");
                                body = (isAudioCall ? "语音" : "视频") + "通话时长 " + TimeFormatUtil.getTimeStr(times);
                            }
                            else if(StringUtils.isNotBlank(callType)){
                                boolean isAudioCall = Objects.equals(callType, "audio_call");
                                body = "对方已取消" + (isAudioCall ? "语音" : "视频") + "通话邀请";
                            }
                            else {
                                body = "语视频通话结束";
                            }

                            AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(jsonObject,xmppAccount,sendUserName,isCrossCancelCall,extendData.getCreateTime());
                        }
                        else if ("reject_call".equals(type) || "cross_reject_call".equals(type)) {
                            AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(jsonObject,sendUserName);
                        }
                        else if ("busy_call".equals(type)) {
                            // busy_call is deduplicated by room_id. The first busy signal records
                            // the room in AVCallData and runs the busy handler. A later one for
                            // the same room is only acknowledged and returns, so it is never
                            // stored as a message.
                            final String roomIdValue = jsonObject.optString("room_id");
                            if(AVCallData.isCanceledCall(roomIdValue)){
                                AckMessageService.getInstance().sendAck(message.getStanzaId());
                                return;
                            }
                            AVCallData.addCanceledCall(roomIdValue);
                            AudioVideoCallHandler.getInstance().busyCalling(jsonObject,sendUserName);
                        }
                        else {
                            // Any other call type inside a calling headline is treated as an
                            // ordinary headline and stops here.
                            HeadLineProcessor.getInstance().processHeadline(xmppAccount,connection,message);
                            return;
                        }
                    }
                }
                else {
                    HeadLineProcessor.getInstance().processHeadline(xmppAccount,connection,message);
                    return;
                }
            }
            else if("sync_delete".equals(extendData.getType()) || "sync_delete".equals(extendData.getDataType())){
                Log.i(TAG,"doReceivedMessage:  TYPE_SYNC_DELETE");
                syncDeleteMessageProcessor(message.getStanzaId(),extendData,userAtDomain,targetUserName, ChatType.group);
                return;
            }

            //消息是谁发送的  个人还是公众号
            String forward = data.optString("forward");

            boolean isSendFromMe = false;
            if(!TextUtils.isEmpty(fromUserName)){
                 // fromUserName is joined to this account's own domain, so this prefix check in
                 // effect compares user names; for example, alice with domain d gives "alice@d",
                 // which starts with "alice@d".
                 isSendFromMe = (fromUserName + "@" + domain).startsWith(userAtDomain);
            }
            else {
                LogUtils.w(TAG,"这条群聊消息有问题，居然没有chat_id："+dataExtension.toXML(null));
            }

            String fromAvatar = dataExtension.getAvatar();
            // The sender address also uses this account's domain. Without a chat_id it falls back
            // to the room address, so the sender is never null.
            String fromRealUserAtDomain = fromUserName + "@" + domain;
            if(TextUtils.isEmpty(fromUserName)){
                fromRealUserAtDomain = targetUserName;
            }

            String fromXhId = dataExtension.getXhId();
            Long liveId = dataExtension.getSubjectId();
            String multiChatType = dataExtension.isMultiChat();
            String dataExtensionData = dataExtension.getData();

            String nickName = dataExtension.getNickName();
            // Nickname order: a remark name set for the sender wins. Otherwise a non-blank
            // isNickName inside xh-data replaces the extension's nickname. If the name is still
            // empty and the message is from someone else, the local contact's nickname is used.
            String remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(fromRealUserAtDomain);
            if(TextUtils.isEmpty(remarkName)) {
                if (StringUtils.isNotBlank(dataExtensionData)) {
                    try {
                        JSONObject json = new JSONObject(dataExtensionData);
                        String isNickName = json.optString("isNickName");
                        if (StringUtils.isNotBlank(isNickName)) {
                            nickName = isNickName;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                nickName = remarkName;
            }
            if(TextUtils.isEmpty(nickName) && !isSendFromMe){
                if(StringUtils.isNotBlank(fromRealUserAtDomain)){
                    ContactImInfo friend = IMContactsService.getInstance().getContactInfo(userAtDomain, fromRealUserAtDomain);
                    if (friend != null) nickName = friend.getNickName();
                }
            }
            String to = targetUserName;

            // 群组消息
                if("chatlet-tip".equals(data.optString("type"))){
                    chatletTipMsgProcess(message,targetUserName,userName,domain,userAtDomain,body,messageXhData,time,fromAvatar,fromRealUserAtDomain,fromCompanyId,fromXhId,liveId,fromUserName,extendData,
                            forward,isSendFromMe,nickName,multiChatType);
                }
                else {
                    // Messages echoed back from this account are stored as sent; all others are
                    // stored as received.
                    IMMessageStatus status = isSendFromMe?IMMessageStatus.send_success : IMMessageStatus.receive_success;
                    // Chatlet messages are stored only when display.type is message, tip, voice or
                    // sticker. hidden, ajax, popup, unknown types and a missing display object all
                    // store nothing.
                    if("Chatlet".equals(extendData.getDataType())){
                        JSONObject displayJson = data.optJSONObject("display");
                        if (displayJson != null) {
                            String displayType = displayJson.optString("type");
                            switch (displayType){
                                case "hidden": {
                                    break;
                                }
                                case "message":
                                case "tip":
                                case "voice":
                                case "sticker": {
                                    LogUtils.v(TAG,"fromRealUserAtDomain:" + fromRealUserAtDomain + " TO:"
                                            + (isSendFromMe ? targetUserName : userAtDomain));
                                    postMessage(userName, domain, targetUserName, nickName, body, messageXhData, time, message.getStanzaId(), fromAvatar, to, fromRealUserAtDomain, fromCompanyId, fromXhId, liveId, status,
                                            isSendFromMe, multiChatType, message);
                                    break;
                                }
                                case "ajax":
                                case "popup": {
                                    break;
                                }
                                default: {
                                    LogUtils.v(TAG,"chatlet type"+message.toXML(null));
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        LogUtils.i(TAG,"GroupChatMsgReceiver doReceivedMessage and the message is normal message" );
                        postMessage(userName, domain, targetUserName, nickName, body, messageXhData, time, message.getStanzaId(), fromAvatar, to, fromRealUserAtDomain, fromCompanyId, fromXhId, liveId, status, isSendFromMe, multiChatType, message);
                    }
                }
        }
        else {
            // Stanzas without the DataExtension are only logged, so they are never stored or
            // acknowledged here.
            Log.e(TAG,"message without extension and we don‘t support that:"+message.toXML(null));
        }
    }

    /**
     * 群-chatlet-tip消息处理
     */
    private void chatletTipMsgProcess(Message message, String targetUserName, String userName, String domain, String userAtDomain, String body, String messageXhData, Date time, String fromAvatar,
                                      String fromRealUserAtDomain, String fromCompanyId, String fromXhId, Long liveId, String fromUserName, ExtendData extendData, String forward, boolean isSendFromMe,
                                      String nickName, String multiChatType) {
        // Visibility rules: an empty forward shows the message only when data.tip is non-blank.
        // broadcast always shows it. error and reject show it only to the account that sent the
        // original. Any other forward value drops it silently.
        boolean showChatlet = false;
        IMMessageStatus status = isSendFromMe?IMMessageStatus.send_success : IMMessageStatus.receive_success;
        if (TextUtils.isEmpty(forward)) {
            if(StringUtils.isNotBlank(extendData.getData().optString("tip"))){
                showChatlet = true;
            }
        } else if ("broadcast".equals(forward)) {
            showChatlet = true;
        } else if ("error".equals(forward) || "reject".equals(forward)) {
            //消息发送状态
            if (userName.equals(fromUserName)) {
                showChatlet = true;
            }
        }
        if (showChatlet) {
            String to = targetUserName;
            postMessage(userName, domain, targetUserName, nickName, body, messageXhData, time, message.getStanzaId(), fromAvatar, to, fromRealUserAtDomain, fromCompanyId, fromXhId, liveId, status,
                    isSendFromMe, multiChatType, message);
        }
    }




    /**
     * Returns true when the stanza should be processed. Non-groupchat types and stanzas with no
     * body return false. A stanza without the DataExtension returns true, so the caller later only
     * logs it.
     */
    @Override
    public boolean doCheckBeforeReceive(XMPPAccount smackAccount, Message message){
        LogUtils.i(TAG,"doCheckBeforeReceive check GROUP MESSAGE:"+message.toXML(null));
        boolean result = true;

        Message.Type type = message.getType();
        LogUtils.i(TAG,"doCheckBeforeReceive : type="+type+" equals ="+Message.Type.groupchat.equals(type));
        if(Message.Type.groupchat.equals(type)){
            Set<Message.Body> bodies = message.getBodies();
            LogUtils.i(TAG,"doCheckBeforeReceive : bodies ="+bodies);
            // Any stanza without a body is ignored, even if it carries xh-data.
            if(bodies.size() == 0){
                Log.w(TAG,"doCheckBeforeReceive message without body and ignore it :"+message.toXML(null) );
                result = false;
            }
            else {
                ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
                LogUtils.i(TAG,"doCheckBeforeReceive : extension ="+(extension != null ? extension.getNamespace() : null));
                if(!(extension instanceof  DataExtension) ){
                    Log.w(TAG,"doCheckBeforeReceive we try to receive message from other client" );
                    result = true;
                }
                else {

                    DataExtension dataExtension = (DataExtension) extension;
                    String fromUserName = dataExtension.getFromUserName();
                    String xhDataValue = dataExtension.getData();
                    boolean isTip =false,isWithDraw =false,isSyncDelete = false;
                    LogUtils.i(TAG,"doCheckBeforeReceive : xhDataValue ="+xhDataValue);
                    // Type flags stay false when xh-data is empty; they are only used when chat_id
                    // is missing.
                    if(!TextUtils.isEmpty(xhDataValue)){
                        ExtendData extendData = new ExtendData(xhDataValue);
                        isTip = "tip".equals(extendData.getType()) || "tip".equals(extendData.getDataType());
                        isWithDraw = "withdraw".equals(extendData.getType()) || "withdraw".equals(extendData.getDataType());
                        isSyncDelete = "sync_delete".equals(extendData.getType()) || "sync_delete".equals(extendData.getDataType());

                    }
                    LogUtils.i(TAG,"doCheckBeforeReceive : fromUserName ="+fromUserName);
                    if(fromUserName != null && !StringUtils.isEmpty(fromUserName)){
                        result = true;
                        // The duplicate check inherited from the base receiver is applied only to
                        // stanzas that carry chat_id.
                        if(checkHasReceived(smackAccount,message)){
                            result = false;
                            Log.w(TAG,"doCheckBeforeReceive message has received and we ignore it:"+message.toXML(null)) ;
                        }
                        else {
                            LogUtils.w(TAG,"doCheckBeforeReceive receiving group chat message:"+message.toXML(null));
                        }
                    }
                    else {
                        // Tip, withdraw and sync_delete payloads without chat_id leave result as
                        // true, so they are still processed despite the error log; any other
                        // payload without chat_id is rejected.
                        if(isTip || isWithDraw || isSyncDelete){
                            Log.e(TAG,"doCheckBeforeReceive we can not receive message from other client without chat_id in xh-data isTip="+isTip+" isWithDraw="+isWithDraw+" isSyncDelete = "+isSyncDelete );
                        }
                        else {
                            result = false;
                            Log.e(TAG,"doCheckBeforeReceive we can not receive message from other client without chat_id in xh-data" );
                            Log.w(TAG,"doCheckBeforeReceive check GROUP MESSAGE return false");
                        }

                    }

                }

            }
        }
        else {
            Log.w(TAG,"doCheckBeforeReceive check GROUP MESSAGE return false");
            result = false;
        }
        return result;
    }

    /**
     * Calls the optional listener for error or groupchat stanzas that are addressed to this
     * account and whose xh-data names this account, with the same domain, as the sender.
     */
    public void groupMessageFeedback(XMPPAccount smackAccount, Message message, @Nullable GroupMessageFeedbackListener groupMessageFeedbackListener){

        Jid toJid = message.getTo();
        Message.Type type = message.getType();

        String userName = smackAccount.getUserName();
        String domain = smackAccount.getDomain();
        boolean isError = false;

        // isError holds whether the recipient JID's localpart and domain both equal this account's
        // user name and domain.
        isError = toJid.hasLocalpart() && userName.equals(toJid.getLocalpartOrNull().toString()) && domain.equals(toJid.getDomain().toString());
        if((Message.Type.error.equals(type) || Message.Type.groupchat.equals(type)) && isError ){
            ExtensionElement extensionElement = message.getExtension("xh-data", "jabber:client");
            if(extensionElement instanceof DataExtension ){
                DataExtension  dataExtension = (DataExtension) extensionElement;
                String  fromUserName = dataExtension.getFromUserName();
                if(!TextUtils.isEmpty(fromUserName)){
                    boolean isSendFromMe = fromUserName.equals(userName) && domain.equals(dataExtension.getDomain());
                    if(isSendFromMe && groupMessageFeedbackListener != null){
                        groupMessageFeedbackListener.callback(message);
                    }
                }

            }
        }
    }

    /**
     * Stores one group message and notifies the UI. Withdraw payloads take a separate branch, and
     * the read-receipt rows and the final EventBus post are shared by both branches.
     */
    public void postMessage(String userName, String domain, String targetUserName, String nickName, String body, String messageXhData, Date time, String messageId, String fromAvatar,
                            String to, String fromRealUserAtDomain, String fromCompanyId, String fromXhId, Long liveId, IMMessageStatus status, boolean isSendFromMe, String multiChatType,Message message){


        AbstractIMMessage imMessage = null;
        IMMessageStatus toWithDrawMessageStatus = null;
        String userAtDomain = userName + "@" + domain;

        ExtendData extendData = new ExtendData(messageXhData);
        JSONObject data = extendData.getData();
        String dataType = extendData.getDataType();
        // The message type is derived from the xh-data type together with its data object and
        // decides the tip and read-receipt handling below.
        MessageType messageType = getMessageType(dataType,data);

        User currentUser = UserService.getInstance().getCurrentUser();

        // dismiss_group tips arriving as group messages are acknowledged and dropped; as the log
        // states, that event is taken from the headline path.
        if(MessageType.tip.equals(messageType)){
            final String type = extendData.getData().optString("type");
            if("dismiss_group".equals(type)){
                Log.e(TAG,"ignore group tip from group message and use headline");
                AckMessageService.getInstance().sendAck(messageId);
                return;
            }
        }

        // A withdraw is always acknowledged. If withdrawMessage returns null there is nothing to
        // show, so the method stops before the read-receipt and event steps.
        if("withdraw".equals(dataType)){
            imMessage = withdrawMessage(userName, body, extendData,messageXhData, messageId,fromRealUserAtDomain);
            LogUtils.i(TAG,"message with draw. messageId:"+messageId+" Message:"+imMessage);
            if(imMessage == null){
                AckMessageService.getInstance().sendAck(messageId);
                return;
            }
            AckMessageService.getInstance().sendAck(messageId);
        }
        else {
            Date receiveTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
            // The key is user name plus stanza id, for example "alice_abc123". A withdraw that
            // arrived before its original is kept in withDrawingDao under this key. The message is
            // then stored already withdrawn, with the recall body and time, and the entry is
            // removed so it applies only once.
            String key = userName + "_"+ messageId;
            String recallMessageXhData = withDrawingDao.get(key);
            //	判断消息是否已撤回
            String recallMessageBody = null;
            Date recallTime = null;
            if(StringUtils.isNotBlank(recallMessageXhData)) {
                JSONObject recall = JSONConstructor.builder(recallMessageXhData).build();
                toWithDrawMessageStatus = IMMessageStatus.withdrawed;
                //撤回信息
                recallMessageBody = recall.optString("body");
                JSONObject recallXhData = recall.optJSONObject("xh-data");
                recallTime = receiveTime;
                if (recallXhData != null) {
                    // The recall time uses the server create_time when it is present and non-zero;
                    // otherwise it stays at the local receive time.
                    final long timeByServer = recallXhData.optLong("create_time");
                    if (timeByServer != 0l) {
                        recallTime = new Date(timeByServer);
                    }
                }
                withDrawingDao.remove(key);
            }
            else {
                toWithDrawMessageStatus = status;
            }

            String targetRealName = "";
            // The room's natural name is stored with the message; it stays empty when no room
            // record exists locally.
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(userAtDomain,targetUserName) ;
            if(chatRoomEntity != null) {
                targetRealName = chatRoomEntity.getNaturalName();
            }

                // The quote helper returns three entries, used here in order as the quoted local
                // id, the quoted remote id and the quoted body.
                String[] ids = IMMsgQuoteHelper.getQuoteMsgIdList(messageXhData);
                String quoteMsgId = ids[0];
                String quoteRemoteMsgId = ids[1];
                String quoteBody = ids[2];
                //	需要处理该消息的播放状态为播放(如语音/音频的播放)
                messageXhData = AutoAudioMsgPlayHelper.handleUnPlayMsgStatus(messageXhData);
                int readStatusByContent = AndroidUtils.getReadStatusByContent(body);
                // The history row starts with a null id; the id is read back after
                // saveAndUpdateConversation, and the message stores it through setHistoryId.
                ChatHistory chatHistory = new ChatHistory(null, userName, domain, userAtDomain, targetUserName,
                        nickName, to, fromRealUserAtDomain, body, time,
                        null, receiveTime,
                        messageXhData, ChatType.group,
                        toWithDrawMessageStatus, messageId, null,
                        null, null, null, fromAvatar, fromCompanyId, fromXhId,
                        targetRealName, liveId,messageType,null,null,null, recallMessageBody,recallTime,
                        null,null,null,null,multiChatType,readStatusByContent,0,quoteMsgId,quoteRemoteMsgId,quoteBody) ;

                LogUtils.i(TAG,"GroupChatMsgReceiver postMessage create chat history");
                imMessage = XMPPMessageParser.transform(chatHistory);
                if(BuildConfig.DEBUG){
                    LogUtils.i(TAG,"GroupChatMsgReceiver transform ChatHistory data to AbstractImMessage:"+
                            imMessage.getTargetUserNickName());
                }

                AbstractIMMessageContent abstractIMMessageContent = imMessage.getContent();
                // The content's message type is copied onto the row before saving, or an empty
                // string when the parser produced no content.
                chatHistory.setChatMsgType(abstractIMMessageContent !=null ? abstractIMMessageContent.getMsgType() : "");
            // The unread count is raised only when isRaiseUnReadCount allows it and the stanza has
            // no alreadyRead extension; otherwise the row is saved with read status 1.
            boolean updateUnReadCount = isRaiseUnReadCount(isSendFromMe,extendData);
            final ExtensionElement alreadyReadExtension = message != null ? message.getExtension("alreadyRead", "urn:xmpp:dialogue:already:read") : null;
                //判断是否需要抬头
            if(!updateUnReadCount || alreadyReadExtension != null){
                updateUnReadCount = false;
                //将数据库保存的抬头设为false
                chatHistory.setReadStatus(1);
            }

            // Messages created at or before the conversation's last-read time count as read; for
            // example, a last-read time of 1000 and a message time of 900 keeps the unread count
            // unchanged. fromCompanyId came from String.valueOf on the account's company id, so
            // this parse returns the same number.
            ChatConversation chatConversation = IMChatDataDao.getInstance().getSingleChatConversation(userName,Long.parseLong(fromCompanyId),targetUserName);
            if(chatConversation != null && chatConversation.getLastReadMessageTime() != null && time.getTime() <= chatConversation.getLastReadMessageTime()){
                updateUnReadCount = false;
                //将数据库保存的抬头设为false
                chatHistory.setReadStatus(1);
            }
            // Must come before the content is given the history id below, because the id is only
            // known after saving.
            IMChatDataDao.getInstance().saveAndUpdateConversation(chatHistory,updateUnReadCount);

            //如果是图片或者小贴纸的话先下载，再刷新一下
            final AbstractIMMessage imMessage1 = imMessage;
            imMessage.setHistoryId(chatHistory.getId());
            if (abstractIMMessageContent != null) {
                // Image, chatlet sticker and emoji sticker contents defer the EventBus post to
                // their download callback, so listeners receive the message once the image file
                // step completes; the end of postMessage skips them unless they are withdrawn.
                if (abstractIMMessageContent instanceof IMImageContent) {
                    IMImageContent imImageContent = (IMImageContent) abstractIMMessageContent;
                    imImageContent.setChatHistoryId(chatHistory.getId());
                    imImageContent.downloadThumbnailImage(new IMDownloadCompletionCallback() {
                        @Override
                        public void onComplete(int statusCode, String errorMsg, File file) {
                            EventBus.getDefault().post(imMessage1);
                            //群聊消息需要更新会话
                            postMostRecentWithDelay(imMessage1);

                        }
                    });
                } else if (abstractIMMessageContent instanceof IMComplexChatletSticker) {
                    IMComplexChatletSticker contentChatletSticker = (IMComplexChatletSticker) abstractIMMessageContent;
                    contentChatletSticker.setChatHistoryId(chatHistory.getId());
                    contentChatletSticker.downloadImage(new IMDownloadCompletionCallback() {
                        @Override
                        public void onComplete(int statusCode, String errorMsg, File file) {
                            EventBus.getDefault().post(imMessage1);
                            //群聊消息需要更新会话
                            postMostRecentWithDelay(imMessage1);
                        }
                    });
                }
                else if(abstractIMMessageContent instanceof EmojiStickerContent){
                    EmojiStickerContent emojiStickerContent = (EmojiStickerContent) abstractIMMessageContent;
                    emojiStickerContent.setChatHistoryId(chatHistory.getId());
                    emojiStickerContent.downloadImage(new IMDownloadCompletionCallback() {
                        @Override
                        public void onComplete(int statusCode, String errorMsg, File file) {
                            EventBus.getDefault().post(imMessage1);
                            //群聊消息需要更新会话
                            postMostRecentWithDelay(imMessage1);
                        }
                    });
                }


                // The content's "type" extra names a group event, and "route" is passed only to
                // the room_request dialog.
                String removed_name_id = abstractIMMessageContent.getStringExtra("type");
                String removed_domain = abstractIMMessageContent.getStringExtra("route");

                GroupChatService service = GroupChatService.getInstance();

                //更新群头像
                if("remove_member".equals(removed_name_id)){
                    service.updateGroupAvatarForKickIfNessesary(targetUserName);
                }
                // Each group event writes a status code for the room: kick_room writes 3,
                // dismiss_group and dismiss_room write 2, and enable_room, add_invited and
                // create_invited write 0.
                if(!StringUtils.isBlank(removed_name_id) && "kick_room".equals(removed_name_id)){
                    IMChatDataDao.getInstance().updateGroupStatus(targetUserName, 3, userName);
                }
                if(!StringUtils.isBlank(removed_name_id) && ("dismiss_group".equals(removed_name_id) || "dismiss_room".equals(removed_name_id))){
                    IMChatDataDao.getInstance().updateGroupStatus(targetUserName, 2, userName);
                }
                if(!StringUtils.isBlank(removed_name_id) && "enable_room".equals(removed_name_id)){
                    IMChatDataDao.getInstance().updateGroupStatus(targetUserName, 0, userName);
                }
                //更新群头像
                if("add_invited".equals(removed_name_id)){
                    service.updateGroupAvatarForInviteIfNessesary(targetUserName);
                }
                //创建群也会收到该命令，更新群的状态
                if(!StringUtils.isBlank(removed_name_id) && ("add_invited".equals(removed_name_id) || "create_invited".equals(removed_name_id))){
                    IMChatDataDao.getInstance().updateGroupStatus(targetUserName, 0, userName);
                }

                //更新群名称、头像
                if(!StringUtils.isBlank(removed_name_id) && "room_avatar".equals(removed_name_id) ){
                    service.updateGroupInfo(targetUserName);
                }

                // disable_anonymity turns anonymity off for this room as soon as the message is
                // stored.
                if("disable_anonymity".equals(removed_name_id)){
                    AnonymityService anonymityService = AnonymityService.getInstance();
                    anonymityService.disableAnonymity(targetUserName);
                }
                
                if(!StringUtils.isBlank(removed_name_id) && "room_request".equals(removed_name_id)){
                    NewGroupMemberInvitedHandler.getInstance().showDialog(domain,removed_domain);
                }


            }

            // Records the saved row, the message, the stanza, the conversation and the room entity
            // in the receive log; it is reached only on the non-withdraw branch.
            MsgReceiveAndUpdateConvLog.getInstance().appendChatHistoryAndConvLog(chatHistory,imMessage1,message,chatConversation,chatRoomEntity);


        }
        LogUtils.i(TAG,"GroupChatMsgReceiver save group message to local success...post update conversation event");

            // Read-receipt rows are kept only for normal groupchat messages. Own messages get a
            // sender row starting at zero readers. Others' messages get a reader row marked unread
            // and needing a resend, keyed by stanza id and room.
            if (MessageType.normal == messageType && Message.Type.groupchat == message.getType()) {
                if (isSendFromMe) {
                    ReaderOfSenderEntity readerOfSenderEntity = new ReaderOfSenderEntity();
                    readerOfSenderEntity.setMsgId(message.getStanzaId());
                    readerOfSenderEntity.setChatServerId(currentUser.getChatServerId());
                    readerOfSenderEntity.setChatType(ChatType.group);
                    readerOfSenderEntity.setIsRead(false);
                    readerOfSenderEntity.setReadNum(0);
                    readerOfSenderEntity.setUserName(currentUser.getUserAtDomain());
                    readerOfSenderEntity.setDialogueId(to);
                    IMChatDataDao.getInstance().saveReaderOfSender(readerOfSenderEntity);
                } else {
                    ReaderOfReaderEntity readerOfReaderEntity = new ReaderOfReaderEntity();
                    readerOfReaderEntity.setChatType(ChatType.group);
                    readerOfReaderEntity.setMsgId(message.getStanzaId());
                    readerOfReaderEntity.setChatServerId(currentUser.getChatServerId());
                    readerOfReaderEntity.setUserName(currentUser.getUserAtDomain());
                    readerOfReaderEntity.setDialogueId(targetUserName);
                    readerOfReaderEntity.setNeedReSend(true);
                    readerOfReaderEntity.setRead(false);
                    IMChatDataDao.getInstance().saveReaderOfReader(readerOfReaderEntity);
                }
            }


        // Messages that are withdrawn, or whose content is not one of the three downloadable image
        // types, are posted here, followed by the delayed conversation update.
        AbstractIMMessageContent abstractIMMessageContent = imMessage.getContent();
        if (IMMessageStatus.withdrawed.equals(imMessage.getStatus())
                || !(abstractIMMessageContent instanceof IMComplexChatletSticker
                || abstractIMMessageContent instanceof EmojiStickerContent
                || abstractIMMessageContent instanceof IMImageContent)) {
            EventBus.getDefault().post(imMessage);
            postMostRecentWithDelay(imMessage);
        }
    }

    /**
     * Posts the wrapper straight away when the group is known locally. Otherwise it first fetches
     * the room and posts on either success or failure, so the event is always delivered exactly
     * once per path.
     */
    @Override
    protected void doPostMsgWrapper(IMMessageWrapper imMessageWrapper) {
        GroupChatService  groupChatService = GroupChatService.getInstance();
        AbstractIMMessage imMessage = imMessageWrapper.getImMessage();
        String targetAtDomain = imMessage.getTargetAtDomain();
        long time = System.currentTimeMillis();
        if(!groupChatService.exists(targetAtDomain)){
            LogUtils.v(TAG,"groupChatService.exists last:"+(System.currentTimeMillis() - time) + "ms");
            groupChatService.getChatRoomByRoomAtDomain(targetAtDomain,iqChatRoom->{
                EventBus.getDefault().post(imMessageWrapper);},false,(code,res)->EventBus.getDefault().post(imMessageWrapper));
        }
        else {
            LogUtils.v(TAG,"groupChatService.exists last:"+(System.currentTimeMillis() - time) + "ms");
            EventBus.getDefault().post(imMessageWrapper);
        }
    }

    /**
     * Callback used by groupMessageFeedback to return this account's own group stanzas to the
     * caller.
     */
    public interface GroupMessageFeedbackListener {
        void callback(Message message);
    }
}
