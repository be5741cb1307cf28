/*
 * Turns incoming one-to-one XMPP chat stanzas into stored chat history and EventBus events.
 * doReceivedMessage drops repeats and expired burn-after-reading messages, then works out the
 * conversation partner and direction and reads the "xh-data" extension to choose a path: chatlet
 * tips, chatlet display types, call signalling headlines, sync deletes or plain messages. Most
 * paths end in doPost, which applies any withdraw that arrived first, fills in a nickname and
 * calls prepareImMessage to build, save and convert a ChatHistory. doPost then records
 * read-receipt rows for normal chat messages and posts the message, unless an image download
 * callback will post it later. One shared instance is created eagerly and returned by getInstance.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.Objects;

import zenmeto.cn.xiaohui.calling.AVCallData;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.smack.log.MsgReceiveAndUpdateConvLog;
import zenmeto.cn.xiaohui.im.utils.AutoAudioMsgPlayHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * Receiver for single (user-to-user) chats; holds no per-message state, so every value a step
 * needs is passed down as a parameter.
 */
public class CoupleChatMsgReceiver extends AbstractMessageReceiver {
    private static final String TAG = "SmackClient";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static CoupleChatMsgReceiver messageReceiver = new CoupleChatMsgReceiver();

    public static CoupleChatMsgReceiver getInstance() {
        return messageReceiver;
    }


