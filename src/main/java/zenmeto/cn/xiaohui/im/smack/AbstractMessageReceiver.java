package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.bean.event.SyncDeleteMessageEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateAbsMessageEvent;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.helper.SyncDeleteMessageHelper;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.smack.log.SmackGroupMsgReceiveLog;
import zenmeto.cn.xiaohui.im.smack.ring.RingUtil;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RecvMsgEventBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.SyncDeleteEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * Entry point for incoming XMPP messages. It sends them to the group or one-to-one receiver and
 * also handles acks, withdraws, sync-deletes and delayed posting per conversation.
 */
public abstract class AbstractMessageReceiver {
    private static String TAG = "AbstractMessageReceiver";
    /**
     * Holds withdraw notices whose target message is not stored yet, keyed as
     * "<myUserName>_<withdrawn message id>".
     */
    protected KeyValueDao withDrawingDao = KeyValueDao.getDao("withdrawing");
    /**
     * Arrival info per target conversation. Concurrent because the delayed task reads it on the IO
     * pool while receivers write it.
     */
    private Map<String, LastMessageInfo> consumingMap = new ConcurrentHashMap<>();

    public static void receivedMessage(XMPPAccount xmppAccount, Message message, XMPPConnection connection) {
        Message.Type messageType = message.getType();
        LogUtils.i(TAG, "received a message. type:" + messageType.name() + " messageId:" + message.getStanzaId());
        String messageId = message.getStanzaId();
        //同步删除的消息，收到拦截
        if (SyncDeleteMessageHelper.getInstance().hasDeleted(messageId)) {
            sendACKIfNecessary(message);
            LogUtils.v(TAG, "receivedMessage: syncDelete  message id =" + messageId);
        } else {
            //判断此message是否是振铃消息
            RingUtil.checkIfRing(message);
            if (Message.Type.groupchat.equals(messageType)) {
                //数据统计接收消息bean添加
                RecvMsgEventBean.addDataAnalystBean(message);
                AbstractMessageReceiver abstractNormalXMPPMessageListener = GroupChatMsgReceiver.getInstance();
                abstractNormalXMPPMessageListener.doReceivedMessage(xmppAccount, message, connection);
                // Runs after doReceivedMessage, so the received check can see what the receiver
                // just stored. A message that was not stored is not acked.
                sendACKIfNecessary(message);
            } else if (Message.Type.chat.equals(messageType)) {
                //数据统计接收消息bean添加
                RecvMsgEventBean.addDataAnalystBean(message);
                AbstractMessageReceiver abstractNormalXMPPMessageListener = CoupleChatMsgReceiver.getInstance();
                abstractNormalXMPPMessageListener.doReceivedMessage(xmppAccount, message, connection);
                sendACKIfNecessary(message);
            } else {
                // Types other than groupchat and chat are neither dispatched nor acked.
                LogUtils.e(TAG, "unknown message type:" + messageType);
            }
        }
    }

    private static void sendACKIfNecessary(Message message) {
        boolean hasReceived = IMChatDataDao.getInstance().checkReceivedMessage(message);
        if (hasReceived) {
            AckMessageService.getInstance().sendAck(message.getStanzaId());
        }
    }

