/*
 * Turns XMPP headline stanzas into local app updates. The listener built by getHeadLineProcessor
 * stamps the last-receive time and passes each Message to processHeadline. processHeadline parses
 * the "xh-data" extension into ExtendData and picks a branch from its type or data type: calls,
 * tips, mail, read receipts, operations, remarks or grades. Tip subtypes go on to room helpers,
 * most of which build a room JID and either post a system message through GroupChatMsgReceiver or
 * post an EventBus event. The shared state is the set of room ids already seen for incoming calls
 * and a main-looper Handler that merges mail refreshes. The stanza id is acked at the end, even
 * without xh-data, unless a handler throws first.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.RoomQuitOrKickedEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateUserTopListEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListRefreshEvent;
import zenmeto.cn.xiaohui.im.UserRemarkUpdateEvent;
import zenmeto.cn.xiaohui.im.accountassociation.NoticeBoardMessageChangedEvent;
import zenmeto.cn.xiaohui.im.bean.ReadMessageWrapper;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.helper.RemoteDeleteHelper;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.ReceivedAVMsgEventBean;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

public class HeadLineProcessor {
    private static final String TAG = "SmackClient";
    /**
     * Eagerly created singleton, so the call dedup set and the mail Handler below are shared by
     * every account and connection that uses this processor.
     */
    private static final HeadLineProcessor HEAD_LINE_PROCESSOR = new HeadLineProcessor();
    /**
     * Room ids already seen in calling payloads, read and written only through the synchronized
     * hadCalledIn. This class only ever adds to it, so a room id that has been seen once blocks
     * every later invitation for that room while the process lives.
     */
    private Set<String> hadCalledRoomIds = new HashSet<>();

    public static HeadLineProcessor getInstance() {
        return HEAD_LINE_PROCESSOR;
    }

    /**
     * The returned lambda captures the account and the connection, so one listener serves one
     * connection. Any failure while stamping the receive time is logged and does not stop
     * processing. Stanzas that are not Messages are logged and dropped. Exceptions from
     * processHeadline are logged here instead of propagating into Smack, and in that case the ack
     * at the end of processHeadline is never reached.
     */
    public StanzaListener getHeadLineProcessor(XMPPAccount xmppAccount, XMPPConnection mConnection) {
        return packet -> {
            try {
                CommonMessageService.getInstance().getSmackClient().setLastReceiveMessageTime(System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                try {
                    org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                    processHeadline(xmppAccount, mConnection, message);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            } else {
                LogUtils.w(TAG, "packet is not Message:" + packet.toXML(null));
            }
        };
    }

    public void processHeadline(XMPPAccount xmppAccount, XMPPConnection mConnection, org.jivesoftware.smack.packet.Message message) {
        // The flag starts true and no branch sets it to false, so every message that reaches the
        // end is acked.
        boolean isNeedSendAck = true;
        String logContent =
                String.format("xmppAccount=%s,stanzaId=%s,message=%s",
                        xmppAccount.getUserName(), message.getStanzaId(), message.toXML(null));
        LogUtils.d(TAG, logContent);
        // The payload must be a DataExtension registered as element "xh-data" in namespace
        // "jabber:client". Any other extension type, or none at all, falls to the warning below
        // and still gets acked.
        ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
        if (extension instanceof DataExtension) {
            DataExtension dataExtension = (DataExtension) extension;
            String xhDataValue = dataExtension.getData();
            // An empty payload skips dispatch entirely but is still acked at the end.
            if (!TextUtils.isEmpty(xhDataValue)) {
                ExtendData extendData = new ExtendData(xhDataValue);
                String type = extendData.getType();
                String dataType = extendData.getDataType();
                // Each branch matches either the type or the data type, and the first match wins.
                // For example, type "tip" with data type "calling" takes the tip branch.
                if ("tip".equals(type) || "tip".equals(dataType)) {
                    processTipSubType(xmppAccount, mConnection, message, xhDataValue, extendData);
                } else if ("calling".equals(type) || "calling".equals(extendData.getDataType())) {
                    processCallingSubType(xmppAccount, message, extendData);
                } else if ("new_calling".equals(type) || "new_calling".equals(dataType)) {
                    long appStartTime = SystemTimeService.getInstance().getAppStartTime();
                    long curTime = SystemTimeService.getInstance().getAppccSystemTime();
                    // New calls that arrive within 10 s (10 * 1000 ms) of app start run 500 ms
                    // later on an IO thread. Example: start at 0 and now 4000 gives 4000 < 10000,
                    // so the call is delayed; now 12000 runs it immediately. A delayed call runs
                    // after this method has already sent the ack.
                    boolean needDelay = (curTime -  appStartTime ) < 10 * 1000;
                    if (needDelay) {
                        ThreadPoolUtils.executeOnIo(() -> {
                            processCallingSubType(xmppAccount, message, extendData);
                        }, 500);
                    } else {
                        processCallingSubType(xmppAccount, message, extendData);
                    }
                } else if ("new_mail".equals(type) || "new_mail".equals(dataType)) {
                    // Debounce: any pending refresh is dropped and a new one is queued. Three mail
                    // notices 50 ms apart therefore produce one refresh, 200 ms after the last
                    // notice.
                    handler.removeMessages(UPDATE_EMAILS_LIST_CODE);
                    handler.sendEmptyMessageDelayed(UPDATE_EMAILS_LIST_CODE, UPDATE_EMAILS_LIST_INTERVAL_MS);
                } else if ("black_change".equals(type) || "black_change".equals(dataType)) {
                    EventBus.getDefault().post(new MemberSetToBlackListRefreshEvent());
                } else if ("dialogue_read_ack".equals(type) || "dialogue_read_ack".equals(dataType)) {
                    MessageReadStatusProcessor.getInstance().processMsgRead(xmppAccount,message,xhDataValue,extendData);
                }else if ("dialogue_read_ack_reader".equals(type) || "dialogue_read_ack_reader".equals(dataType)) {
                    // 读者回执无需处理，只发送ack
                } else if ("server_receipt".equals(type) || "server_receipt".equals(dataType)) {
                    // Reports message_id and create_time (0 when absent) to the client. The step
                    // is skipped when there is no client or no data object, and tryCatch keeps a
                    // failure here from skipping the ack.
                    XiaohuiException.tryCatch(() -> {
                        SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
                        if (smackClient != null && extendData.getData() != null) {
                            String msgId = extendData.getData().optString("message_id");
                            Long createTime = extendData.getData().optLong("create_time",0);
                            smackClient.receiptMessageAckFromServer(msgId,createTime);
                        }
                    });
                } else if ("operation".equals(dataType)) {
                    // A missing type becomes "", which lands in the default case and is ignored.
                    String subType = extendData.getData().optString("type","");
                    switch (subType) {
                        case "clear_chat_msg":
                            //收到消息清除指令，启动定时清除
                            RemoteDeleteHelper.getInstance().startDeleteSchedule();
                            break;
                        case "cof_redbadge": //订阅号公告是否有未读消息提示
                            NoticeBoardMessageChangedEvent.updateNoticeBoardMessageChangedEvent();
                            break;
                        case "cobot_message": //更新cobot提示内容
                            String content = extendData.getData().optString("content","");
                            IMChatDataDao.getInstance().updateImCobotTip(content);
                            break;
                        case "yespmp_assistant": //YesPMP 侍聊信息变更,需要在服务端更新/获取侍聊信息
                            YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(true);
                            break;
                        case "yespmp_assistant_delete": //YesPMP 侍聊信息已删除，需要在本地删除
                            YesPMPAssistantInfoHelper.getInstance().checkYesPMPAssistantRemoveSchedule(true);
                            break;
                        default:
                            break;
                    }
                } else if ("update_remark".equals(dataType)) {
                    // 两个人中的其中一个人修改了备注
                    String newRemark = extendData.getData().optString("remark", "");
                    String targetImUserName = extendData.getData().optString("imUserName", "");
                    // Nothing happens when the pushed remark equals the stored one, so repeated
                    // notices carrying the same remark cause no reload or event. On a change, the
                    // method stores the remark, refreshes the conversation keyed by the name plus
                    // "@chat.example", reloads contacts with a no-op callback and then posts the
                    // event.
                    String currentUserRemark = IMRemarkService.getInstance().getTargetUserDomainName(targetImUserName);
                    if (!Objects.equals(newRemark, currentUserRemark)) {
                        IMRemarkService.getInstance().addUserRemarkList(UserService.getInstance().getCurrentUser().getUserAtDomain(),
                                targetImUserName, newRemark);
                        IMRemarkService.getInstance().notifyTargetConversationUpdate(targetImUserName + "@chat.example");
                        IMContactsService.getInstance().loadContactsListFromNet(list -> {}, null);
                        EventBus.getDefault().post(new UserRemarkUpdateEvent(targetImUserName, newRemark));
                    }
                } else if ("grade_update".equals(dataType)) {
                    //等级变更入口
                    String imUserName = extendData.getData().optString("user_name", "");
                    String chatserverId = extendData.getData().optString("chatserverId", "");
                    int grade = extendData.getData().optInt("grade", 0);
                    String roomIdStr = extendData.getData().optString("room_id", "");
                    String roomImName = extendData.getData().optString("room_name", "");
                    // The room id must be non-empty and all digits before Long.parseLong. For
                    // example, "123" becomes 123L, while "12a" or "" is only logged. A digit
                    // string beyond the long range still makes parseLong throw, and the listener
                    // catches that.
                    if (!TextUtils.isEmpty(roomIdStr) && TextUtils.isDigitsOnly(roomIdStr)) {
                        if (TextUtils.isEmpty(roomImName)) {
                            LogUtils.e("GroupGradeManager", "roomImName is empty ");
                        } else {
                            GroupGradeManager.getInstance().updateMemberGradeAndUI(imUserName, roomImName, Long.parseLong(roomIdStr), grade);
                        }
                    } else {
                        LogUtils.e("GroupGradeManager", "roomIdStr is empty or not number only");
                    }
                }
            }
        } else {
            LogUtils.w(TAG, "headline packet without xh-data:" + message.toXML(null));
        }
        // The ack uses the stanza id, so it confirms this one headline however many branches ran.
        if (isNeedSendAck) {
            AckMessageService.getInstance().sendAck(message.getStanzaId());
        }
    }

    /**
     * The "what" code of the Handler message that triggers a mail-list reload.
     */
    private static final int UPDATE_EMAILS_LIST_CODE = 1; // 收信
    private static final int UPDATE_EMAILS_LIST_INTERVAL_MS = 200; // 多个收信通知合并为一次更新
    /**
     * Bound to the main looper, so the mail reload always starts on the UI thread, whatever thread
     * delivered the headline.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_EMAILS_LIST_CODE) {
                ConversationService.getInstance().loadEmailInfoFromNet();
            }
        }
    };

    /**
     * Reads the room and caller fields from the payload, fills a CallExtra for the receiving side
     * (host false), and hands it to AudioVideoCallHandler as either a same-domain or a
     * cross-domain call.
     */
    private void processCallingSubType(XMPPAccount xmppAccount, org.jivesoftware.smack.packet.Message message, ExtendData extendData) {
        JSONObject dataJson = extendData.getData();
        String subType = dataJson.optString("type");
        String roomId = dataJson.optString("room_id");
        // Dedup runs before every other check. A room id is therefore recorded even when the call
        // is dropped below for being one's own, having no foreground activity, or arriving from a
        // push. A missing room_id reads as "", so all such calls share one key and only the first
        // gets through.
        if (hadCalledIn(roomId)) {
            return;
        }
        long createRoomTime = dataJson.optLong("create_room_timestamp");
        // Do-not-disturb depends only on whether the "dt" key is present, not on its value.
        boolean isOpenUnDisturb = dataJson.has("dt");
        long msgCreateTime = extendData.getCreateTime();
        String targetUserName = dataJson.optString("chat_id");
        String targetNickName = dataJson.optString("true_name");

        String targetAvatar = dataJson.optString("avatar_url");
        JSONObject acrossDomainCaller = extendData.getAcrossDomainCaller();
        // -1 stands in when the cross-domain caller object has no chatserver_id.
        long chatServerId = acrossDomainCaller.optLong("chatserver_id", -1);
        // The receive statistics are saved before the self-call check, so the device's own calls
        // are recorded too.
        ReceivedAVMsgEventBean.saveCallReceivedInfo(roomId, targetUserName, chatServerId, subType);

        String currentUserName = xmppAccount.getUserName();
        if (Objects.equals(currentUserName, targetUserName)) { // 不接受自己的呼叫
            return;
        }
        // Only the two audio subtypes count as audio; every other subtype sets audio to false.
        boolean isAudioCall = "audio_call".equals(subType) || "cross_audio_call".equals(subType);
        CallExtra callExtra = new CallExtra();
        callExtra.setKey(roomId);
        callExtra.setTimestamp(createRoomTime);
        callExtra.setHost(false);
        callExtra.setAudio(isAudioCall);
        callExtra.setOpenUnDisturb(isOpenUnDisturb);
        callExtra.setMsgCreateTime(msgCreateTime);
        // Calls that arrive with no foreground activity are dropped for good, because the room id
        // is already in the dedup set.
        if (TopActivityUtils.getTopActivity() == null) { // 没有前台Activity时不处理来电
            return;
        }
        // Subtypes other than the four listed build the CallExtra but never dispatch it.
        switch (subType) {
            case "audio_call":
            case "video_call": {// 音视频来电
                // For same-domain calls, the local user's fields come from the account and the
                // caller's display remark comes from IMRemarkService.
                callExtra.setChatServerId(xmppAccount.getCompanyId());
                callExtra.setDomainName(xmppAccount.getCompanyName());
                callExtra.setCurrentImUserName(xmppAccount.getUserName());
                callExtra.setCurrentNickName(xmppAccount.getTrueName());
                callExtra.setCurrentUserAvatar(xmppAccount.getAvatarURL());
                callExtra.setTargetUserName(targetUserName);
                callExtra.setTargetAvatar(targetAvatar);
                String targetUserDomainName = IMRemarkService.getInstance().getTargetUserDomainName(targetUserName);
                callExtra.setTargetRemarkName(targetUserDomainName);
                callExtra.setTargetNickName(targetNickName);
                AudioVideoCallHandler.getInstance().receiveCalling(callExtra);
                break;
            }
            case "cross_audio_call":
            case "cross_video_call": { // 跨域音视频来电
                // Cross-domain calls take the peer and local ids from the caller object's "from"
                // and "to", replacing the chat_id value read earlier.
                long targetChatServerId = acrossDomainCaller.optLong("chatserver_id", -1);
                targetUserName = acrossDomainCaller.optString("from", "");
                String currentImUserName = acrossDomainCaller.optString("to", "");
                callExtra.setChatServerId(targetChatServerId);
                callExtra.setCurrentImUserName(currentImUserName);
                callExtra.setTargetUserName(targetUserName);
                // The push flag is used once: the first cross-domain call after the flag is set is
                // swallowed and the flag is cleared.
                if (PushClicker.isPush) { // 从推送打开时忽略本次跨域来电并重置标记
                    PushClicker.isPush = false;
                    return;
                }
                AudioVideoCallHandler.getInstance().receiveAcrossCalling(callExtra);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The check and the add happen under the instance lock. When the listener thread and the
     * delayed IO task see the same room at once, exactly one of them gets false and goes on.
     */
    private synchronized boolean hadCalledIn(String reqRoomId) {
        if (hadCalledRoomIds.contains(reqRoomId)) {
            LogUtils.d(TAG, "重复邀请，roomId:" + reqRoomId);
            return true;
        }
        hadCalledRoomIds.add(reqRoomId);
        return false;
    }

    /**
     * Dispatches tip subtypes to room, friend, pin, mode and read-state handlers. A subtype that
     * matches no branch is ignored.
     */
    private void processTipSubType(XMPPAccount xmppAccount, XMPPConnection mConnection, org.jivesoftware.smack.packet.Message message, String xhDataValue, ExtendData extendData) {
        JSONObject dataJson = extendData.getData();
        String subType = dataJson.optString("type");
        Log.d("tipdebug", subType + "....." + dataJson.toString());
        if ("join_room".equals(subType)) {
            lazyJoinMsg(xmppAccount, dataJson, mConnection);
        } else if ("change_owner".equals(subType)) {
            roomChangeOwerMsg(message, xhDataValue, dataJson, xmppAccount);
        } else if ("dismiss_room".equals(subType)) {
            // A blank body falls back to the "group dismissed" string. The chat record is written
            // 200 ms later on an IO thread, while the quit event is posted at once with true.
            String body = StringUtils.isNotBlank(message.getBody()) ? message.getBody() : getString(R.string.user_im_group_dismissed);
            ThreadPoolUtils.executeOnIo(() -> {
                roomDismissedOrKickedMsg(message, xhDataValue, dataJson, body, xmppAccount);
            }, 200);
            EventBus.getDefault().post(new RoomQuitOrKickedEvent(dataJson, true));
        } else if ("kick_room".equals(subType)) {
            // A kick works the same way, but the record is written on the calling thread before
            // the event is posted with false.
            String body = StringUtils.isNotBlank(message.getBody()) ? message.getBody() : getString(R.string.user_im_group_kicked);
            roomDismissedOrKickedMsg(message, xhDataValue, dataJson, body, xmppAccount);
            EventBus.getDefault().post(new RoomQuitOrKickedEvent(dataJson, false));
        } else if ("enable_room".equals(subType)) {
            roomEnableMsg(message, xhDataValue, dataJson, message.getBody(), xmppAccount);
        } else if ("room_avatar".equals(subType)) {
            roomAvatarMsg(message, xhDataValue, dataJson, message.getBody(), xmppAccount);
        } else if ("remove_friends".equals(subType)) {
            removeFriendMsg(xmppAccount, dataJson);
        } else if ("group_rename".equals(subType)) {
            roomRenameMsg(message, xhDataValue, dataJson, xmppAccount);
        } else if ("room_grant".equals(subType)) {
            // Granting a role, a member quitting and a withdrawal all reuse the dismissed/kicked
            // record path with the raw body.
            roomDismissedOrKickedMsg(message, xhDataValue, dataJson, message.getBody(), xmppAccount);
        } else if ("quit_member".equals(subType)) {
            roomDismissedOrKickedMsg(message, xhDataValue, dataJson, message.getBody(), xmppAccount);
        } else if ("room_withdraw".equals(subType)) {
            roomDismissedOrKickedMsg(message, xhDataValue, dataJson, message.getBody(), xmppAccount);
        } else if ("room_mode".equals(subType)) {
            roomModeMsg(message, xhDataValue, dataJson, xmppAccount);
        } else if ("user_chat_top".equals(subType)) {
            // A pin change for the assistant identity updates the helper. Every other pin change
            // is posted as an event, with optX defaults (0, "" or false) standing in for missing
            // fields.
            if (Objects.equals(dataJson.optString("top_id_name"), "YesPMPAssistantIdentity")) {
                YesPMPAssistantInfoHelper.getInstance().headLineUpdateYesPMPAssistantTopStatus(dataJson.optBoolean("top"));
            } else {
                EventBus.getDefault().post(new UpdateUserTopListEvent(dataJson.optInt("top_type"), dataJson.optString("type"), dataJson.optBoolean("top"), dataJson.optInt("top_id"), dataJson.optString("top_id_name")));
            }
        }else if("read_message".equals(subType)){
            String dialogueId = dataJson.optString("dialogueId");
            String messageId = dataJson.optString("messageId");
            String chatType = dataJson.optString("chatType");
            // The guards below stop on: no stored message, a tip message, a group chat, no reader
            // row, or a row already marked read. Only unread one-to-one messages get updated, so a
            // repeated receipt for the same message stops at isRead.
            ChatHistory chatHistoryByMessageId = IMChatDataDao.getInstance().getChatHistoryByMessageId(messageId);
            if(chatHistoryByMessageId==null){
                return;
            }
            if(chatHistoryByMessageId.getMessageType()==MessageType.tip){
                return;
            }
            if(chatHistoryByMessageId.getChatType()==ChatType.group){
                return;
            }
            ReaderOfSenderEntity readerOfSenderEntity = IMChatDataDao.getInstance().getReadOfSenderByMsgId(messageId);
            if(readerOfSenderEntity==null){
                return;
            }
            boolean isRead = readerOfSenderEntity.getIsRead();
            if(isRead){
                return;
            }
            // A one-to-one message has a single reader, so both the reader row and the history
            // count are set to 1.
            readerOfSenderEntity.setIsRead(true);
            readerOfSenderEntity.setReadNum(1);
            IMChatDataDao.getInstance().updateReaderOfSender(readerOfSenderEntity);
            chatHistoryByMessageId.setReadUserNum(1);
            IMChatDataDao.getInstance().updateChatHistory(chatHistoryByMessageId);
            //EventBus
            AbstractIMMessage transform = XMPPMessageParser.transform(chatHistoryByMessageId);
            List<AbstractIMMessage> abstractIMMessages = new ArrayList<>();
            abstractIMMessages.add(transform);
            ReadMessageWrapper wrapper = new ReadMessageWrapper();
            wrapper.setMessageList(abstractIMMessages);
            EventBus.getDefault().post(wrapper);
        }
    }

    private void roomModeMsg(org.jivesoftware.smack.packet.Message message, String extData, JSONObject dataJson, XMPPAccount xmppAccount) {
        String roomName = dataJson.optString("room_name");
        String mucName = dataJson.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;
        boolean mode = dataJson.optBoolean("mode");
        RoomModeEvent roomModeEvent = new RoomModeEvent(roomAtDomain, mode);
        EventBus.getDefault().post(roomModeEvent);
    }

    private void roomChangeOwerMsg(org.jivesoftware.smack.packet.Message message, String extData, JSONObject dataJson, XMPPAccount xmppAccount) {
        String roomName = dataJson.optString("room_name");
        String mucName = dataJson.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;
        // The local room row is read before the server refresh, and its subject id, if any, is
        // attached to the tip message below.
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(xmppAccount.getUserName() + "@" + xmppAccount.getDomain(), roomAtDomain);
        // When the room lookup succeeds, a RoomModeEvent with mode false is posted. The error
        // callback does nothing.
        GroupChatService.getInstance().getChatRoomByRoomAtDomain(roomAtDomain, (chatRoomEntity1) -> {
            RoomModeEvent roomModeEvent = new RoomModeEvent(roomAtDomain, false);
            EventBus.getDefault().post(roomModeEvent);
        }, true, (errorCode, errorMsg) -> {

        });
        String chatId = dataJson.optString("chat_id");
        String meAtDomain = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        // The tip counts as outgoing when chat_id equals the local user's user@domain JID.
        boolean isOutMsg = meAtDomain.equals(chatId);
        Date dateTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        // The create time comes from GroupChatMsgReceiver.getCreateTime, given the payload and the
        // app clock time.
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), roomAtDomain, ""
                , message.getBody(), extData, GroupChatMsgReceiver.getCreateTime(extData, dateTime), message.getStanzaId(), null, meAtDomain, chatId, String.valueOf(xmppAccount.getCompanyId()), null,
                chatRoomEntity == null ? null : chatRoomEntity.getSubjectId(), IMMessageStatus.receive_success, isOutMsg, null, message);
    }

    private void roomRenameMsg(org.jivesoftware.smack.packet.Message message, String extData, JSONObject dataJson, XMPPAccount xmppAccount) {
        String groupId = dataJson.optString("group_id");
        String roomAtDomain = groupId + "@conference.chat.example";
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(xmppAccount.getUserName() + "@" + xmppAccount.getDomain(), roomAtDomain);
        if (chatRoomEntity != null) {
            String groupName = dataJson.optString("group_name");
            // The new name is saved locally before the rename tip is posted.
            chatRoomEntity.setNaturalName(groupName);
            IMChatDataDao.getInstance().saveChatRoomEntity(chatRoomEntity);
            String chatId = dataJson.optString("chat_id");
            String subject = dataJson.optString("subject");
            Date dateTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
            Date createTime = GroupChatMsgReceiver.getCreateTime(extData, dateTime);
            String meAtDomain = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
            boolean isOutMsg = meAtDomain.equals(chatId);
            String content = message.getBody();
            GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), roomAtDomain, ""
                    , content, extData, createTime, message.getStanzaId(), null, meAtDomain, chatId, String.valueOf(xmppAccount.getCompanyId()), null,
                    chatRoomEntity.getSubjectId(), IMMessageStatus.receive_success, isOutMsg, null, message);
        }
    }

    private void removeFriendMsg(XMPPAccount xmppAccount, JSONObject dataMap) {
        // The removed user's JID is user_name plus "@chat.example". The contact is marked removed,
        // and open chat screens learn of it through a local broadcast carrying that JID.
        String toUserAtDomain = dataMap.optString("user_name") + "@chat.example";
        IMContactsService.getInstance().markRemoved(toUserAtDomain);
        Intent intent = new Intent();
        intent.putExtra("userAtDomain", toUserAtDomain);
        intent.setAction(CoupleChatActivity.ACTION_STATE_CHANGE);
        LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(intent);
        String userName = dataMap.optString("user_name");
        // optString gives "" rather than null for a missing name, so this compare always runs.
        // When the removed user is the local account, a token check is triggered.
        if (userName.equals(xmppAccount.getUserName())) {
            LogUtils.i(TAG, "receiver remove_friends and try to check token:" + userName);
            SmackClient.getInstance(xmppAccount).tryCheckToken();
        }
    }

    /**
     * Posts a room-enabled tip using the stanza's sender, with isOutMsg false and no subject id.
     */
    private void roomEnableMsg(org.jivesoftware.smack.packet.Message message, String data, JSONObject dataJson, String body, XMPPAccount xmppAccount) {
        String roomName = dataJson.optString("room_name");
        String mucName = dataJson.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;
        String nickName = dataJson.optString("group_name");
        Date dateTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, dateTime);
        String meAtDomain = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(),
                roomAtDomain, "", body, data,
                createTime, message.getStanzaId(), null,
                meAtDomain, message.getFrom().toString(), String.valueOf(xmppAccount.getCompanyId()), null, null, IMMessageStatus.receive_success, false, null, message);
    }

    /**
     * Same shape as roomEnableMsg, but records a room avatar change.
     */
    private void roomAvatarMsg(org.jivesoftware.smack.packet.Message message, String data, JSONObject dataJson, String body, XMPPAccount xmppAccount) {
        String roomName = dataJson.optString("room_name");
        String mucName = dataJson.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;
        String nickName = dataJson.optString("group_name");
        Date dateTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, dateTime);
        String meAtDomain = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(),
                roomAtDomain, "", body, data,
                createTime, message.getStanzaId(), null,
                meAtDomain, message.getFrom().toString(), String.valueOf(xmppAccount.getCompanyId()), null, null, IMMessageStatus.receive_success, false, null, message);
    }

    /**
     * 被移除群组或解散群组
     */
    private void roomDismissedOrKickedMsg(org.jivesoftware.smack.packet.Message message, String data, JSONObject dataJson, String dismissedOrKickedMsg, XMPPAccount xmppAccount) {
        String roomName = dataJson.optString("room_name");
        String mucName = dataJson.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;

        String nickName = dataJson.optString("group_name");

        Date dateTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, dateTime);

        String meAtDomain = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        // The tip is stored only for rooms already saved locally; an unknown room produces no
        // record.
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(meAtDomain, roomAtDomain);
        if (chatRoomEntity != null) {
            GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(),
                    roomAtDomain, "", dismissedOrKickedMsg, data,
                    createTime, message.getStanzaId(), null,
                    meAtDomain, message.getFrom().toString(),
                    String.valueOf(xmppAccount.getCompanyId()),
                    null,
                    chatRoomEntity.getSubjectId(),
                    IMMessageStatus.receive_success, false, null, message);
        }
    }

    /**
     * next_join_at (0 when missing) tells JoinRoomProcessor where to start fetching. A malformed
     * room JID throws inside the try block and is only logged.
     */
    private void lazyJoinMsg(XMPPAccount xmppAccount, JSONObject dataMap, XMPPConnection mConnection) {
        String userName = xmppAccount.getUserName();
        String roomName = dataMap.optString("room_name");
        String mucName = dataMap.optString("muc_name");
        String roomAtDomain = roomName + "@" + mucName;
        long nextJoinAt = dataMap.optLong("next_join_at");
        try {
            EntityBareJid mucId = JidCreate.entityBareFrom(roomAtDomain);
            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(mucId);
            LogUtils.i(TAG, "begin to join room " + roomAtDomain + " from " + nextJoinAt);
            JoinRoomProcessor.joinRoomToFetch(userName, multiUserChat, nextJoinAt, roomAtDomain);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() != null ? e.getMessage() : "exception null", e);
        }
    }

    /**
     * Resolves the string through the application object, so tip text is available even when no
     * activity is shown.
     */
    private String getString(int resId) {
        return XiaohuiApp.getApp().getString(resId);
    }
}