    /**
     * 处理接收到的消息
     *
     * @param xmppAccount
     * @param message
     */
    @Override
    public void doReceivedMessage(XMPPAccount xmppAccount, Message message, XMPPConnection connection) {
        String myUserName = xmppAccount.getUserName();
        String xmppDomain = xmppAccount.getDomain();
        // doCheckBeforeReceive returns false when checkHasReceived already saw this stanza, so a
        // repeated delivery stops here before anything is stored or posted.
        if (!doCheckBeforeReceive(xmppAccount, message)) {
            LogUtils.i(TAG, "CoupleChatMsgReceiver doReceivedMessage----multi msg error; is received before...");
            return;
        }
        // A stanza without a sender is dropped quietly, with no ack and no log.
        if (message.getFrom() == null || TextUtils.isEmpty(message.getFrom().toString())) return;
        String fromUserAtDomain = StringUtils.getLocalAtDomain(message.getFrom().toString());
        String toUserAtDomain = StringUtils.getLocalAtDomain(message.getTo().toString());
        // By default the partner is the sender; the DataExtension branch below reassigns it when
        // the message was sent from this account.
        String targetUserAtDomain = fromUserAtDomain;
        String targetNickName = "";
        String meAtDomain = myUserName + "@" + xmppDomain;
        // Compares bare addresses, e.g. account "u1" on domain "d" gives "u1@d", so a stanza from
        // "u1@d" counts as this account's own message.
        boolean isSendFromMe = fromUserAtDomain.equals(meAtDomain);//是否来自我的消息
        ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
        String extendData = getExtendData(extension);
        ExtendData extData = new ExtendData(extendData);
        // The message type comes from the extension's data type and data; the call branch below
        // may later overwrite it with tip.
        MessageType messageType = getMessageType(extData.getDataType(), extData.getData());
        String fromAvatar = null;
        String fromCompanyId = String.valueOf(xmppAccount.getCompanyId());
        String fromXhId = null;
        String smackMessageBody = message.getBody();
        // The local receive time comes from SystemTimeService rather than the device clock, and
        // getCreateTime falls back to it when the extension gives no create time.
        Date now = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        Date createTime = getCreateTime(extendData, now);
        long destoryTime = getDestoryTime(extendData);
        // A destroy time of 0 means not burn-after-reading. A positive time already passed on the
        // device clock (e.g. destroy 1000 ms, clock 2000 ms) means the message has expired, so it
        // is dropped without being stored.
        if (destoryTime > 0 && destoryTime < System.currentTimeMillis()) {//已过期的阅后即焚消息
            LogUtils.v(TAG, "destroy msg destory time =" + destoryTime + "   create time :" + createTime.getTime());
            return;
        }
        // For users whose isPublic is false the destroy time is cleared, so the message is stored
        // with no expiry and prepareImMessage saves no DestoryChatMsg row.
        if (!UserService.getInstance().getCurrentUser().isPublic()) destoryTime = 0L;
        String roomId = null;
        // Only a DataExtension carries avatar, id, nickname and real target; any other extension
        // skips all special routing and goes straight to the final doPost.
        if (extension instanceof DataExtension) {
            DataExtension dataExtension = (DataExtension) extension;
            fromAvatar = dataExtension.getAvatar();
            fromXhId = dataExtension.getXhId();
            String realTo = dataExtension.getToChat();
            // Own message with a toChat value: the partner is that toChat address. Message from
            // someone else: the partner stays the sender and the nickname comes from the
            // extension. Own message without toChat: the partner is the current user's IM robot
            // account on the same domain.
            if (isSendFromMe && !StringUtils.isBlank(realTo)) {
                targetUserAtDomain = realTo;
                toUserAtDomain = realTo;
                fromUserAtDomain = meAtDomain;
            } else if (!isSendFromMe) {
                targetNickName = dataExtension.getNickName();
            } else {
                targetUserAtDomain = UserService.getInstance().getCurrentUser().getImRobotName() + "@" + xmppDomain;
                toUserAtDomain = targetUserAtDomain;
                fromUserAtDomain = meAtDomain;
            }
            JSONObject dataJson = extData.getData();
            String forward = dataJson.optString("forward");
            //支付或福利消息，刷新钱包界面
            if ("xhpay".equals(extData.getDataType()) || "welfare".equals(extData.getDataType())) {
                Log.i("SmackClient", "doReceivedMessage: post PayStatusChanged");
                EventBus.getDefault().post(new PayStatusChanged());
            }
            // The chatlet-tip check comes before the Chatlet data type check, so a Chatlet whose
            // data type field is "chatlet-tip" is handled by chatletTipMsgProcess.
            if ("chatlet-tip".equals(dataJson.optString("type"))) {
                chatletTipMsgProcess(forward, message, myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain,
                        targetUserAtDomain, targetNickName, isSendFromMe, meAtDomain, extendData, extData, messageType,
                        fromAvatar, fromCompanyId, fromXhId, smackMessageBody, now, createTime, destoryTime);
            } else if ("Chatlet".equals(extData.getDataType())) {
                // A Chatlet without a display object is dropped without storing.
                JSONObject display = dataJson.optJSONObject("display");
                if (display == null) return;
                String type = display.optString("type");
                switch (type) {
                    // Hidden, ajax and popup chatlets are never stored or shown; message, tip,
                    // voice and sticker chatlets are stored with no room id; any other display
                    // type is only logged.
                    case "hidden":
                    case "ajax":
                    case "popup":
                        return;
                    case "message":
                    case "tip":
                    case "voice":
                    case "sticker":
                        LogUtils.i(TAG, "fromRealUserAtDomain:" + fromUserAtDomain + " TO:" + toUserAtDomain);
                        doPost(message, myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain,
                                targetUserAtDomain, targetNickName, isSendFromMe, meAtDomain, extendData, extData,
                                messageType, fromAvatar, fromCompanyId, fromXhId, smackMessageBody, now, createTime,
                                destoryTime, null);
                        return;
                    default:
                        LogUtils.i(TAG, "chatlet type" + message.toXML(null));
                        return;
                }
            } else if (extData.isHeadline()) {
                // Headlines are either call signalling, handled here, or any other kind, passed to
                // HeadLineProcessor and not stored by this class.
                LogUtils.i(TAG, "Receiver headLine message! type=" + extData.getType()
                        + ",dataType=" + extData.getDataType() + ",data=" + extData.getData().toString());
                if ("calling".equals(extData.getType()) || "calling".equals(extData.getDataType())
                        || "new_calling".equals(extData.getType()) || "new_calling".equals(extData.getDataType())) {
                    LogUtils.i("TimeAnalyze", "Receiver calling ");

                    JSONObject dataJsonObj = extData.getData();
                    String subType = dataJsonObj.optString("type");//拿到是那种消息类型
                    // The room id identifies the call; it is used to skip duplicate
                    // cancel/reject/busy signals and is stored on the ChatHistory for call
                    // messages that reach doPost.
                    roomId = dataJsonObj.optString("room_id");
                    // For an own echo the caller side is taken from toChat, so fromUserAtDomain
                    // names the other party before direction is set below.
                    if (fromUserAtDomain.equals(meAtDomain)) fromUserAtDomain = dataExtension.getToChat();
                    CallExtra callExtra = AVCallData.getCallExtra(xmppAccount.getUserName(), roomId);
                    // Without a call record, or if this account did not host the call, the entry
                    // is stored as incoming to this account. If this account hosted it, the entry
                    // is stored as sent from this account to the other party.
                    if (callExtra == null || !callExtra.isHost()) {
                        toUserAtDomain = meAtDomain;
                    } else {
                        toUserAtDomain = fromUserAtDomain;
                        fromUserAtDomain = meAtDomain;
                    }
                    // chat_id names who sent the signal; when it equals this account the signal
                    // echoes this account's own action and takes the else branch further down.
                    String senderUserName = dataJsonObj.optString("chat_id");
                    boolean isAcrossDomainCall = "cross_cancel_call".equals(subType);
                    boolean isInviteType = "audio_call".equals(subType) || "video_call".equals(subType);

                    if (!Objects.equals(xmppAccount.getUserName(), senderUserName)) {
                        // Same-domain cancels put the room id into the canceled set, so a later
                        // cancel, reject or busy for the same room is acked and dropped.
                        // Cross-domain cancels check that set but never add to it.
                        if ("cancel_call".equals(subType) || isAcrossDomainCall) {
                            if (AVCallData.isCanceledCall(roomId)) {
                                AckMessageService.getInstance().sendAck(message.getStanzaId());//告诉服务器异步消索  已经收到
                                return;
                            }
                            if (!isAcrossDomainCall) {
                                AVCallData.addCanceledCall(roomId);
                            }
                            // talk_time is in seconds and becomes milliseconds, e.g. 65 gives
                            // 65000 for TimeFormatUtil.
                            long callTime = dataJsonObj.optLong("talk_time") * 1000;
                            String callType = dataJsonObj.optString("call_type");
                            LogUtils.i(TAG, "receive cancel call message from couple chat msg receiver:" + callType + "\nroomId:" + roomId + "\nsendUserName:" + senderUserName);
                            // For a cross-domain cancel the reported sender is replaced with the
                            // "from" of the caller object inside the extension's own data, when
                            // that data is not empty.
                            if (isAcrossDomainCall) {
                                String xhDataValue = dataExtension.getData();
                                if (!TextUtils.isEmpty(xhDataValue)) {
                                    ExtendData acrossExtendData = new ExtendData(xhDataValue);
                                    JSONObject acrossDomainCaller = acrossExtendData.getAcrossDomainCaller();
                                    senderUserName = acrossDomainCaller.optString("from");
                                }
                            }
                            // The stored body is chosen by what the signal carries: a call
                            // duration when both call type and a positive talk time exist, a
                            // "canceled invite" text when only the call type exists, otherwise a
                            // generic "call ended" text. The handler is notified the same way in
                            // all three cases.
                            if (StringUtils.isNotBlank(callType) && callTime > 0) {
                                boolean isAudio = Objects.equals(callType, "audio_call");
                                String audioVideo = isAudio ? "语音" : "视频";
                                smackMessageBody = audioVideo + "通话时长 " + TimeFormatUtil.getTimeStr(callTime);
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(dataJsonObj, xmppAccount, senderUserName, isAcrossDomainCall, extData.getCreateTime());
                            } else if (StringUtils.isNotBlank(callType)) {
                                boolean isAudio = Objects.equals(callType, "audio_call");
                                String audioVideo = isAudio ? "语音" : "视频";
                                smackMessageBody = "对方已取消" + audioVideo + "通话邀请";
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(dataJsonObj, xmppAccount, senderUserName, isAcrossDomainCall, extData.getCreateTime());
                            } else {
                                smackMessageBody = "语视频通话结束";
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(dataJsonObj, xmppAccount, senderUserName, isAcrossDomainCall, extData.getCreateTime());
                            }
                            // A cross-domain cancel is acked and not stored; a same-domain cancel
                            // falls through to the final doPost with the rewritten body.
                            if (isAcrossDomainCall) {
                                AckMessageService.getInstance().sendAck(message.getStanzaId());//告诉服务器异步消息已经收到
                                return;
                            }
                        } else if (!"busy_call".equals(subType)) {
                            // A reject is deduplicated by room id like a cancel, then stored
                            // through doPost with its original body.
                            if ("reject_call".equals(subType)) {
                                if (AVCallData.isCanceledCall(roomId)) {
                                    AckMessageService.getInstance().sendAck(message.getStanzaId());//告诉服务器异步消索  已经收到
                                    return;
                                }
                                AVCallData.addCanceledCall(roomId);
                                LogUtils.i(TAG, "receive reject call message from couple chat msg receiver roomId:" + roomId + "\nsendUserName:" + senderUserName);
                                AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(dataJsonObj, senderUserName);
                            } else if ("cross_reject_call".equals(subType)) {
                                // A cross-domain reject notifies the handler with the caller's
                                // "from" as sender; it is not deduplicated, nothing is notified
                                // when the extension data is empty, and it is still stored.
                                String xhDataValue = dataExtension.getData();
                                if (!TextUtils.isEmpty(xhDataValue)) {
                                    ExtendData acrossExtendData = new ExtendData(xhDataValue);
                                    JSONObject acrossDomainCaller = acrossExtendData.getAcrossDomainCaller();
                                    String user = acrossDomainCaller.optString("from");
                                    AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(dataJsonObj, user);
                                    LogUtils.i(TAG, "receive reject call message from couple chat msg receiver---- across domain roomId:" + roomId + "\nsendUserName:" + senderUserName);
                                }
                            } else {
                                // Other signals from the peer go to HeadLineProcessor. Only
                                // audio/video invites go on, turned into a tip message, so the
                                // stored entry shows as a tip; every "new_calling" in the raw
                                // extension text is replaced as well.
                                HeadLineProcessor.getInstance().processHeadline(xmppAccount, connection, message);
                                if (!isInviteType) return;
                                messageType = MessageType.tip;
                                extData.setType("tip");
                                extData.setDataType("tip");
                                extendData = extendData.replace("new_calling", "tip");
                            }
                        } else {
                            // Busy signals are deduplicated by room id, reported to the call
                            // handler and then stored.
                            if (AVCallData.isCanceledCall(roomId)) {
                                AckMessageService.getInstance().sendAck(message.getStanzaId());//告诉服务器异步消索  已经收到
                                return;
                            }
                            AVCallData.addCanceledCall(roomId);
                            AudioVideoCallHandler.getInstance().busyCalling(dataJsonObj, senderUserName);
                        }
                    } else {
                        // For own echoes, invites are turned into tips the same way, and the
                        // stanza is acked before it is stored by the final doPost.
                        if (isInviteType) {
                            messageType = MessageType.tip;
                            extData.setType("tip");
                            extData.setDataType("tip");
                            extendData = extendData.replace("new_calling", "tip");
                        }
                        AckMessageService.getInstance().sendAck(message.getStanzaId());//告诉服务器异步消索  已经收到
                    }
                } else {
                    // Non-call headlines are handed off in full and never reach doPost.
                    HeadLineProcessor.getInstance().processHeadline(xmppAccount, connection, message);
                    return;
                }
            } else if ("sync_delete".equals(extData.getType()) || "sync_delete".equals(extData.getDataType())) {
                // Sync deletes use the partner resolved above and return without storing anything.
                syncDeleteMessageProcessor(message.getStanzaId(), extData, meAtDomain, targetUserAtDomain, ChatType.user);
                return;
            }
        }
        // roomId is non-null only when a call signal passed through the branch above.
        doPost(message, myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain, targetUserAtDomain,
                targetNickName, isSendFromMe, meAtDomain, extendData, extData, messageType,
                fromAvatar, fromCompanyId, fromXhId, smackMessageBody, now, createTime, destoryTime, roomId);
    }