    /**
     * Returns defaultTime when create_time is missing, is 0, or the JSON cannot be parsed. The
     * value is taken as epoch milliseconds.
     */
    public static Date getCreateTime(String extendData, Date defaultTime) {
        try {
            JSONObject object = new JSONObject(extendData);
            long createTime = object.optLong("create_time");
            if (0 != createTime) {
                defaultTime = new Date(createTime);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return defaultTime;
    }


    /**
     * destroy_time is in seconds and create_time in milliseconds. For example, create_time 1000000
     * and destroy_time 30 give 1000000 + 30000 = 1030000. Returns 0 when destroy_time is missing
     * or 0, or on a parse error.
     */
    public static long getDestoryTime(String extendData) {
        try {
            JSONObject object = new JSONObject(extendData);
            long createTime = object.optLong("create_time");
            long destoryTime = object.optLong("destroy_time");
            if (0 != destoryTime) {
                long[] destroyTimeArray = new long[1];
                destoryTime *= 1000L;
                destroyTimeArray[0] = destoryTime;
                long destroyCreateTime = createTime + destroyTimeArray[0];
                return destroyCreateTime;
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "getDestoryTime" + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns 0 when create_time is missing or the JSON cannot be parsed.
     */
    public static long getCreateTime(String extendData) {
        try {
            JSONObject object = new JSONObject(extendData);
            long createTime = object.optLong("create_time");
            if (0 != createTime) {
                return createTime;
            }
        } catch (JSONException e) {
            LogUtils.i(TAG, "getCreateTime: " + e.getMessage());
        }
        return 0;
    }

    public static String getExtendData(ExtensionElement extension) {
        String ret = null;
        if (extension instanceof DataExtension) {
            ret = ((DataExtension) extension).getData();
        }
        // A missing or empty payload is replaced by a text-type one stamped with server time and
        // device time.
        if (TextUtils.isEmpty(ret)) {
            ret = "{type=\'text\',\'create_time\'=" + SystemTimeService.getInstance().getAppccSystemTime() + "\',\'client_create_time\'=" + System.currentTimeMillis() + "}";
        }
        return ret;
    }

    public abstract boolean doCheckBeforeReceive(XMPPAccount xmppAccount, Message message);

    public abstract void doReceivedMessage(XMPPAccount xmppAccount, Message message, XMPPConnection connection);

    protected abstract void doPostMsgWrapper(IMMessageWrapper imMessageWrapper);

    @NonNull
    public static MessageType getMessageType(String type, JSONObject data) {
        if ("tip".equals(type)) {
            return MessageType.tip;
        }
        if ("chatlet/third-party".equals(type)) {
            String subeType = data.optString("type");
            if ("chatlet-tip".equals(subeType)) {
                return MessageType.tip;
            }
        }
        return MessageType.normal;
    }

    @Nullable
    protected AbstractIMMessage withdrawMessage(String myUserName, String withdrawTip, ExtendData extData, String extendData, String extendDataId) {
        return this.withdrawMessage(myUserName, withdrawTip, extData, extendData, extendDataId, "");
    }

    @Nullable
    protected AbstractIMMessage withdrawMessage(String myUserName, String withdrawTip, ExtendData extData, String extendData, String extendDataId, String fromRealUserAtDomain) {
        String withdrawMsgId = extData.getMessageId();
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        ChatHistory chatHistory = imChatDataDao.getChatHistoryByMessageId(myUserName, withdrawMsgId);
        // The withdrawn message has not arrived yet. Body and xh-data are saved under user and
        // message id so the withdraw can be applied when it does arrive.
        if (chatHistory == null) {
            JSONObject object = JSONConstructor.builder().put("body", withdrawTip).put("xh-data", JSONConstructor.builder(extendData).build()).build();
            withDrawingDao.save(myUserName + "_" + withdrawMsgId, object.toString());
            return null;
        }
        if (!TextUtils.isEmpty(fromRealUserAtDomain)) {
            if (!chatHistory.getFrom().equals(fromRealUserAtDomain)) {
                chatHistory.setFrom(fromRealUserAtDomain);
            }
        }
        if (IMMessageStatus.withdrawed.equals(chatHistory.getImMessageStatus())) {
            return null;//已经撤回的不显示
        }
        // A null flag counts as not sent from this device, so local files are deleted in that case
        // too.
        if (!Boolean.TRUE.equals(chatHistory.getSendFromXiaohui())) {
            //不是自己手机发的消息，撤回时删除本地文件
            IMChatDataDao.getInstance().deleteAllLocalFile(chatHistory);
        }
        // The withdraw time comes from the withdraw notice's own create_time, not from the
        // original message.
        Date withDrawTime = new Date(extData.getCreateTime());
        imChatDataDao.saveWithdrawed(chatHistory, withdrawTip, withDrawTime);
        //更新引用此消息的撤回状态
        imChatDataDao.updateQuoteMsgByWithDraw(withdrawMsgId);

        AbstractIMMessage retMessage = XMPPMessageParser.transform(chatHistory);
        //记录撤回的消息
        IMMsgQuoteHelper.addWithDrawMsg(retMessage);
        return retMessage;
    }

    /**
     * Deletes each listed message row and its local files. A deleted row that was the
     * conversation's latest moves the preview and lowers unread counts. messageId is always acked,
     * even when the list is absent.
     */
    public void syncDeleteMessageProcessor(String messageId, ExtendData extData, String userAtDoMain, String targetAtDoMain, ChatType chatType) {
        JSONArray dataArray = extData.getData().optJSONArray("sync_delete_list");
        Log.i(TAG, "syncDeleteMessageProcessor:  SYNC_DELETE_LIST" + dataArray);
        if (dataArray == null) {
            AckMessageService.getInstance().sendAck(messageId);
            return;
        }
        List<AbstractIMMessage> messageList = new ArrayList<>();

        for (int i = 0; i < dataArray.length(); i++) {
            String message_id = dataArray.optJSONObject(i).optString("message_id");
            //保存同步删除
            SyncDeleteMessageHelper.getInstance().saveSyncDeleteMessage(message_id, userAtDoMain, targetAtDoMain, chatType);

            ChatHistory chatHistoryByMessageId = IMChatDataDao.getInstance().getChatHistoryByMessageId(message_id);
            Log.i(TAG, "syncDeleteMessageProcessor: chatHistory" + chatHistoryByMessageId);
            if (chatHistoryByMessageId != null) {
                ChatHistory lastChatHistoryByTargetName = IMChatDataDao.getInstance().getLastChatHistoryByTargetName(chatHistoryByMessageId.getUserName(), chatHistoryByMessageId.getTarget());
                ChatConversation chatConversation = null;
                // The conversation is loaded only when the deleted row is the latest one. The
                // preview and unread updates below depend on that.
                if (lastChatHistoryByTargetName != null && TextUtils.equals(chatHistoryByMessageId.getStanzaId(), lastChatHistoryByTargetName.getStanzaId())) {
                    chatConversation = IMChatDataDao.getInstance().getChatConversation(chatHistoryByMessageId.getUserName(), Long.valueOf(chatHistoryByMessageId.getFromCompanyId()), chatHistoryByMessageId.getTarget());
                }
                AssociateAccount associateAccount = IMChatDataDao.getInstance().getAssociateAccount(chatHistoryByMessageId.getUserName());
                AbstractIMMessage transform = XMPPMessageParser.transform(chatHistoryByMessageId);
                if (chatHistoryByMessageId.getLocalImagePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalImagePath());
                }
                if (chatHistoryByMessageId.getLocalFilePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalFilePath());
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalFilePath() + ".lock");
                }
                if (chatHistoryByMessageId.getLocalThumbImagePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalThumbImagePath());
                }
                messageList.add(transform);
                // Deleted before re-querying, so byTargetName is the new latest row.
                IMChatDataDao.getInstance().getDaoSession().getChatHistoryDao().delete(chatHistoryByMessageId);
                ChatHistory byTargetName = IMChatDataDao.getInstance().getLastChatHistoryByTargetName(chatHistoryByMessageId.getUserName(), chatHistoryByMessageId.getTarget());
                if (chatConversation != null && byTargetName != null) {
                    chatConversation.setChatHistory(byTargetName);
                    // Only a row with readStatus 0 lowers the unread counts, by one each.
                    if (chatHistoryByMessageId.getReadStatus() == 0) {
                        chatConversation.setUnReadMsgCnt(chatConversation.getUnReadMsgCnt() - 1);
                    }
                    if (associateAccount != null && chatHistoryByMessageId.getReadStatus() == 0) {
                        long unReadMsgCount = associateAccount.getUnReadMsgCount();
                        unReadMsgCount -= 1;
                        associateAccount.setUnReadMsgCount(unReadMsgCount);
                        // hasUnread is cleared only when the count reaches exactly 0.
                        if (unReadMsgCount == 0) {
                            associateAccount.setHasUnread(false);
                        }
                        IMChatDataDao.getInstance().getDaoSession().getAssociateAccountDao().update(associateAccount);
                    }
                    IMChatDataDao.getInstance().getDaoSession().getChatConversationDao().update(chatConversation);
                }
                // Messages quoting the deleted one are rewritten, and the UI is notified once per
                // deleted id.
                List<ChatHistory> quoteMsgChatHistory = IMChatDataDao.getInstance().getQuoteMsgChatHistory(message_id);
                List<AbstractIMMessage> messages = null;
                for (ChatHistory quote : quoteMsgChatHistory) {
                    quote.setExtendData(IMMsgQuoteHelper.updateWithdrawQuoteMsgDeleteStatus(quote.getExtendData(), message_id) + "");
                    IMChatDataDao.getInstance().updateChatHistory(quote);
                    if (messages == null)
                        messages = new ArrayList<>();
                    messages.add(XMPPMessageParser.transform(quote));
                }
                if (!ListUtils.isEmpty(messages)) {
                    UpdateAbsMessageEvent emitter = new UpdateAbsMessageEvent();
                    emitter.setMessageList(messages);
                    EventBus.getDefault().post(emitter);
                }

            }
        }
        // Posted even when no listed message was found locally.
        SyncDeleteMessageEvent emitter = new SyncDeleteMessageEvent();
        emitter.setMessageList(messageList);
        EventBus.getDefault().post(emitter);
        AckMessageService.getInstance().sendAck(messageId);

    }

    /**
     * Batch form of syncDeleteMessageProcessor. It saves all deletion records in one call and
     * deletes rows in one transaction. Unread totals are then recomputed for targetAtDoMain
     * instead of decremented per row.
     */
    public void syncDeleteMessageProcessorF(String messageId, ExtendData extData, String userAtDoMain, String targetAtDoMain, ChatType chatType) {
        JSONArray dataArray = extData.getData().optJSONArray("sync_delete_list");
        LogUtils.i(TAG, "syncDeleteMessageProcessor:  SYNC_DELETE_LIST" + dataArray);
        if (dataArray == null) {
            AckMessageService.getInstance().sendAck(messageId);
            return;
        }
        Set<SyncDeleteEntity> needSaveDeleteSet = new HashSet<>();
        List<AbstractIMMessage> needDeleteMessageList = new ArrayList<>();
        List<ChatHistory> needDeleteChatHistoryList = new ArrayList<>();
        List<AbstractIMMessage> needUpdateQuoteMessageList = new ArrayList<>();
        Set<String> needUpdateQuoteMessageIdSet = new HashSet<>();
        for (int i = 0; i < dataArray.length(); i++) {
            String message_id = dataArray.optJSONObject(i).optString("message_id");
            // Ids with no local row are still used for the quote updates.
            needUpdateQuoteMessageIdSet.add(message_id);
            SyncDeleteEntity spareEntity = SyncDeleteMessageHelper.getInstance().prepareSyncDeleteEntity(message_id, userAtDoMain, targetAtDoMain, chatType);
            needSaveDeleteSet.add(spareEntity);

            ChatHistory chatHistoryByMessageId = IMChatDataDao.getInstance().getChatHistoryByMessageId(message_id);
            LogUtils.i(TAG, "syncDeleteMessageProcessor: chatHistory" + chatHistoryByMessageId);
            if (chatHistoryByMessageId != null) {
                needDeleteChatHistoryList.add(chatHistoryByMessageId);
                AbstractIMMessage transform = XMPPMessageParser.transform(chatHistoryByMessageId);
                if (chatHistoryByMessageId.getLocalImagePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalImagePath());
                }
                if (chatHistoryByMessageId.getLocalFilePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalFilePath());
                    //同时删除此文件伴随的.lock文件
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalFilePath() + ".lock");
                }
                if (chatHistoryByMessageId.getLocalThumbImagePath() != null) {
                    FileUtil.deleteFile(chatHistoryByMessageId.getLocalThumbImagePath());
                }
                needDeleteMessageList.add(transform);
            }
        }
        //保存同步删除
        SyncDeleteMessageHelper.getInstance().saveSyncDeleteMessage(needSaveDeleteSet);
        IMChatDataDao.getInstance().getDaoSession().getChatHistoryDao().deleteInTx(needDeleteChatHistoryList);
        for (String quoteMessageId : needUpdateQuoteMessageIdSet) {
            List<ChatHistory> chatHistories = IMChatDataDao.getInstance().updateQuoteMsgByDelete(quoteMessageId);
            for (ChatHistory chatHistory : chatHistories) {
                needUpdateQuoteMessageList.add(XMPPMessageParser.transform(chatHistory));
            }
        }
        // Runs after deleteInTx, so the removed rows no longer count toward unread.
        IMChatDataDao.getInstance().resetTotalUnreadCountForConversation(targetAtDoMain);
        if (!ListUtils.isEmpty(needUpdateQuoteMessageList)) {
            //通知UI 被同步删除的消息正在被引用
            UpdateAbsMessageEvent emitter = new UpdateAbsMessageEvent();
            emitter.setMessageList(needUpdateQuoteMessageList);
            EventBus.getDefault().post(emitter);
        }
        SyncDeleteMessageEvent emitter = new SyncDeleteMessageEvent();
        emitter.setMessageList(needDeleteMessageList);
        EventBus.getDefault().post(emitter);
        AckMessageService.getInstance().sendAck(messageId);
    }

    /**
     * Only received, non-tip messages raise the unread count.
     */
    protected boolean isRaiseUnReadCount(boolean isSendFromMe, ExtendData extData) {
        boolean isReceivedMsg = !isSendFromMe;
        boolean isUnTipMsg = !isTipType(extData);
        return isReceivedMsg && isUnTipMsg;
    }

    /**
     * "tip" and "audio_video_cancel" are always tips. For Chatlet, display type "tip" is a tip and
     * "cloud_file_export" is not. For third-party, sub-type "chatlet-tip" is a tip.
     */
    private boolean isTipType(ExtendData extData) {
        String dataType = extData.getDataType();
        if (Objects.equals(dataType, "tip")) {
            return true;
        }
        if (Objects.equals(dataType, "audio_video_cancel")) {
            return true;
        }
        JSONObject dataData = extData.getData();
        if (dataData != null) {
            switch (extData.getDataType()) {
                case "Chatlet":
                    JSONObject displayObject = dataData.optJSONObject("display");
                    if (displayObject != null) {
                        String subType = displayObject.optString("type");
                        if (Objects.equals("cloud_file_export", subType)) {
                            return false;
                        }
                        if (Objects.equals("tip", subType)) {
                            return true;
                        }
                    }
                    break;
                case "chatlet/third-party":
                    String subType = dataData.optString("type");
                    if (Objects.equals("chatlet-tip", subType)) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true for a duplicate and acks it again. The second check uses the sender as
     * localpart@domain, without the resource.
     */
    protected boolean checkHasReceived(XMPPAccount xmppAccount, Message message) {
        boolean hasReceived = IMChatDataDao.getInstance().checkReceivedMessage(message);
        if (hasReceived) {
            AckMessageService.getInstance().sendAck(message.getStanzaId());
            return true;
        }
        Jid messageFrom = message.getFrom();
        String fromRoomAtDomain = messageFrom.getLocalpartOrNull() + "@" + messageFrom.getDomain().toString();
        hasReceived = IMChatDataDao.getInstance().hasReceivedFromDBWithRawQuery(xmppAccount.getUserName(), message.getStanzaId(), fromRoomAtDomain);
        if (hasReceived) {
            LogUtils.i(TAG, "The message has already been received or is from myself:" + message.toString());
            AckMessageService.getInstance().sendAck(message.getStanzaId());
        }
        // Reached only when the first check found nothing.
        SmackGroupMsgReceiveLog.getInstance().appendHasReceivedLog(message, hasReceived);
        return hasReceived;
    }

    /**
     * Per target: the first message is posted at once. A message more than 2000 ms from the
     * previous arrival is also posted at once. Closer ones schedule one post 1000 ms later, and at
     * most one is pending per target. For example, arrivals at 0, 500 and 3000 ms: 0 posts now,
     * 500 posts at about 1500, and 3000 posts now (gap 2500).
     */
    private void postMostRecentWithDelay(IMMessageWrapper imMessageWrapper) {
        final AbstractIMMessage imMessage = imMessageWrapper.getImMessage();
        final String targetAtDomain = imMessage.getTargetAtDomain();
        LastMessageInfo lastMessageInfo = consumingMap.get(targetAtDomain);
        if (lastMessageInfo != null) {
            //与上条消息间隔超过2000ms则直接消费，否则延迟1000ms后消费，同时更新上条消息的到达时间
            long passTime = imMessage.getLocalTime() - lastMessageInfo.lastMsgArriveTime;
            // Updated before the decision, so each gap is measured from the immediately previous
            // arrival, whether that one was posted or not.
            lastMessageInfo.lastMsgArriveTime = imMessage.getLocalTime();
            // abs lets a local time earlier than the last arrival count by its size as well.
            boolean needConsumeNow = Math.abs(passTime) > 2000;
            if (needConsumeNow) {
                doPostMsgWrapper(imMessageWrapper);
            } else {
                if (lastMessageInfo.consuming.compareAndSet(false, true)) {
                    Scheduler ioPoolScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
                    ioPoolScheduler.scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            // Reset before posting, so the next close message can schedule a new
                            // delayed post.
                            LastMessageInfo lastMessageInfo = consumingMap.get(targetAtDomain);
                            if (lastMessageInfo != null) {
                                lastMessageInfo.consuming.set(false);
                                consumingMap.put(targetAtDomain, lastMessageInfo);
                                doPostMsgWrapper(imMessageWrapper);
                            }
                        }
                    }, 1000, TimeUnit.MILLISECONDS);
                }
            }
        } else {
            lastMessageInfo = new LastMessageInfo();
            lastMessageInfo.lastMsgArriveTime = imMessage.getLocalTime();
            consumingMap.put(targetAtDomain, lastMessageInfo);
            doPostMsgWrapper(imMessageWrapper);
        }
    }

    protected void postMostRecentWithDelay(AbstractIMMessage chatMessage) {
        postMostRecentWithDelay(new IMMessageWrapper(chatMessage));
    }

    /**
     * Arrival time and pending-post flag for one target conversation.
     */
    class LastMessageInfo {
        long lastMsgArriveTime;
        final AtomicBoolean consuming = new AtomicBoolean(false);
    }
}
