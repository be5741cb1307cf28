/*
 * Applies the read receipts that the server pushes for conversations to the local chat database,
 * and asks the server for receipts on conversations that still have unread messages. A single
 * shared instance is reached through getInstance. sendGetReadStatusForHasUnreadCoundConversation
 * clears the set of recorded dialogues and sends one query that lists the target of each unread
 * conversation. processMsgRead handles each entry of a reply's data array by comparing the
 * server's last read time with the local one. When the server is ahead, local history and unread
 * counts are updated; when the local side is ahead and nothing is unread, the local read position
 * is sent back to the server.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.CountDownTimer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReadStatusProcessor {
    public static final String TAG = "MessageReadStatusProcessor";

    public Map<String, CountDownTimer> getConversationCountDownTimer() {
        return conversationCountDownTimer;
    }

    public void setConversationCountDownTimer(Map<String, CountDownTimer> conversationCountDownTimer) {
        this.conversationCountDownTimer = conversationCountDownTimer;
    }

    /**
     * The map can be replaced through the setter, and volatile makes the new map visible to other
     * threads; ConcurrentHashMap allows entries to change while several threads use the map.
     */
    private volatile Map<String, CountDownTimer> conversationCountDownTimer = new ConcurrentHashMap<>();

    /**
     * A copy-on-write set: duplicate ids are ignored, and iterating it works over a snapshot, so
     * it does not throw while other threads add or clear ids.
     */
    private final Set<String> dialogueReadInfoRecSet = new CopyOnWriteArraySet<>();

    /**
     * 获取dialoguReadInfoRecSet
     *
     * @return dialoguReadInfoRecSet
     */
    public Set<String> getDialogueReadInfoRecSet() {
        return dialogueReadInfoRecSet;
    }

    /**
     * 添加一个会话已读回执查询成功
     *
     * @param dialogueId
     */

    public void addOneDialogueReadInfoRecSet(String dialogueId) {
        if (dialogueReadInfoRecSet != null) {
            dialogueReadInfoRecSet.add(dialogueId);
        }
    }

    /**
     * 清空已读回执查询已成功的会话
     */
    public void clearDialogueReadInfoRecSet() {
        if (dialogueReadInfoRecSet != null) {
            dialogueReadInfoRecSet.clear();
        }
    }


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static MessageReadStatusProcessor MESSAGE_READ_STATUS_PROCESSOR = new MessageReadStatusProcessor();

    /**
     * A plain field that is not volatile; in this class it is read only for the log line in
     * processMsgRead.
     */
    private boolean sendIqEnable;

    public boolean isSendIqEnable() {
        return sendIqEnable;
    }

    public void setSendIqEnable(boolean sendIqEnable) {
        this.sendIqEnable = sendIqEnable;
    }

    public static MessageReadStatusProcessor getInstance() {
        return MESSAGE_READ_STATUS_PROCESSOR;
    }


    /**
     * Each entry of the data array is handled inside its own try block, so a malformed entry is
     * logged and skipped while the remaining entries are still applied.
     */
    public void processMsgRead(XMPPAccount xmppAccount, Message message, String xmlns,
                               ExtendData extendData) {


        JSONArray dataJsonArray = extendData.getDataArray();

        // With no data array, the method only logs and returns, and nothing in the database
        // changes.
        if (dataJsonArray == null) {
            LogUtils.d(TAG, "processMsgRead()... dataArray=null,message=" + message.toString());
            return;
        } else {
            // Collects only the accepted dialogue ids, for the summary log line at the end.
            StringBuilder dialogueIds = new StringBuilder();
            int count = dataJsonArray.length();
            LogUtils.i(TAG, "receive dialogue_read_ack from headline:" + dataJsonArray);
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject dataJson = dataJsonArray.getJSONObject(i);
                    String dialogueId = dataJson.optString("dialogueId");
                    String lastMsgId = dataJson.optString("lastMsgid");
                    long lastMsgTime = dataJson.optLong("lastMsgtime");
                    String chatType = dataJson.optString("type");

                    // optString returns "" and optLong returns 0 for missing keys, so an absent
                    // field lands in these checks; for example, {"dialogueId":"42","type":"chat"}
                    // with no lastMsgid is skipped.
                    if (TextUtils.isEmpty(dialogueId) ||
                            TextUtils.isEmpty(chatType) ||
                            TextUtils.isEmpty(lastMsgId) ||
                            lastMsgTime == 0 ||
                            lastMsgTime == -1) {
                        LogUtils.i(TAG, "skip set conversation read status cause data is missing...." + "dialogueId:" + dialogueId + "--" + "chatType:" + chatType + "--" + "lastMsgId:" + lastMsgId + "--" + "lastMsgTime" + ":" + lastMsgTime);
                        continue;
                    }
                    dialogueIds.append(dialogueId).append(",");

                    // A type other than groupchat or chat keeps the bare dialogueId as the target.
                    // Otherwise the group server suffix or the chat server suffix is appended, so
                    // "42" with type chat becomes "42@" followed by the chat domain.
                    String targetUserName = dialogueId;
                    if ("groupchat".equals(chatType)) {

                        targetUserName = dialogueId + "@conference.chat.example";
                    } else if ("chat".equals(chatType)) {
                        targetUserName = dialogueId + "@chat.example";
                    }

                    // Read before any update, so it is the baseline for both comparisons below.
                    long localLastReadTime = IMChatDataDao.getInstance().getConversationLastReadTime(xmppAccount.getUserName(), xmppAccount.getCompanyId(), targetUserName);
                    ChatHistory chatHistory = IMChatDataDao.getInstance().getChatHistoryByMessageId(lastMsgId);
                    // If the last message is not stored locally and the server time is newer,
                    // state is applied by time alone and the loop continues, which skips the
                    // general path. If the server time is not newer, execution falls through to
                    // the comparison below.
                    if (chatHistory == null) {
                        LogUtils.i(TAG, "receive headline:" + message.getStanzaId() +
                                "--but dialogue :" + dialogueId + "---lastMsgId:" + lastMsgId + " not exists ---last msg time:" + lastMsgTime);
                        if (lastMsgTime > localLastReadTime) {
                            IMChatDataDao.getInstance().updateChatHistoryReadStatusWithRawSQL(xmppAccount.getUserName(), targetUserName, new Date(lastMsgTime));
                            // The account's own full address, built as user@domain and passed so
                            // the unread count can be reset.
                            String userTarget = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
                            IMChatDataDao.getInstance().resetConversationUnReadCountFromChatHistory(xmppAccount.getUserName(), targetUserName,
                                    lastMsgId, lastMsgTime, userTarget);
                            // Only debug builds re-read the stored time to log the new value.
                            if (BuildConfig.DEBUG) {
                                long updateLocalLastReadTime = IMChatDataDao.getInstance().getConversationLastReadTime(xmppAccount.getUserName(), xmppAccount.getCompanyId(), targetUserName);
                                LogUtils.i(TAG, "update conversation last read time with no local chat history:" + updateLocalLastReadTime);

                            }
                            // Without this continue, the same update would run a second time in
                            // the branch below.
                            continue;

                        }
                    }
                    LogUtils.i(TAG, "receive read ack headline..." + targetUserName + "---body:" + message.getBody());
                    LogUtils.i(TAG, "update  conversation status...server last msg read time = " + lastMsgTime + "---localLastReadTime:" + localLastReadTime);
                    // Three cases: a newer server time is applied, an older one may trigger a
                    // resend, and an equal time changes nothing. For example, a server time of
                    // 1700 against a local 1600 updates the history and the unread count.
                    if (lastMsgTime > localLastReadTime) {
                        LogUtils.i(TAG, "isSendIqEnable:" + isSendIqEnable());
                        IMChatDataDao.getInstance().updateChatHistoryReadStatusWithRawSQL(xmppAccount.getUserName(), targetUserName, new Date(lastMsgTime));
                        String userTarget = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
                        IMChatDataDao.getInstance().resetConversationUnReadCountFromChatHistory(xmppAccount.getUserName(), targetUserName,
                                lastMsgId, lastMsgTime, userTarget);
                        LogUtils.i(TAG, "update chat history database and reset conversation read status");

                    } else if (lastMsgTime < localLastReadTime) {
                        LogUtils.i(TAG, "local time is newest...resend iq to confirm the conversation status");
                        ChatConversation chatConversation = IMChatDataDao.getInstance().getChatConversation(xmppAccount.getUserName(), xmppAccount.getCompanyId(), targetUserName);
                        // A resend happens only when the conversation exists and its unread count
                        // is 0, that is, when the local side counts everything as read.
                        if (chatConversation != null && chatConversation.getUnReadMsgCnt() == 0) {
                            ChatHistory record = chatConversation.getChatHistory();
                            // With no linked history row, a minimal record is built from the
                            // conversation's last read message id and time. Its type is group for
                            // groupchat and user for every other type.
                            if (record == null) {
                                record = new ChatHistory();
                                record.setTarget(targetUserName);
                                record.setFrom(chatConversation.getTarget());
                                record.setCreateTime(new Date(chatConversation.getLastReadMessageTime()));
                                record.setStanzaId(chatConversation.getLastReadMessageId());
                                record.setChatType("groupchat".equals(chatType) ? ChatType.group : ChatType.user);
                            }
                            LogUtils.v(TAG, "resend conversation status to openfire..." + targetUserName);
                            // If no client is available, the resend is skipped with no retry in
                            // this method.
                            SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
                            if (smackClient != null) {
                                smackClient.sendSetReadAckIq(record);
                            }
                        }
                    }


                } catch (Exception e) {
                    // Also catches JSONException from getJSONObject when an array element is not
                    // an object.
                    LogUtils.e(TAG, e.toString());
                }
            }
            // count includes skipped entries, so it can be larger than the number of ids listed.
            LogUtils.d(TAG, "processMsgRead()... size=" + count + ",dialogueIds=" + dialogueIds.toString());
        }
    }

    /**
     * 发送拉取所有会话已读回执信息iq
     */
    public void sendGetReadStatusForHasUnreadCoundConversation() {
        // Clearing first means the set reflects only replies to this new query. It is cleared even
        // when no query is sent.
        clearDialogueReadInfoRecSet();//send new iq should clear last state
        User user = UserService.getInstance().getCurrentUser();
        // Looks up the unread conversations by the current user's IM name and chat server id.
        List<ChatConversation> allUnReadConversations = IMChatDataDao.getInstance().getHasUnreadConversations(user.getImUser(), user.getChatServerId());
        if (!ListUtils.isEmpty(allUnReadConversations)) {
            // Targets are de-duplicated in first-seen order, so conversations with targets A, B, A
            // produce [A, B].
            List<String> dialoguIds = Collections.synchronizedList(new ArrayList<>());
            StringBuilder dialogueIdString = new StringBuilder();
            for (ChatConversation conversation : allUnReadConversations) {
                String dialogueId = conversation.getTarget();
                if (!dialoguIds.contains(dialogueId)) {
                    dialoguIds.add(dialogueId);
                    dialogueIdString.append(dialogueId).append(",");
                }
            }
            if (dialoguIds.size() > 0) {
                LogUtils.i(TAG, "send GetRecReadAckIq...size=" + dialoguIds.size() + " dialogueIds=" + dialogueIdString);
                LogUtils.v(TAG, "waiting update conversation:" + Arrays.toString(allUnReadConversations.toArray()));
                SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
                // If no client is available, the query is dropped, but the set has already been
                // cleared.
                if (smackClient != null) {
                    smackClient.sendGetReadAckIq(dialoguIds);
                }
            }
        }

    }

}