    /**
     * @Description: chatlet_tip处理
     */
    private void chatletTipMsgProcess(String forward, Message message, String myUserName, String xmppDomain,
                                      String fromUserAtDomain, String toUserAtDomain, String targetUserAtDomain,
                                      String taragetNickName, boolean isSendFromMe, String meAtDomain,
                                      String extendData, ExtendData extData, MessageType messageType, String fromAvatar,
                                      String fromCompanyId, String fromXhId, String smackMessageBody,
                                      Date now, Date createTime, long destoryTime) {
        //没有forward字段且有tip内容，直接展示tip类型的消息
        boolean isTip = TextUtils.isEmpty(forward) && StringUtils.isNotBlank(extData.getData().optString("tip"));
        //广播
        boolean isBroadcast = "broadcast".equals(forward);
        //会话失败或会话拒绝，且由我发出
        boolean isErrorOrReject = ("error".equals(forward) || "reject".equals(forward))
                && meAtDomain.equals(fromUserAtDomain);
        //tip、broadcast、error/reject 直接展示消息
        if (isTip || isBroadcast || isErrorOrReject) {
            // Only a plain tip (no forward and a non-blank tip), a broadcast, or an error/reject
            // sent from this account is stored and posted; any other chatlet-tip is dropped
            // silently.
            doPost(message, myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain, targetUserAtDomain, taragetNickName,
                    isSendFromMe, meAtDomain, extendData, extData, messageType, fromAvatar, fromCompanyId, fromXhId,
                    smackMessageBody, now, createTime, destoryTime, null);
        }
    }

    /**
     * Stores one routed message and notifies listeners; the targetNickName parameter is reassigned
     * locally when empty, and the caller's value is unchanged.
     */
    public void doPost(Message message, String myUserName, String xmppDomain, String fromUserAtDomain,
                       String toUserAtDomain, String targetUserAtDomain, String targetNickName, boolean isSendFromMe,
                       String meAtDomain, String extendData, ExtendData extData, MessageType messageType,
                       String fromAvatar, String fromCompanyId, String fromXhId, String smackMessageBody,
                       Date localTime, Date createTime, long destoryTime, String roomId) {
        ChatType chatType = ChatType.user;
        AbstractIMMessage sMessage;
        String messageId = message.getStanzaId();
        User currentUser = UserService.getInstance().getCurrentUser();
        // A withdraw is acked even when withdrawMessage returns null, and a null result ends
        // processing before the read-receipt and post steps, so sMessage is never null past this
        // block.
        if ("withdraw".equals(extData.getDataType())) {
            sMessage = withdrawMessage(myUserName, smackMessageBody, extData, extendData, messageId);
            LogUtils.i(TAG, "message with draw. messageId:" + messageId + " Message:" + sMessage);
            AckMessageService.getInstance().sendAck(messageId);
            if (sMessage == null) return;
        } else {
            IMMessageStatus imMessageStatus;
            if (isSendFromMe) imMessageStatus = IMMessageStatus.send_success;
            else imMessageStatus = IMMessageStatus.receive_success;
            // The key joins account and stanza id, e.g. "u1_abc1". A record under it means the
            // withdraw arrived before this message, so the message is stored already withdrawn.
            String withdrawingKey = myUserName + "_" + messageId;
            String withdrawingMessage = withDrawingDao.get(withdrawingKey);
            String withdrawTip = null;
            Date withdrawTime = null;
            if (StringUtils.isNotBlank(withdrawingMessage)) {
                JSONObject withdrawingJson = JSONConstructor.builder(withdrawingMessage).build();
                imMessageStatus = IMMessageStatus.withdrawed;
                withdrawTip = withdrawingJson.optString("body");
                JSONObject withdrawingXhData = withdrawingJson.optJSONObject("xh-data");
                // The withdraw time defaults to the local receive time and uses the withdraw's
                // create_time only when that is present and non-zero.
                withdrawTime = localTime;
                if (withdrawingXhData != null) {
                    long time = withdrawingXhData.optLong("create_time");
                    if (time != 0) {
                        withdrawTime = new Date(time);
                    }
                }
                // The pending record is removed once applied, so it affects only this one message.
                withDrawingDao.remove(withdrawingKey);
            }
            // Nickname fallbacks in order: extension nickname, cached contact info, then the
            // embedded app's outer account description; it may still stay empty.
            if (TextUtils.isEmpty(targetNickName)) {
                ContactImInfo cacheContact = IMContactsService.getInstance().getContactInfo(meAtDomain, targetUserAtDomain);
                if(cacheContact != null) {
                    targetNickName = cacheContact.getNickName();
                }
            }
            if (TextUtils.isEmpty(targetNickName)) {
                EmbedmentInfo embedmentInfo = EmbedAppService.getInstance().getEmbedmentInfo(currentUser, targetUserAtDomain);
                if (embedmentInfo != null) {
                    targetNickName = embedmentInfo.getOuterAccountDesc();
                }
            }
            // This overload always saves the history locally.
            sMessage = prepareImMessage(myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain, targetUserAtDomain,
                    targetNickName, isSendFromMe, meAtDomain, extendData, extData, messageType, fromAvatar, fromCompanyId,
                    fromXhId, smackMessageBody, localTime, createTime, destoryTime,
                    roomId, chatType, messageId, imMessageStatus, withdrawTip, withdrawTime, message);
        }
        //收到的xmpp消息为normal类型时，回执或者已读上报
        if (MessageType.normal == messageType
                && Message.Type.chat == message.getType()) {
            // Receipts are tracked only for normal-type chat stanzas. The sender side starts
            // unread with read count 0, keyed by toUserAtDomain. The receiver side starts unread
            // with needReSend set, keyed by targetUserAtDomain.
            if (isSendFromMe) {//发送方
                ReaderOfSenderEntity ofSenderEntity = new ReaderOfSenderEntity();
                ofSenderEntity.setMsgId(message.getStanzaId());
                ofSenderEntity.setChatServerId(currentUser.getChatServerId());
                ofSenderEntity.setChatType(ChatType.user);
                ofSenderEntity.setIsRead(false);
                ofSenderEntity.setReadNum(0);
                ofSenderEntity.setUserName(currentUser.getUserAtDomain());
                ofSenderEntity.setDialogueId(toUserAtDomain);
                IMChatDataDao.getInstance().saveReaderOfSender(ofSenderEntity);
            } else {
                ReaderOfReaderEntity readerEntity = new ReaderOfReaderEntity();
                readerEntity.setChatType(ChatType.user);
                readerEntity.setMsgId(message.getStanzaId());
                readerEntity.setChatServerId(currentUser.getChatServerId());
                readerEntity.setUserName(currentUser.getUserAtDomain());
                readerEntity.setDialogueId(targetUserAtDomain);
                readerEntity.setNeedReSend(true);
                readerEntity.setRead(false);
                IMChatDataDao.getInstance().saveReaderOfReader(readerEntity);
            }
        }

        //图片、个性表情、emoji表情消息在图片下载后再通知刷新，已撤回的直接通知
        AbstractIMMessageContent content = sMessage.getContent();
        // Image, personal sticker and emoji sticker messages are posted by their download
        // callbacks in prepareImMessage, so they are posted here only when withdrawn. Everything
        // else is posted now.
        if (IMMessageStatus.withdrawed.equals(sMessage.getStatus()) ||
                !(content instanceof IMComplexChatletSticker || content instanceof EmojiStickerContent
                        || content instanceof IMImageContent)) {
            LogUtils.i(TAG, "couple chat msg receiver---post message:" + sMessage);
            eventBusPost(sMessage);
        }
    }

    /**
     * Posts the message itself as well as the delayed most-recent update.
     */
    public void eventBusPost(AbstractIMMessage sMessage) {
        eventBusPost(sMessage, false);
    }

    /**
     * With isFromCancelCall true the message event is skipped but postMostRecentWithDelay still
     * runs.
     */
    public void eventBusPost(AbstractIMMessage sMessage, boolean isFromCancelCall) {
        if (!isFromCancelCall) {
            EventBus.getDefault().post(sMessage);
        }
        postMostRecentWithDelay(sMessage);
    }

    /**
     * Convenience overload that passes isNeedSaveToLocal as true.
     */
    public AbstractIMMessage prepareImMessage(String myUserName, String xmppDomain, String fromUserAtDomain, String toUserAtDomain,
                                              String targetUserAtDomain, String targetNickName, boolean isSendFromMe, String meAtDomain,
                                              String extendData, ExtendData extData, MessageType messageType, String fromAvatar,
                                              String fromCompanyId, String fromXhId, String smackMessageBody, Date localTime,
                                              Date createTime, long destoryTime, String roomId, ChatType chatType,
                                              String stanzaId, IMMessageStatus imMessageStatus, String withdrawTip,
                                              Date withdrawTime, Message message) {
        return prepareImMessage(myUserName, xmppDomain, fromUserAtDomain, toUserAtDomain, targetUserAtDomain, targetNickName, isSendFromMe,
                meAtDomain, extendData, extData, messageType, fromAvatar, fromCompanyId, fromXhId, smackMessageBody, localTime,
                createTime, destoryTime, roomId, chatType, stanzaId, imMessageStatus, withdrawTip, withdrawTime, true, message);
    }

    /**
     * Builds the ChatHistory row, decides its read state, saves it with the conversation update
     * when asked, records burn-after-reading data and starts thumbnail/sticker downloads; returns
     * the parsed message for posting.
     */
    public AbstractIMMessage prepareImMessage(String myUserName, String xmppDomain, String fromUserAtDomain, String toUserAtDomain,
                                              String targetUserAtDomain, String targetNickName, boolean isSendFromMe, String meAtDomain,
                                              String extendData, ExtendData extData, MessageType messageType, String fromAvatar,
                                              String fromCompanyId, String fromXhId, String smackMessageBody, Date localTime,
                                              Date createTime, long destoryTime, String roomId, ChatType chatType,
                                              String stanzaId, IMMessageStatus imMessageStatus, String withdrawTip,
                                              Date withdrawTime, boolean isNeedSaveToLocal, Message message) {
        // The initial read status is derived from the body text by AndroidUtils and may be
        // overridden to 1 below.
        int status = AndroidUtils.getReadStatusByContent(smackMessageBody);
        // The quote helper's array is read at indexes 0 to 2, so it must have at least three
        // entries.
        String quoteMsgId[] = IMMsgQuoteHelper.getQuoteMsgIdList(extendData);
        // The stored extension data is the output of handleUnPlayMsgStatus, not the raw string
        // received.
        String handledExtendData = AutoAudioMsgPlayHelper.handleUnPlayMsgStatus(extendData);
        // A destroy time of 0 still becomes a Date at epoch 0; only the destroyTime > 0 check
        // below tells burn messages apart.
        ChatHistory chatHistory = new ChatHistory(null, myUserName, xmppDomain, meAtDomain, targetUserAtDomain, targetNickName,
                toUserAtDomain, fromUserAtDomain, smackMessageBody, createTime, new Date(destoryTime),
                localTime, handledExtendData, ChatType.user, imMessageStatus, stanzaId, null,
                null, null, null, fromAvatar, fromCompanyId, fromXhId, null, null,
                messageType, null, null, null, withdrawTip, withdrawTime,
                null, null, null, roomId, null, status, 0,
                quoteMsgId[0], quoteMsgId[1], quoteMsgId[2]);
        // The message object is parsed from the history row, and its content type is written back
        // so the row records it, or "" when there is no content.
        AbstractIMMessage sMessage = XMPPMessageParser.transform(chatHistory);
        AbstractIMMessageContent content = sMessage.getContent();
        chatHistory.setChatMsgType(content == null ? "" : content.getMsgType());
        // A message that would not raise the unread count, or that carries the alreadyRead
        // extension, is saved as read (status 1) and leaves the count unchanged.
        boolean raiseUnReadCount = this.isRaiseUnReadCount(isSendFromMe, extData);
        ExtensionElement alreadyRead = null;
        if (message != null) {
            alreadyRead = message.getExtension("alreadyRead", "urn:xmpp:dialogue:already:read");
        }
        if (!raiseUnReadCount || alreadyRead != null) {
            raiseUnReadCount = false;
            chatHistory.setReadStatus(1);
        }

        // fromCompanyId was built with String.valueOf of the account's company id, so parseLong
        // reads back that same number.
        ChatConversation conversation = IMChatDataDao.getInstance().getSingleChatConversation(myUserName, Long.parseLong(fromCompanyId), targetUserAtDomain);

        //不晚于会话最近已读时间的消息视为已读
        if (conversation != null && conversation.getLastReadMessageTime() != null && createTime.getTime() <= conversation.getLastReadMessageTime()) {
            raiseUnReadCount = false;
            chatHistory.setReadStatus(1);
        }
        // Steps below read chatHistory.getId(), so they come after this save; with
        // isNeedSaveToLocal false nothing is written here.
        if (isNeedSaveToLocal)
            IMChatDataDao.getInstance().saveAndUpdateConversation(chatHistory, raiseUnReadCount);

        sMessage.setHistoryId(chatHistory.getId());
        // Only burn messages get a DestoryChatMsg row linking the history id, partner and expiry
        // for this account.
        if (destoryTime > 0) {//保存阅后即焚消息信息
            User currentUser = UserService.getInstance().getCurrentUser();
            DestoryChatMsg destoryChatMsg = new DestoryChatMsg(null, chatHistory.getDestoryTime(),
                    chatHistory.getTarget(), currentUser.getChatServerId(), chatHistory.getId(), currentUser.getImUser());
            IMChatDataDao.getInstance().saveDestoryMsgChat(destoryChatMsg);
        }
        // Each download callback ignores its result arguments and posts the message when the
        // callback fires, matching the deferred post in doPost.
        if (content instanceof IMImageContent) {//如果是图片消息，需要下载缩略图
            IMImageContent imageContent = (IMImageContent) content;
            imageContent.setChatHistoryId(chatHistory.getId());
            imageContent.downloadThumbnailImage((i, s, file) -> eventBusPost(sMessage));
        } else if (content instanceof IMComplexChatletSticker) {//如果是个性表情 images的图片
            IMComplexChatletSticker chatletSticker = (IMComplexChatletSticker) content;
            chatletSticker.setChatHistoryId(chatHistory.getId());
            chatletSticker.downloadImage((i, s, file) -> eventBusPost(sMessage));
        } else if (content instanceof EmojiStickerContent) {//如果是emoji表情
            EmojiStickerContent stickerContent = (EmojiStickerContent) content;
            stickerContent.setChatHistoryId(chatHistory.getId());
            stickerContent.downloadImage((i, s, file) -> eventBusPost(sMessage));
        }
        LogUtils.i(TAG, "couple chat msg receive prepare message:" + sMessage + "\nchatHistory:" + chatHistory);
        // Logs the history, message, stanza and the conversation as it was read before the save.
        MsgReceiveAndUpdateConvLog.getInstance().appendChatHistoryAndConvLog(chatHistory, sMessage, message, conversation);
        return sMessage;
    }

    /**
     * Every wrapper is posted; when the partner is not yet a known contact, the post waits until
     * the contact list has been reloaded from the network, whether that reload succeeds or fails.
     */
    @Override
    protected void doPostMsgWrapper(IMMessageWrapper imMessageWrapper) {
        IMContactsService imContactsService = IMContactsService.getInstance();
        AbstractIMMessage message = imMessageWrapper.getImMessage();
        if (!imContactsService.exists(message.getTargetAtDomain(), message.getUserAtDomain())) {
            imContactsService.loadContactsListFromNet(
                    list -> EventBus.getDefault().post(imMessageWrapper),
                    (code, msg) -> EventBus.getDefault().post(imMessageWrapper)
            );
        } else {
            EventBus.getDefault().post(imMessageWrapper);
        }
    }

    /**
     * Returns true only for stanzas not seen before, which lets doReceivedMessage proceed.
     */
    @Override
    public boolean doCheckBeforeReceive(XMPPAccount xmppAccount, Message message) {
        return !checkHasReceived(xmppAccount, message);
    }
}
