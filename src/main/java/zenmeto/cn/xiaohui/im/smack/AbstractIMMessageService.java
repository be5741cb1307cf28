/*
 * Builds, stores and sends outgoing chat messages for one conversation over an XMPP client, and
 * reads that conversation's stored history back as message objects. Most send paths build a
 * GroupChatMessage or CoupleChatMessage according to getChatType(), then create a history row
 * through commonMessageService.createSendHistory and apply any self-destruct time. They then hand
 * a body string and a JSON extension string to the SmackClient, whose listener callbacks report
 * success or failure back through commonMessageService. File, image and video sends upload first
 * through FileUploaderService and send the XMPP message only from the upload success callback,
 * after rewriting the stored extension data with the uploaded file info. Subclasses supply the
 * chat type, history paging and the ChatHistory-to-message transform, and may override
 * getGroupName, getChatRoomEntity and getTargetSubjectId, which return null here.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.BatchImageBean;
import zenmeto.cn.xiaohui.im.ChatLetExtendDataParser;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletVoiceContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMMessageUtil;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.ImFriendRequestContent;
import zenmeto.cn.xiaohui.im.ImageType;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.censor.CensorManager;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupseach.SearchTimeLimitViewHelper;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.PcmToWavUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation state lives in the protected fields below, and the convenience overloads read it
 * through getters at call time. A subclass that overrides getGroupName, getTargetSubjectId or
 * getChatRoomEntity therefore changes the defaults used by every overload that does not take
 * explicit targets.
 */
public abstract class AbstractIMMessageService {
    protected ChatType chatType;
    /**
     * Display name of the peer, stored and returned through the setter and getter only; no send
     * path in this class reads it.
     */
    private String targetNickName;
    /**
     * Company id copied into every constructed GroupChatMessage and CoupleChatMessage through
     * getCompanyId() or this field directly.
     */
    protected String companyId;
    /**
     * Bare address of the peer or room, assigned by initConversation. getAllMessageSize and the
     * history queries call equals on it, so it must be non-null once the service is constructed.
     */
    protected String targetAtDomain;
    /**
     * Plain flag with a getter and setter; the multi-chat marking on outgoing messages comes from
     * the int multiChat arguments of the share methods, not from this field.
     */
    protected boolean isMultiChat;
    protected String tempGroupNickName;//临时群组的昵称
    /**
     * These helpers are singletons fetched once when the instance is created; the methods below
     * sometimes call getInstance() again instead, which reaches the same objects.
     */
    protected IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
    protected ChatServerService chatServerService = ChatServerService.getInstance();
    /**
     * Log tag passed to LogUtils, Lmsg and Log throughout the class.
     */
    String TAG = AbstractIMMessageService.class.getSimpleName();
    private SystemTimeService systemTimeService = SystemTimeService.getInstance();
    private FileUploaderService fileUploaderService = FileUploaderService.getInstance();
    private UserService userService = UserService.getInstance();
    protected CommonMessageService commonMessageService = CommonMessageService.getInstance();

    /**
     * Stores the conversation target and company id before anything else, so later getters see
     * them even if the login attempt below throws. The login is requested only when the client
     * reports it is not authenticated; the check runs inside XiaohuiException.tryCatch like the
     * other SmackClient accesses here.
     */
    protected void initConversation(String targetAtDomain, String companyId) {
        this.targetAtDomain = targetAtDomain;
        this.companyId = companyId;
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            boolean authed = smackClient.isAuthed();//判断是否登录上了
            if (!authed) {//如果没有登录上
                CommonMessageService.getInstance().tryLogin();
            }
        });
    }

    /**
     * Unlike initConversation, tryLogin runs unconditionally and outside the tryCatch wrapper, so
     * a login failure surfaces before the join is attempted.
     */
    public void tryJoin(String roomAtDomain) {
        CommonMessageService.getInstance().tryLogin();
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            smackClient.tryJoin(roomAtDomain);
        });
    }

    /**
     * Resolves a string resource through the application object, so it works without an Activity
     * context; used for the localized message bodies below.
     */
    public String getString(int resId) {
        return XiaohuiApp.getApp().getString(resId);
    }

    /**
     * Varargs variant that fills the resource's format placeholders, for example the chatlet name
     * in from_chatlet_msg or the user name in the withdraw tips.
     */
    public final String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * Calls initConversation from the superclass constructor, which means a subclass override of
     * initConversation would run before the subclass's own field initializers have executed.
     */
    protected AbstractIMMessageService(String targetAtDomain, String companyId) {
        initConversation(targetAtDomain, companyId);
    }

    /**
     * Reads the current user from UserService on every call rather than caching, so the value
     * follows whichever user is logged in at call time.
     */
    public String myImUserName() {
        return userService.getCurrentUser().getImUser();
    }

    /**
     * Robot conversation address of the current user; getAllMessageSize and the two history
     * queries compare targetAtDomain against it to pick the extra address for robot chats.
     */
    public String getRobotAtDomain() {
        return userService.getCurrentUser().getImRobotNameAtDomain();
    }

    public String myImPwd() {
        return userService.getCurrentUser().getImPwd();
    }

    /**
     * Joins a room right after it is created, with SmackClient errors wrapped by
     * XiaohuiException.tryCatch; no login attempt is made here, unlike tryJoin.
     */
    public void joinRoomOnCreate(String roomAtDomain) {
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            smackClient.joinRoomOnCreate(roomAtDomain);
        });
    }

    public abstract List<AbstractIMMessage> getMessagesFromNewest(Integer impl, Integer messageCount);

    protected abstract ChatType getChatType();

    /**
     * Counts stored history rows for this conversation. getMessagesByHistoryId and
     * getMessagesByMessageId compare this count with their limit to choose between a first page
     * from offset zero and an anchored query.
     */
    public long getAllMessageSize() {
        String refUserNameAtDomain = null;
        // The room's ref user becomes an address by appending "@chat.example". For the robot
        // conversation the user's own address replaces it even when a room entity exists.
        // targetAtDomain must not be null, because equals is called on it.
        if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null) {
            refUserNameAtDomain = getChatRoomEntity().getRefImUserName() + "@chat.example";
        }
        if (targetAtDomain.equals(getRobotAtDomain())) {
            refUserNameAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        }
        // The count is keyed by the current IM user, the conversation address and the optional
        // extra address chosen above; a null extra address is passed through unchanged.
        long chatHistorySize = imChatDataDao.getChatHistorySize(myImUserName(), getTargetAtDomain(), refUserNameAtDomain);
        LogUtils.v(TAG, "chatHistorySize:" + chatHistorySize);
        return chatHistorySize;
    }

    /**
     * Clears the stored unread counter for this conversation and returns whatever the DAO reports.
     */
    public boolean resetUnreadCount() {
        return imChatDataDao.resetConversationUnReadCount(myImUserName(), getTargetAtDomain());
    }

    /**
     * Decides by thread name: when called on the thread named "main" the DAO write is moved to the
     * IO pool and the method returns before it finishes; on any other thread it runs inline and
     * completes before returning.
     */
    public void markReadSomeOneAtMe() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            ThreadPoolUtils.executeOnIo(new Runnable() {
                @Override
                public void run() {
                    imChatDataDao.markReadSomeOneAtMe(getTargetAtDomain());
                }
            });
        } else {
            imChatDataDao.markReadSomeOneAtMe(getTargetAtDomain());
        }
    }

    /**
     * Runs the DAO update on the calling thread, unlike markReadSomeOneAtMe, so callers on the
     * main thread block until it completes.
     */
    public void markReadNewEssenceKanban() {
        imChatDataDao.markReadNewEssenceKanban(getTargetAtDomain());
    }

    /**
     * Returns null here; group subclasses may supply a room name that is passed to
     * sendGroupMessage and into GroupChatMessage.
     */
    public String getGroupName() {
        return null;
    }

    /**
     * Returns null here, which makes getAllMessageSize and the history queries skip the room-based
     * extra address unless a subclass supplies a room entity.
     */
    public ChatRoomEntity getChatRoomEntity() {
        return null;
    }

    /**
     * Returns null here; the value is passed to GroupChatMessage and sendGroupMessage as the
     * subject id.
     */
    public Long getTargetSubjectId() {
        return null;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }


    public boolean isMultiChat() {

        return isMultiChat;
    }

    public void setMultiChat(boolean multiChat) {

        isMultiChat = multiChat;
    }

    public String getTempGroupNickName() {
        return tempGroupNickName;
    }

    public void setTempGroupNickName(String tempGroupNickName) {
        this.tempGroupNickName = tempGroupNickName;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }


    /**
     * Result callback for single messages: withdrawSuccess reports 0, failures report a string
     * resource id such as user_im_withdraw_failed, and the default listener in
     * sendBatchImageMessage toasts only ids greater than 0.
     */
    public interface MessageResultListener {
        void callback(int resId, AbstractIMMessage imMessage);
    }

    /**
     * Result callback for batches: syncDeleteMessage reports 0 on success and -1 on any failure,
     * always with the list it was given.
     */
    public interface MessagesResultListener {
        void callback(int resId, List<AbstractIMMessage> imMessage);
    }

    /**
     * Receives only the error number; sendSimpleChatletBtnValueMsgToXmpp forwards the errorNo from
     * its timeout-as-failure XMPP listener.
     */
    public interface MessageCallbackListener {
        void callback(int errorNo);
    }

    /**
     * Receives the HTTP response code and message from agentFileCheck, on both the success and
     * fail paths.
     */
    public interface MessageCallListener {
        void callback(int resId, String imMessage);
    }

    /**
     * Only entry point here that passes textCensor as true, so the text is checked by
     * CensorManager before it is sent; all targets come from the conversation getters.
     */
    public AbstractIMMessage sendTextMessageWithCensor(String msg, Map<String, Serializable> baseData, JSONObject extMap, MessageResultListener errorTipListener) {
        return sendTextMessage(true, msg, baseData, extMap, MessageType.normal, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), errorTipListener, getChatType());
    }

    /**
     * Convenience overload: no base data, MessageType.normal, SendType.REMOTE and the
     * conversation's own target, group name, subject id and chat type.
     */
    public AbstractIMMessage sendTextMessage(String msg, JSONObject extMap, MessageResultListener errorTipListener) {
        return sendTextMessage(msg, extMap, MessageType.normal, SendType.REMOTE, errorTipListener);
    }

    /**
     * Same defaults as the overload above but keeps the caller's base data, whose entries reach
     * the extension JSON through TextExtendDataParser and, for group chats, the GroupChatMessage.
     */
    public AbstractIMMessage sendTextMessage(String msg, Map<String, Serializable> baseData, JSONObject extMap, MessageResultListener errorTipListener) {
        return sendTextMessage(msg, baseData, extMap, MessageType.normal, SendType.REMOTE, errorTipListener);
    }

    /**
     * Fills only the routing arguments from the conversation getters; censoring stays off because
     * the twelve-argument overload delegates with textCensor false.
     */
    public AbstractIMMessage sendTextMessage(String msg, Map<String, Serializable> baseData, JSONObject extendData, MessageType messageType, SendType sendType, MessageResultListener messageListener) {
        return sendTextMessage(msg, baseData, extendData, messageType, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageListener, getChatType());
    }

    public AbstractIMMessage sendTextMessage(String msg, JSONObject extendData, MessageType messageType, SendType sendType, MessageResultListener messageListener) {
        return sendTextMessage(msg, null, extendData, messageType, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageListener, getChatType());
    }

    /**
     * Sends a complex chatlet request without creating a history row; the listener receives the
     * XMPP reply directly.
     */
    public void getDisplay(String stanzaId, String chatletId, String chatletName, Map<String, Object> reqMap, Map<String, Serializable> baseData, AbstractComplexChatletDisplayListener messageResultListener) {
        getDisplay(stanzaId, chatletId, chatletName, reqMap, baseData, getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }


    /**
     * Identical routing to getDisplay; kept as a separate name for action messages but shares the
     * same extension building and the no-save send.
     */
    public void sendComplexChatLetActionMsg(String stanzaId, String chatletId, String chatletName, Map<String, Object> reqMap, Map<String, Serializable> baseData, AbstractComplexChatletDisplayListener messageResultListener) {
        getDisplay(stanzaId, chatletId, chatletName, reqMap, baseData, getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Overload without base data, passing null through to the extension builder.
     */
    public void getDisplay(String stanzaId, String chatletId, String chatletName, Map<String, Object> reqMap, AbstractComplexChatletDisplayListener messageResultListener) {
        getDisplay(stanzaId, chatletId, chatletName, reqMap, null, messageResultListener);
    }

    /**
     * Uses the caller's stanzaId instead of generating one, so the caller can match the reply to
     * its own request. The content is built from the "response-data" object of the voice
     * extension, and the message is stored and sent through saveAndSendMsg with SendType.REMOTE.
     */
    public AbstractIMMessage sendVoiceMsg(String stanzaId, Map<String, Object> reqMap, Map<String, Serializable> baseData, MessageResultListener messageListener) {
        long now = systemTimeService.getAppccSystemTime();
        JSONObject extendJsonData = ChatLetExtendDataParser.getInstance().getVoiceChatLetMsgJsonExtra(now, reqMap, baseData);
        String extendData = extendJsonData == null ? "" : extendJsonData.toString();
        String groupName = getGroupName();
        Long targetSubjectId = getTargetSubjectId();
        String targetAtDomain = getTargetAtDomain();
        User currentUser = UserService.getInstance().getCurrentUser();
        // The body and chatlet name both come from string resources, so the stored content shows
        // the localized voice label rather than any text from reqMap.
        AbstractIMMessageContent imMessageContent = new IMComplexChatletVoiceContent(Cxt.getStr(R.string.user_im_media_type_voice), extendJsonData.optJSONObject("response-data"), baseData, "", Cxt.getStr(R.string.chatletname_voice));
        AbstractIMMessage sMessage;
        ChatType chatType = getChatType();
        // Sender name is only filled for group chats; one-to-one messages carry an empty name.
        String trueName = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }
        saveAndSendMsg(Cxt.getStr(R.string.user_im_media_type_voice), SendType.REMOTE, groupName, targetSubjectId, targetAtDomain, messageListener, stanzaId, chatType, extendData, sMessage);

        return sMessage;
    }

    /**
     * Extension data comes from ChatLetExtendDataParser with the current server time; the body is
     * from_chatlet_msg formatted with the chatlet name. The listener must be a
     * BaseXMPPMessageListener for sendWithoutSave to accept it, so reply handling is left entirely
     * to the caller.
     */
    private void getDisplay(String stanzaId, String chatletId, String chatletName, Map<String, Object> reqMap, Map<String, Serializable> baseData, String groupName, Long targetSubjectId, String targetUserAtDomain, final AbstractComplexChatletDisplayListener messageResultListener) {
        long now = systemTimeService.getAppccSystemTime();
        String extendData = ChatLetExtendDataParser.getInstance().getComplexChatLetExtras(now, reqMap, chatletId, chatletName, baseData);
        String toBodyMsg = getString(R.string.from_chatlet_msg, chatletName);
        sendWithoutSave(stanzaId, toBodyMsg, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, extendData);
    }


    public AbstractIMMessage sendSimpleChatletMessage(String msg, JSONObject extMap, Map<String, Serializable> reqMap, String chatletId, String chatletName, MessageResultListener errorTipListener) {
        return sendSimpleChatletMessage(msg, extMap, reqMap, chatletId, chatletName, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), errorTipListener);
    }

    /**
     * Builds a simple chatlet message with a fresh stanza id and stores and sends it through
     * saveAndSendMsg, so a destroy_time inside the extension's data object would take effect
     * there.
     */
    private AbstractIMMessage sendSimpleChatletMessage(String msg, JSONObject jsonData, Map<String, Serializable> reqMap, String chatletId, String chatletName, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetAtDomain, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        String extendData = ChatLetExtendDataParser.getInstance().getSimpleChatLetExtras(now, jsonData, reqMap, chatletId, chatletName);
        User currentUser = UserService.getInstance().getCurrentUser();
        AbstractIMMessageContent imMessageContent = new IMSimpleChatletContent(msg, jsonData, reqMap, chatletId, chatletName);
        AbstractIMMessage sMessage;
        ChatType chatType = getChatType();
        String trueName = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        saveAndSendMsg(msg, sendType, groupName, targetSubjectId, targetAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
        return sMessage;
    }

    /**
     * Marks the in-memory message withdrawn, persists the withdraw tip and time, updates messages
     * quoting it, and only then reports 0, so the listener sees an already consistent message.
     * withdrawTime is in milliseconds, as passed from the server time in withdrawMessage.
     */
    final void withdrawSuccess(MessageResultListener messageResultListener, AbstractIMMessage message, ChatHistory chatHistory, String withdrawTip, long withdrawTime) {
        Date withdrawDate = new Date(withdrawTime);
        message.setWithdraw(withdrawTip, withdrawDate);
        imChatDataDao.saveWithdrawed(chatHistory, withdrawTip, withdrawDate);
        handleWithDrawQuoteMessage(message, chatHistory);
        messageResultListener.callback(0, message);
    }

    /**
     * Reports user_im_withdraw_failed as the result id together with the message, which is left
     * unchanged.
     */
    final void withdrawFailed(MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
        messageResultListener.callback(R.string.user_im_withdraw_failed, sMessage);
    }

    /**
     * Registers the withdrawn message with the quote helper and updates stored quote rows by
     * message id, so quotes of it can reflect the withdrawal.
     */
    private void handleWithDrawQuoteMessage(AbstractIMMessage message, ChatHistory chatHistory) {
        IMMsgQuoteHelper.addWithDrawMsg(message);
        imChatDataDao.updateQuoteMsgByWithDraw(message.getMessageId());
    }

    /**
     * Delegates with textCensor false; the trailing varargs are forwarded unchanged.
     */
    public AbstractIMMessage sendTextMessage(String msg, Map<String, Serializable> baseData, JSONObject extData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetUserAtDomain, MessageResultListener messageResultListener, ChatType chatType, String... groupRickName) {
        return sendTextMessage(false, msg, baseData, extData, messageType, sendType, companyId, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, chatType, groupRickName);
    }


    /**
     * Main text send path. It builds the content and the group or one-to-one message, then either
     * sends straight through saveAndSendMsg or, when textCensor is set, stores the row first and
     * sends only after the censor callback. The returned message may still be in created or
     * send_going status; the final outcome arrives through messageResultListener.
     */
    public AbstractIMMessage sendTextMessage(boolean textCensor, String msg, Map<String, Serializable> baseData, JSONObject extData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetUserAtDomain, MessageResultListener messageResultListener, ChatType chatType, String... groupRickName) {
        // Strips a leading empty line from the text before it is stored or sent, so the body and
        // the content agree.
        msg = StringUtils.delFirstLineEnpty(msg);
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        // Extension JSON combines the server time, message type, base data and extData; it is
        // built once and reused for the content kind and nickname lookups below.
        JSONObject messageExtrasJson = TextExtendDataParser.getInstance().getMessageExtrasJson(now, messageType, baseData, extData);
        String extendData = messageExtrasJson.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        // The content kind prefers "data-type" and falls back to "type" when data-type is blank;
        // for example extData with type "pwd_cloud" and no data-type gives a kind of "pwd_cloud".
        String dataType = messageExtrasJson.optString("data-type");
        String type = messageExtrasJson.optString("type");
        // "isNickName" is the key that sendShareVideoMeetingMsg puts into base data; when present
        // it replaces the user's real name in group messages.
        String groupNickName = messageExtrasJson.optString("isNickName");
        AbstractIMMessageContent imMessageContent = new IMTextContent(msg, messageType, extData, StringUtils.isNotBlank(dataType) ? dataType : type);
        AbstractIMMessage sMessage;
        String nickname = "";
        // One-to-one messages keep an empty sender name; group messages use the isNickName value
        // when non-empty, otherwise the current user's true name.
        if (ChatType.group.equals(chatType)) {
            if (TextUtils.isEmpty(groupNickName)) {
                nickname = currentUser.getTrueName();
            } else {
                nickname = groupNickName;
            }
        }
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId,
                    stanzaId, userAtDomain, targetUserAtDomain,
                    nickname, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId,
                    userAtDomain, targetUserAtDomain, nickname, now, now,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }
        // The history row and destroy timer are written before the censor check, so the message is
        // visible locally even if it is rejected. Unlike saveAndSendMsg, this branch does not read
        // a destroy_time from the extension's data object.
        if (textCensor) {
            ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
            long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetUserAtDomain);
            saveDestroy(destoryTime, chatHistory);
            String finalMsg = msg;
            CensorManager manager = new CensorManager();
            // A non-empty tip means the text was checked. Checked and not successful marks the
            // stored message unqualified and nothing is sent. An empty tip sends with
            // is_Checked_Sensitive false whatever isSuccess says, and a checked success sends with
            // it true.
            manager.checkText(currentUser, sMessage, (isSuccess, tipMsg) -> {
                boolean isChecked = !TextUtils.isEmpty(tipMsg);
                if (isChecked && !isSuccess) {
                    commonMessageService.sendMessageUnqualified(chatHistory, messageResultListener, sMessage);
                } else {
                    try {
                        // Both flags are added to the extension that goes over the wire; if the
                        // put fails the error is logged and the message is still sent without
                        // them.
                        messageExtrasJson.put("is_Checked_Sensitive", isChecked);
                        messageExtrasJson.put("is_Sensitive", false);
                    } catch (JSONException e) {
                        LogUtils.w(TAG, "sensitive: error=" + e);
                    }
                    String extendData1 = messageExtrasJson.toString();
                    // Uses justSendMsg rather than saveAndSendMsg because the history row already
                    // exists; going through saveAndSendMsg would create a second row.
                    justSendMsg(chatHistory, finalMsg, sendType, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, stanzaId, chatType, extendData1, sMessage);
                }
            });
        } else {
            saveAndSendMsg(msg, sendType, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
        }

        return sMessage;
    }

    /**
     * Sends a personal card with extension data from PersonalCardExtendDataParser, which receives
     * only extData, so base data reaches just the GroupChatMessage. It stores the row and destroy
     * time, then sends straight through SmackClient without a LOCAL branch.
     */
    public AbstractIMMessage sendPersonCardMessageInternal(String msg, Map<String, Serializable> baseData, JSONObject extData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetUserAtDomain, MessageResultListener messageResultListener, ChatType chatType) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        String extendData = PersonalCardExtendDataParser.getInstance().getMessageExtras(now, extData);
        User currentUser = UserService.getInstance().getCurrentUser();
        AbstractIMMessageContent imMessageContent = new IMPersonalCardTextContent(msg, extData);
        AbstractIMMessage sMessage;

        String nickname = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId,
                    stanzaId, userAtDomain, targetUserAtDomain,
                    nickname, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId,
                    userAtDomain, targetUserAtDomain, nickname, now, now,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        // Storing the row and destroy timer before sending gives sendMessageFailed a row to mark
        // if the send fails.
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetUserAtDomain);
        saveDestroy(destoryTime, chatHistory);
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (ChatType.group.equals(chatType)) {
                // A group the user has quit is failed locally with the group state's string id,
                // without any network call.
                if (GroupChatService.getInstance().isQuited(targetUserAtDomain)) {
                    commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetUserAtDomain), messageResultListener, sMessage, chatHistory);
                } else {
                    smackClient.sendGroupMessage(stanzaId, msg, extendData, targetUserAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            } else {
                smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetUserAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    protected void callbackSuccessCode(String stanzaId, Message message) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    }

                    @Override
                    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                        commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                    }
                });
            }

        });
        return sMessage;
    }

    /**
     * Both content arguments receive the same object from the public sendLinkMessage; the first
     * feeds the extension builder and the second becomes the message content. A multiChat of -1
     * means no isMultiChat entry, so base data stays null.
     */
    private AbstractIMMessage sendLinkMessage(ImForwardUrlContent imForwardUrlContent, String msg, ImForwardUrlContent imMessageContent, String companyId, String groupName, Long targetSubjectId, String targetAtDomain, MessageResultListener messageResultListener, ChatType chatType, int multiChat) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User currentUser = UserService.getInstance().getCurrentUser();
        AbstractIMMessage sMessage;

        String nickname = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId,
                    stanzaId, userAtDomain, targetAtDomain, nickname, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
            ((GroupChatMessage) sMessage).setMultiChatType(multiChat);

        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId,
                    userAtDomain, targetAtDomain, nickname, uploadingTime, uploadingTime,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestroy(destoryTime, chatHistory);
        Map<String, Serializable> baseData = null;
        if (multiChat != -1) {
            baseData = new HashMap<>();
            baseData.put("isMultiChat", multiChat);
        }
        // Built after the history row, so the stored row is created without this link extension
        // and only the sent stanza carries it.
        String extendData = LinkExtendDataParse.getInstance().getMessageExtras(uploadingTime, imForwardUrlContent, baseData);
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (ChatType.group.equals(chatType)) {
                if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                    commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                } else {
                    smackClient.sendGroupMessage(stanzaId, msg, extendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            } else {
                smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    protected void callbackSuccessCode(String stanzaId, Message message) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    }

                    @Override
                    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                        commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                    }
                });
            }

        });
        return sMessage;
    }

    /**
     * Sends a tip message with the conversation's own targets; the caller decides whether it goes
     * LOCAL or REMOTE.
     */
    public AbstractIMMessage sendTipMessage(String msg, JSONObject jsonData, SendType sendType, MessageResultListener messageResultListener) {
        return sendTipMessage(msg, jsonData, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Tip messages use MessageType.tip, an empty sender name in both chat kinds and a fixed
     * content kind of "tip"; no base data is passed to the extension builder.
     */
    private AbstractIMMessage sendTipMessage(String msg, JSONObject jsonData, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetAtDomain, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        MessageType messageType = MessageType.tip;
        ChatType chatType = getChatType();
        String extendData = TextExtendDataParser.getInstance().getMessageExtras(now, messageType, null, jsonData);
        User currentUser = UserService.getInstance().getCurrentUser();
        AbstractIMMessageContent imMessageContent = new IMTextContent(msg, messageType, jsonData, "tip");
        AbstractIMMessage sMessage;
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, "", now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, userAtDomain, targetAtDomain, "", now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }
        // With SendType.LOCAL, justSendMsg only saves and broadcasts success locally, so a tip can
        // be shown without reaching the server.
        saveAndSendMsg(msg, sendType, groupName, targetSubjectId, targetAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
        return sMessage;
    }


    /**
     * @param toBodyMsg           发送的消息内容
     * @param messageResultListener 监听
     * @param chatType              聊天类型
     * @param extendData            扩张信息
     * @param sMessage              要发送的消息
     */

    public void saveAndSendMsg(String toBodyMsg, SendType sendType, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessageResultListener messageResultListener, final String stanzaId,
                               ChatType chatType, String extendData, AbstractIMMessage sMessage) {
        // Logs the full extension and message before storing. Destroy time is applied twice: first
        // the conversation setting, then the message's own data.destroy_time, which overrides it.
        // For example a 30-second conversation setting with data.destroy_time of 10 ends at
        // creation plus 10 seconds, while a data object without destroy_time reads 0 and keeps the
        // 30 seconds.
        LogUtils.i(TAG, "save and send msg. toBodyMsg=" + toBodyMsg + ",sendType=" + sendType + ",groupName=" + groupName + ",targetSubjectId="
                + targetSubjectId + ",targetUserAtDomain=" + targetUserAtDomain + ",stanzaId=" + stanzaId + ",chatType=" + chatType
                + ",extendData=" + extendData + ",sMessage=" + sMessage.toString());
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetUserAtDomain);
        saveDestroy(destoryTime, chatHistory);
        try {
            // If the extension is not valid JSON the exception is printed and the send still
            // continues with the conversation-level destroy time only.
            JSONObject data = new JSONObject(extendData).optJSONObject("data");
            if (data != null) {
                destoryTime = data.optLong("destroy_time");
                saveDestroy(destoryTime, chatHistory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        justSendMsg(chatHistory, toBodyMsg, sendType, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
    }

    /**
     * destroyTime is in seconds and anything zero or negative is ignored. The deadline is the
     * row's creation time plus destroyTime times 1000; a row created at 1,000,000 ms with
     * destroyTime 30 gets 1,030,000 ms. Both a DestoryChatMsg record and the history row are
     * written with that date.
     */
    private void saveDestroy(long destroyTime, ChatHistory chatHistory) {
        if (destroyTime > 0) {
            long realDestroyTime = chatHistory.getCreateTime().getTime() + destroyTime * 1000;
            chatHistory.setDestoryTime(new Date(realDestroyTime));
            User currentUser = UserService.getInstance().getCurrentUser();
            DestoryChatMsg destoryChatMsg = new DestoryChatMsg(null, new Date(realDestroyTime),
                    chatHistory.getTarget(), currentUser.getChatServerId(), chatHistory.getId(), currentUser.getImUser());
            IMChatDataDao.getInstance().saveDestoryMsgChat(destoryChatMsg);
            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
        }
    }

    /**
     * Marks the message send_going before anything else, so the UI can show progress even if the
     * send fails immediately. LOCAL sends never touch the network: success is saved and broadcast
     * for the stanza id and reported at once. REMOTE sends pick group or one-to-one and route the
     * reply to sendMessageSuccess or sendMessageFailed.
     */
    public void justSendMsg(ChatHistory chatHistory, String toBodyMsg, SendType sendType, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessageResultListener messageResultListener, final String stanzaId,
                            ChatType chatType, String extendData, AbstractIMMessage sMessage) {
        XiaohuiException.tryCatch(() -> {
            sMessage.setStatus(IMMessageStatus.send_going);
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (SendType.LOCAL.equals(sendType)) {
                commonMessageService.saveAndBroadcastSuccess(stanzaId, smackClient.xmppAccount);
                commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
            } else {
                if (ChatType.group.equals(chatType)) {
                    if (GroupChatService.getInstance().isQuited(targetUserAtDomain)) {
                        // A quit group is reported as failed with the group state string and the
                        // existing history row, without any network send.
                        commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetUserAtDomain), messageResultListener, sMessage, chatHistory);
                    } else {
                        smackClient.sendGroupMessage(stanzaId, toBodyMsg, extendData, targetUserAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                            }
                        });
                    }

                } else {
                    smackClient.sendCoupleMessage(stanzaId, toBodyMsg, extendData, targetUserAtDomain, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }
            }
        });
    }


    /**
     * Converts a stored row into the message type of the concrete service; getMessagesByHistoryId
     * and getMessagesByMessageId use it, while getChatLetMessage uses XMPPMessageParser instead.
     */
    protected abstract AbstractIMMessage transform(ChatHistory history);


    /**
     * Loads every image message in one page of Integer.MAX_VALUE rows and filters in memory.
     * Withdrawn messages, images flagged as from the official cloud and images outside the search
     * time limit are dropped, so isImageTimeLimit returning true excludes the image.
     */
    public List<AbstractIMMessage> getImageMessages() {
        List<AbstractIMMessage> result = new ArrayList<>();
        List<AbstractIMMessage> list = getImageMessagesFromNewest(0, Integer.MAX_VALUE);
        for (int i = 0; i < list.size(); i++) {
            AbstractIMMessage imMessage = list.get(i);
            Date withdrawTime = imMessage.getWithdrawTime();
            if (withdrawTime != null) {
                continue;
            }
            AbstractIMMessageContent content = imMessage.getContent();
            if (content instanceof IMImageContent) {
                if (!((IMImageContent) content).isFromOfficalCloud()) {
                    long timeStamp = ((IMImageContent) content).getCreateTime().getTime();
                    if (!SearchTimeLimitViewHelper.SearchFileLimitUtil.isImageTimeLimit(timeStamp)) {
                        result.add(imMessage);
                    }

                }
            }
        }
        Lmsg.i(TAG, "the size of image : " + result.size());
        return result;
    }

    /**
     * Same single-page load for videos; besides withdrawn messages and those outside the time
     * limit, a video whose content has no create date is skipped.
     */
    public List<AbstractIMMessage> getVideoMessages() {
        List<AbstractIMMessage> result = new ArrayList<>();
        List<AbstractIMMessage> list = getVideoMessagesFromNewest(0, Integer.MAX_VALUE);
        for (int i = 0; i < list.size(); i++) {
            AbstractIMMessage imMessage = list.get(i);
            Date withdrawTime = imMessage.getWithdrawTime();
            if (withdrawTime != null) {
                continue;
            }
            AbstractIMMessageContent content = imMessage.getContent();
            if (content instanceof IMVideoContent) {
                IMVideoContent videoContent = (IMVideoContent) content;
                Date date = videoContent.getCreateDate();
                if (date != null) {
                    long timeStamp = date.getTime();
                    if (!SearchTimeLimitViewHelper.SearchFileLimitUtil.isVideoTimeLimit(timeStamp)) {
                        result.add(imMessage);
                    }
                }

            }

        }
        Lmsg.i(TAG, "the size of image : " + result.size());
        return result;
    }

    /**
     * Only withdrawn messages are filtered out; every other card message from the page is kept in
     * its original order.
     */
    public List<AbstractIMMessage> getCardMessages() {
        List<AbstractIMMessage> result = new ArrayList<>();
        List<AbstractIMMessage> list = getCardMessagesFromNewest(0, Integer.MAX_VALUE);
        for (int i = 0; i < list.size(); i++) {
            AbstractIMMessage imMessage = list.get(i);
            Date withdrawTime = imMessage.getWithdrawTime();
            if (withdrawTime != null) {
                continue;
            }
            imMessage.getContent();
            result.add(imMessage);
        }
        Lmsg.i(TAG, "the size of link : " + result.size());
        return result;
    }

    /**
     * Paging contract shared by the three loaders above, which always ask for page 0 with
     * Integer.MAX_VALUE rows to get everything.
     */
    public abstract List<AbstractIMMessage> getImageMessagesFromNewest(Integer pageNum, Integer pageSize);

    public abstract List<AbstractIMMessage> getVideoMessagesFromNewest(Integer pageNum, Integer pageSize);

    public abstract List<AbstractIMMessage> getCardMessagesFromNewest(Integer pageNum, Integer pageSize);

    /**
     * @param historyId 按该历史ID查询
     * @param limit     消息总数小于该值时，从最新开始查询该数量的消息
     */
    public List<AbstractIMMessage> getMessagesByHistoryId(long historyId, int limit) {
        // Loads history around a given row. The extra address rule differs from getAllMessageSize:
        // in a GroupMessageService it is used only when the current user owns the room, and
        // elsewhere only for the robot conversation.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        long allMessageSize = getAllMessageSize();
        String refUserNameAtDomain = null;
        if (this instanceof GroupMessageService) {
            // getOwnerIMName() is called on the room entity after the null checks, so a room with
            // a ref user must also have an owner name.
            if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null && getChatRoomEntity().getOwnerIMName().equals(userName)) {
                refUserNameAtDomain = getChatRoomEntity().getRefImUserName() + "@chat.example";
            }
        } else {
            if (targetAtDomain.equals(getRobotAtDomain())) {
                refUserNameAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            }
        }
        List<ChatHistory> list;
        // When the conversation holds fewer rows than the limit, the first limit rows from offset
        // 0 are loaded instead of anchoring on the id; with 40 rows and a limit of 50 all 40 come
        // back, while 200 rows switch to the history-id query.
        if (allMessageSize < limit) {
            list = imChatDataDao.getChatHistories(userName, targetAtDomain, 0, limit, refUserNameAtDomain);
        } else {
            list = imChatDataDao.getChatHistoriesByHistoryId(historyId, userName, targetAtDomain, refUserNameAtDomain);
        }

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        // Rows are transformed one by one and then messages with duplicated ids are removed, so
        // the result can be shorter than the row list.
        ret = IMMessageUtil.filterDuplicatedMsgId(ret, null);
        return ret;
    }

    /**
     * Transforms chatlet rows with XMPPMessageParser.transform rather than this service's
     * transform, so the result does not depend on the subclass.
     */
    public List<AbstractIMMessage> getChatLetMessage() {
        List<AbstractIMMessage> ret = new ArrayList<>();
        List<ChatHistory> list = getRawChatLetMessage();

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }


    /**
     * Raw chatlet rows for the current user and conversation, as returned by the DAO without
     * conversion.
     */
    public List<ChatHistory> getRawChatLetMessage() {
        String imUserName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        return imChatDataDao.getChatLetHistory(imUserName, targetAtDomain);
    }

    /**
     * Looks up the history id for a message id and user address through the DAO, which decides the
     * result when nothing matches.
     */
    public long getChatHistoryIdByMessageIdWithdraw(String messageId, String userAtDomain) {
        return imChatDataDao.getChatHistoryIdByMessageIdWithdraw(messageId, userAtDomain);
    }

    /**
     * @param messageId 需要查询的messageId
     * @param limit     消息总数小于该值时，从最新开始查询该数量的消息
     */
    public List<AbstractIMMessage> getMessagesByMessageId(String messageId, int limit) {
        // Same choice as getMessagesByHistoryId, anchored on a message id instead; the owner-only
        // room rule and the robot rule for the extra address are repeated here.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        String targetAtDomain = getTargetAtDomain();
        long allMessageSize = getAllMessageSize();
        List<ChatHistory> list;
        String refUserNameAtDomain = null;
        if (this instanceof GroupMessageService) {
            if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null && getChatRoomEntity().getOwnerIMName().equals(userName)) {
                refUserNameAtDomain = getChatRoomEntity().getRefImUserName() + "@chat.example";
            }
        } else {
            if (targetAtDomain.equals(getRobotAtDomain())) {
                refUserNameAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            }
        }
        // With fewer stored rows than the limit, the first page from offset 0 is loaded; otherwise
        // the DAO query anchored on messageId is used.
        if (allMessageSize < limit) {
            list = imChatDataDao.getChatHistories(userName, targetAtDomain, 0, limit, refUserNameAtDomain);
        } else {
            list = imChatDataDao.getChatHistoriesByMessageId(messageId, userName, targetAtDomain, refUserNameAtDomain);
        }

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        ret = IMMessageUtil.filterDuplicatedMsgId(ret, null);
        return ret;
    }

    /**
     * Passes null base data to the three-argument overload, which decides between the image and
     * generic file paths by the file name.
     */
    public AbstractIMMessage sendFileMessage(File file, MessageResultListener messageResultListener) {
        return sendFileMessage(file, null, messageResultListener);
    }

    /**
     * Core upload-then-send path for files and images. The message and history row exist before
     * the upload starts, so the item appears at once; the XMPP send happens only inside the upload
     * success callback, after the stored extension has been replaced with the uploaded file info.
     */
    private AbstractIMMessage sendFileMessage(File file, Map<String, Serializable> baseData, AbstractIMMessageContent messageContent, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();
        String trueName = "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();
        // The isNickName entry of base data is cast to String; a non-string value there would fail
        // the cast before the message is built.
        String groupNickname = baseData == null ? null : (String) baseData.get("isNickName");
        if (ChatType.group.equals(chatType)) {
            if (TextUtils.isEmpty(groupNickname)) {
                trueName = currentUser.getTrueName();
            } else {
                trueName = groupNickname;
            }
        }
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(messageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(messageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestroy(destoryTime, chatHistory);
        // Image content is either IMImageContent or IMImageFireContent; anything else is sent with
        // the generic file body text.
        boolean isImage = messageContent instanceof IMImageContent || messageContent instanceof IMImageFireContent;

        // Upload action type: 0 for a plain file or image, 1 for an IMImageContent whose
        // seven-rate URL is non-blank, 2 for a fire image with a non-blank fire time.
        // sendImageMessage called with isSendSourceImg true fills that constructor slot with the
        // file path.
        int actionType = 0;
        boolean isSendSourceImg = isImage && messageContent instanceof IMImageContent && StringUtils.isNotBlank(((IMImageContent) messageContent).getSevenRateImgUrl());
        boolean isFireImg = isImage && messageContent instanceof IMImageFireContent && StringUtils.isNotBlank(((IMImageFireContent) messageContent).getFireTime());
        if (isSendSourceImg) {
            actionType = 1;
        } else if (isFireImg) {
            actionType = 2;
        }
        // The upload is keyed by the stanza id. Success, failure and progress each arrive through
        // their own listener below, and the method returns the message before any of them has
        // necessarily run.
        fileUploaderService.uploadFile(stanzaId, file, isImage, actionType, (FileUploaderService.UploadSuccessListener<FileInfo>) fileInfo -> {
            String extendData;
            // The fire time is written into the extension only for fire images; every other upload
            // passes null for it.
            if (isFireImg) {
                extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, ((IMImageFireContent) messageContent).getFireTime(), baseData);
            } else {
                extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, null, baseData);
            }
            // The stored row is updated with the real file info before sending, so it already
            // matches what the server will echo back.
            imChatDataDao.updateExtendData(chatHistory, extendData);
            String finalExtendData = extendData;
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                if (ChatType.group.equals(chatType)) {
                    if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                        commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                    } else {
                        smackClient.sendGroupMessage(stanzaId, getFileBodyStr(isImage, messageContent), finalExtendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                            }
                        });
                    }

                } else {
                    smackClient.sendCoupleMessage(stanzaId, getFileBodyStr(isImage, messageContent), finalExtendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            });
        }, (BizFailListener) (code, msg) -> {
            Log.e(TAG, "upload file failed: " + code + " " + msg);
            if (code == 1) {
                ToastUtils.showShort(msg);
            }
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                smackClient.sendFailed(stanzaId, "upload file failure");
            });
        }, (total, current) -> {
            ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
            if (processSubject != null) {
                // Percent is current times 100 divided by total, with a total of 0 reported as 0;
                // 2,500 of 10,000 bytes gives 25. Progress is posted only if a subject is
                // registered under the message id.
                int percent = total == 0 ? 0 : (int) (current * 100 / total);
                processSubject.postProgresss(percent);
            }
        });
        return sMessage;

    }


    /**
     * For files already uploaded elsewhere: the extension is built from the given FileInfo and the
     * message is sent immediately, with no upload and no progress reporting.
     */
    public AbstractIMMessage sendUploadedFileMessage(FileInfo fileInfo, Map<String, Serializable> baseData, AbstractIMMessageContent messageContent, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();
        String trueName = "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();
        String groupNickname = baseData == null ? null : (String) baseData.get("isNickName");
        if (ChatType.group.equals(chatType)) {
            if (TextUtils.isEmpty(groupNickname)) {
                trueName = currentUser.getTrueName();
            } else {
                trueName = groupNickname;
            }
        }
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(messageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(messageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestroy(destoryTime, chatHistory);
        boolean isImage = messageContent instanceof IMImageContent || messageContent instanceof IMImageFireContent;
        boolean isSendSourceImg = isImage && messageContent instanceof IMImageContent && StringUtils.isNotBlank(((IMImageContent) messageContent).getSevenRateImgUrl());
        boolean isFireImg = isImage && messageContent instanceof IMImageFireContent && StringUtils.isNotBlank(((IMImageFireContent) messageContent).getFireTime());
        String extendData;
        if (isFireImg) {
            extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, ((IMImageFireContent) messageContent).getFireTime(), baseData);
        } else {
            extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, null, baseData);
        }
        // The stored extension is replaced before sending, matching the order used by the upload
        // path.
        imChatDataDao.updateExtendData(chatHistory, extendData);
        String finalExtendData = extendData;
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (ChatType.group.equals(chatType)) {
                if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                    commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                } else {
                    smackClient.sendGroupMessage(stanzaId, getFileBodyStr(isImage, messageContent), finalExtendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            } else {
                smackClient.sendCoupleMessage(stanzaId, getFileBodyStr(isImage, messageContent), finalExtendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    protected void callbackSuccessCode(String stanzaId, Message message) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    }

                    @Override
                    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                        commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                    }
                });
            }

        });
        return sMessage;
    }

    /**
     * Picks the localized body text: generic file text for non-images, the fire-image text for
     * IMImageFireContent, and the plain image text otherwise.
     */
    private String getFileBodyStr(boolean isImage, AbstractIMMessageContent content) {
        if (!isImage) {
            return getString(R.string.user_im_media_type_file);
        }
        if (isImage && content instanceof IMImageFireContent) {
            return getString(R.string.user_im_media_type_image_fire);
        }
        return getString(R.string.user_im_media_type_image);
    }

    /**
     * Files whose names ImageType recognizes as images go through sendImageMessage as non-source
     * images without fire time; others become SIMFileContent with name, absolute path, length and
     * an empty JSON object.
     */
    public AbstractIMMessage sendFileMessage(File file, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        AbstractIMMessageContent messageContent;
        if (ImageType.isImage(file.getName())) {
            return sendImageMessage(file, baseData, false, null, messageResultListener);
        } else {
            JSONObject jsonObject = JSONConstructor.builder().build();
            messageContent = new SIMFileContent(file.getName(), file.getAbsolutePath(), file.length(), null, null, false, jsonObject);
            return sendFileMessage(file, baseData, messageContent, messageResultListener);
        }

    }

    /**
     * Sends recognized speech as a text message with the audio attached. The local extension
     * points at the converted wav file so playback works before the upload finishes, and the
     * upload success callback replaces it with the uploaded URL and sends.
     */
    public AbstractIMMessage sendSpeechTextMessage(File file, long duration, String resultText, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        AbstractIMMessage sMessage;
        // 下面这段代码可以将本地的.pcm文件转化为.wav文件
        String inPath = file.getAbsolutePath();
        // Every ".pcm" in the absolute path is replaced with ".wav" to form the output path, and
        // the conversion writes the wav file there.
        String outPath = file.getAbsolutePath().replace(".pcm", ".wav");
        PcmToWavUtil.getInstance().pcmToWav(inPath, outPath);
        JSONObject extDataLocal = JSONConstructor.builder()
                .put("audioUrl", outPath)
                .put("audioDuration", duration)
                .build();

        JSONObject messageExtrasJson = TextExtendDataParser.getInstance().getMessageExtrasJson(now, MessageType.normal, baseData, extDataLocal);
        String extendData = messageExtrasJson.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String dataType = messageExtrasJson.optString("data-type");
        String type = messageExtrasJson.optString("type");
        // The content is a normal text message whose body is the recognized text, with the local
        // audio JSON attached.
        AbstractIMMessageContent imMessageContent = new IMTextContent(resultText, MessageType.normal, extDataLocal, "text");
        String nickname = "";
        if (ChatType.group.equals(getChatType())) {
            nickname = currentUser.getTrueName();
        }
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(getChatType())) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, getGroupName(), getTargetSubjectId(),
                    stanzaId, userAtDomain, getTargetAtDomain(), nickname, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId,
                    userAtDomain, getTargetAtDomain(), nickname, now, now,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(getTargetAtDomain());
        saveDestroy(destoryTime, chatHistory);
        File outFile = new File(outPath);
        // The converted wav is uploaded when it exists; otherwise the original file is uploaded.
        // No progress is reported for this upload.
        fileUploaderService.uploadFile(stanzaId, outFile.exists() ? outFile : file, false, 0, fileInfo -> {
            JSONObject extData = JSONConstructor.builder()
                    .put("audioUrl", fileInfo.getUrl())
                    .put("audioDuration", duration)
                    .build();

            // Rebuilds the extension with the remote URL and the same creation time, stores it,
            // and sends via justSendMsg with the stanza id recorded on the history row.
            JSONObject messageExtrasJsonNew = TextExtendDataParser.getInstance().getMessageExtrasJson(now, MessageType.normal, baseData, extData);
            imChatDataDao.updateExtendData(chatHistory, messageExtrasJsonNew.toString());
            if (chatHistory != null) {
                justSendMsg(chatHistory, resultText, SendType.REMOTE, getGroupName(),
                        getTargetSubjectId(), getTargetAtDomain(), messageResultListener, chatHistory.getStanzaId(), getChatType(), messageExtrasJsonNew.toString(), sMessage);

            }

        }, (code, msg) -> {
            Log.e(TAG, "upload file failed: " + code + " " + msg);
            if (code == 1) {
                ToastUtils.showShort(msg);
            }
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                smackClient.sendFailed(stanzaId, "upload file failure");
            });

        }, (total, current) -> {
        });
        return sMessage;
    }


    /**
     * A non-blank fire time selects IMImageFireContent; otherwise IMImageContent, where
     * isSendSourceImg puts the file path into the third constructor argument, which
     * sendFileMessage checks to pick upload action 1.
     */
    public AbstractIMMessage sendImageMessage(File picFile, Map<String, Serializable> baseData, boolean isSendSourceImg, String fireTime, MessageResultListener messageResultListener) {
        AbstractIMMessageContent messageContent;
        JSONObject extData = JSONConstructor.builder().build();
        if (StringUtils.isNotBlank(fireTime)) {
            messageContent = new IMImageFireContent(null, null, 0, fireTime, picFile.getAbsolutePath(), picFile.getAbsolutePath(), null, extData);
        } else {
            messageContent = new IMImageContent(null, null, isSendSourceImg ? picFile.getAbsolutePath() : null, 0, picFile.getAbsolutePath(), picFile.getAbsolutePath(), null, false, extData);
        }
        return sendFileMessage(picFile, baseData, messageContent, messageResultListener);
    }

    /**
     * Default listener for batch sends: shows a toast only when the result id is positive, so a 0
     * result stays silent.
     */
    public BatchImageBean sendBatchImageMessage(ImageItem imageItem, Map<String, Serializable> baseData, boolean isSendSourceImg) {
        return sendBatchImageMessage(imageItem, baseData, isSendSourceImg, (resId, imMessage) -> {
            if (resId > 0) {
                ToastUtils.showShort(resId);
            }
        });
    }


    /**
     * Sends a sticker without uploading, since the sticker already has a remote URL; the local
     * path is used for display. The extension is built here and the message goes out at once
     * through the String overload of updateHistroryAndsendBatchImageMessage.
     */
    public BatchImageBean sendStickerImageMessage(EmojiSendMsgBean msgBean, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {

        String url = msgBean.getSticker_url();
        String localUrl = msgBean.getSticker_localurl();

        JSONObject extData = JSONConstructor.builder().build();
        AbstractIMMessageContent messageContent = new IMImageContent(url, url, localUrl, 0, localUrl, localUrl, null, false, extData);

        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();

        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();
        String trueName = "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();

        if (ChatType.group.equals(chatType)) {
            trueName = currentUser.getTrueName();
            sMessage = new GroupChatMessage(messageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(messageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        LogUtils.i(TAG, "sendMsg >> send batch images message. chatType=" + chatType + ",sMessage=" + sMessage);

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        // The batch key is the stanza id followed by the sticker name, so the same sticker sent
        // twice still gets distinct keys.
        String key = stanzaId + msgBean.getSticker_name();
        BatchImageBean batchImageBean = new BatchImageBean();
        batchImageBean.setImMessage(sMessage);
        batchImageBean.setId(key);
        batchImageBean.setChatHistory(chatHistory);
        batchImageBean.setMessageResultListener(messageResultListener);

        JSONObject object = JSONConstructor.builder().build();
        try {
            // The sticker bean is serialized with Gson and embedded as "data"; a JSON error is
            // logged and the message is still sent with whatever was added before the error.
            JSONObject data = new JSONObject(GsonUtil.gsonString(msgBean));

            long timeMillis = SystemTimeService.getInstance().getAppccSystemTime();

            object.put("create_time", timeMillis);
            // client_create_time records the device clock while the other two times use the
            // server-adjusted time, so receivers can compare both.
            object.put("client_create_time", System.currentTimeMillis());

            object.put("mobile_create_time", timeMillis);
            object.put("type", "sticker");
            object.put("data-type", "sticker");
            object.put("data", data);

            // Base data entries are copied to the top level after the fixed keys, so an entry
            // named type or data-type would replace them.
            if (baseData != null) {
                for (String mapKey : baseData.keySet()) {
                    Serializable value = baseData.get(mapKey);
                    object.put(mapKey, value);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "sendStickerImageMessage :" + e.getMessage());
        }
        String extendData = object.toString();
        //发送
        updateHistroryAndsendBatchImageMessage(batchImageBean.getImMessage(), batchImageBean.getChatHistory(), extendData, batchImageBean.getMessageResultListener());

        return batchImageBean;
    }

    /**
     * The original file is sent when isSendSourceImg is set or no compressed copy exists;
     * otherwise the compressed copy. The upload is keyed by the stanza id plus the file name, and
     * the message goes out from the success callback through the Map overload of
     * updateHistroryAndsendBatchImageMessage.
     */
    public BatchImageBean sendBatchImageMessage(ImageItem imageItem, Map<String, Serializable> baseData, boolean isSendSourceImg, MessageResultListener messageResultListener) {
        LogUtils.i(TAG, "sendMsg >> send batch images message. isSendSourceImg=" + isSendSourceImg + ",path=" + imageItem.path + ",compressFilePath=" + imageItem.compressFilePath + ",baseData=" + baseData);
        AbstractIMMessageContent messageContent;
        File file;
        if (isSendSourceImg || imageItem.compressFilePath == null) {
            file = new File(imageItem.path);
        } else {
            file = new File(imageItem.compressFilePath);
        }
        JSONObject extData = JSONConstructor.builder().build();
        messageContent = new IMImageContent(null, null, isSendSourceImg ? file.getAbsolutePath() : null, 0, file.getAbsolutePath(), file.getAbsolutePath(), null, false, extData);

        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();

        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();
        String trueName = "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();

        if (ChatType.group.equals(chatType)) {
            trueName = currentUser.getTrueName();
            sMessage = new GroupChatMessage(messageContent, companyId, groupName, targetSubjectId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(messageContent, companyId, stanzaId, userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        LogUtils.i(TAG, "sendMsg >> send batch images message. chatType=" + chatType + ",sMessage=" + sMessage);

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        String key = stanzaId + file.getName();
        BatchImageBean batchImageBean = new BatchImageBean();
        batchImageBean.setImMessage(sMessage);
        batchImageBean.setId(key);
        batchImageBean.setChatHistory(chatHistory);
        batchImageBean.setMessageResultListener(messageResultListener);
        // Action 1 marks a source-image upload; compressed or missing-compressed-path images
        // upload with action 0.
        int actionType = 0;
        if (isSendSourceImg) {
            actionType = 1;
        }
        fileUploaderService.uploadFileWithProgress(key, file, true, actionType, fileInfo -> {
            // A null FileInfo ends the callback, so the message is not sent and the listener
            // receives no result.
            if (fileInfo == null) {
                return;
            }
            LogUtils.i(TAG, "sendMsg >> send batch images message. imMessage=" + batchImageBean.getImMessage() + ",chatHistory=" + batchImageBean.getChatHistory() + ",baseData=" + baseData + ",fileInfo=" + fileInfo);
            updateHistroryAndsendBatchImageMessage(batchImageBean.getImMessage(), batchImageBean.getChatHistory(), baseData, fileInfo, batchImageBean.getMessageResultListener());
        }, (code, msg) -> {
            // Unlike the other upload paths, failures are not logged here; code 1 still shows the
            // server message and the stanza id still goes to sendFailed.
            if (code == 1) {
                ToastUtils.showShort(msg);
            }
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                smackClient.sendFailed(stanzaId, "upload file failure");
            });

        }, (total, current) -> {
            ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
            if (processSubject != null) {
                int percent = total == 0 ? 0 : (int) (current * 100 / total);
                processSubject.postProgresss(percent);
            }
        });

        return batchImageBean;
    }

    /**
     * Reads the group name, target and subject id from the getters at send time, and the stanza id
     * and creation time from the message itself, so the extension's timestamp matches the one
     * stored when the batch item was created.
     */
    private void updateHistroryAndsendBatchImageMessage(AbstractIMMessage sMessage, ChatHistory chatHistory, Map<String, Serializable> baseData, FileInfo fileInfo, final MessageResultListener messageResultListener) {
        AbstractIMMessageContent messageContent = sMessage.getContent();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String stanzaId = sMessage.getMessageId();
        long uploadingTime = sMessage.getCreateTime();
        Long targetSubjectId = getTargetSubjectId();
        String extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, null, baseData);
        imChatDataDao.updateExtendData(chatHistory, extendData);

        LogUtils.i(TAG, "sendMsg >> update history and send batch image message. " +
                "groupName=" + groupName + ",targetAtDomain=" + targetAtDomain + ",stanzaId="
                + stanzaId + ",uploadingTime=" + uploadingTime + ",targetSubjectId="
                + targetSubjectId + ",extendData=" + extendData + ",chatHistory=" + chatHistory.toString());

        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (ChatType.group.equals(getChatType())) {
                if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                    commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                } else {
                    smackClient.sendGroupMessage(stanzaId, getFileBodyStr(true, messageContent), extendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            } else {
                // Destroy time is applied only in the one-to-one branch and only now, after the
                // upload; the deadline still counts from the row's creation time.
                long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
                saveDestroy(destoryTime, chatHistory);
                smackClient.sendCoupleMessage(stanzaId, getFileBodyStr(true, messageContent), extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    protected void callbackSuccessCode(String stanzaId, Message message) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    }

                    @Override
                    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                        commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                    }
                });
            }

        });
    }

    /**
     * Same send as the Map overload, but the caller supplies a finished extension string, which
     * the sticker path uses because it has no FileInfo.
     */
    private void updateHistroryAndsendBatchImageMessage(AbstractIMMessage sMessage, ChatHistory chatHistory, String extendData, final MessageResultListener messageResultListener) {
        AbstractIMMessageContent messageContent = sMessage.getContent();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String stanzaId = sMessage.getMessageId();
        long uploadingTime = sMessage.getCreateTime();
        Long targetSubjectId = getTargetSubjectId();
        imChatDataDao.updateExtendData(chatHistory, extendData);

        LogUtils.i(TAG, "sendMsg >> update history and send batch image message. " +
                "groupName=" + groupName + ",targetAtDomain=" + targetAtDomain + ",stanzaId="
                + stanzaId + ",uploadingTime=" + uploadingTime + ",targetSubjectId="
                + targetSubjectId + ",extendData=" + extendData + ",chatHistory=" + chatHistory.toString());

        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (ChatType.group.equals(getChatType())) {
                if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                    commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                } else {
                    smackClient.sendGroupMessage(stanzaId, getFileBodyStr(true, messageContent), extendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            } else {
                // As in the Map overload, self-destruct applies only to one-to-one chats and is
                // written just before sending.
                long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
                saveDestroy(destoryTime, chatHistory);
                smackClient.sendCoupleMessage(stanzaId, getFileBodyStr(true, messageContent), extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    protected void callbackSuccessCode(String stanzaId, Message message) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    }

                    @Override
                    protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                        commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                    }
                });
            }

        });
    }

    /**
     * Decodes the thumbnail to read its width and height. The map keys "photo" and "video" must
     * match the keys the upload success callback reads from the FileInfo map.
     */
    public AbstractIMMessage sendVideoMessage(final File photo, final File video, final Map<String, Serializable> baseData, final MessageResultListener messageResultListener) {

        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
        IMVideoContent content = new IMVideoContent(bitmap.getWidth(), bitmap.getHeight(), photo.getName(), photo.length(), photo.getAbsolutePath(), null,
                video.getName(), video.length(), video.getAbsolutePath(), null, null, JSONConstructor.builder().build()
        );

        final Map<String, File> map = new HashMap<>();
        map.put("photo", photo);
        map.put("video", video);

        return sendVideoMessage(content, bitmap, map, baseData, messageResultListener);
    }

    /**
     * Same as the overload above but carries the video duration into both the stored row and the
     * sent extension.
     */
    public AbstractIMMessage sendVideoMessage(File photo, File video, long videoDuration, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
        IMVideoContent content = new IMVideoContent(bitmap.getWidth(), bitmap.getHeight(), photo.getName(), photo.length(), photo.getAbsolutePath(), null,
                video.getName(), video.length(), video.getAbsolutePath(), null, null, JSONConstructor.builder().build()
        );

        final Map<String, File> map = new HashMap<>();
        map.put("photo", photo);
        map.put("video", video);
        return sendVideoMessage(content, bitmap, map, baseData, videoDuration, messageResultListener);
    }


    /**
     * Passes no bitmap, so the width and height in the extension come from the IMVideoContent
     * supplied by the caller.
     */
    public AbstractIMMessage sendVideoMessage(final IMVideoContent content, final Map<String, File> map, long videoDuration, final Map<String, Serializable> baseData, final MessageResultListener messageResultListener) {

        return sendVideoMessage(content, null, map, baseData, videoDuration, messageResultListener);
    }

    /**
     * @param videoDuration 视频时长
     */
    @NonNull
    private AbstractIMMessage sendVideoMessage(final IMVideoContent content, final Bitmap bitmap, final Map<String, File> map, final Map<String, Serializable> baseData, long videoDuration, final MessageResultListener messageResultListener) {

        // Video send that records the duration. It writes video_time into the stored extension
        // straight away, uploads both files together and sends from the success callback. Unlike
        // the five-argument overload, no self-destruct time is applied here.
        String stanzaId = StanzaIdUtil.newStanzaId();
        final long uploadingTime = systemTimeService.getAppccSystemTime();

        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        final ChatType chatType = getChatType();
        String trueName = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaohuiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();

        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(content, companyId, groupName, targetSubjectId, stanzaId,
                    userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created,
                    IMMessageDirect.send, currentUser.getAvatarURL(), xiaohuiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(content, companyId, stanzaId,
                    userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaohuiId, null);
        }

        final ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        // The "data" object of the stored extension is replaced by one holding only video_time, so
        // the duration is available before the upload finishes; an extension that is not valid
        // JSON is printed and the upload still starts.
        String historyExtendData = chatHistory.getExtendData();
        try {
            JSONObject historyExtendDataJson = new JSONObject(historyExtendData);
            JSONObject historyData = new JSONObject();
            historyData.put("video_time", videoDuration);
            historyExtendDataJson.put("data", historyData);
            imChatDataDao.updateExtendData(chatHistory, historyExtendDataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both files upload under the stanza id, and the success callback receives a FileInfo per
        // map key.
        fileUploaderService.uploadFiles(stanzaId, false, null, map, (FileUploaderService.UploadSuccessListener<Map<String, FileInfo>>) fileInfoMap -> {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                json.put("type", "video");
                json.put("data-type", "video");
                json.put("create_time", uploadingTime);
                json.put("client_create_time", System.currentTimeMillis());

                json.put("mobile_create_time", uploadingTime);
                if (baseData != null) {
                    for (String key : baseData.keySet()) {
                        Serializable value = baseData.get(key);
                        json.put(key, value);
                    }
                }
                json.put("data", data);
                // With a bitmap the dimensions come from it and it is recycled right after, so it
                // must not be used afterwards; without one the content's width and height are
                // used.
                if (bitmap != null) {
                    data.put("width", bitmap.getWidth());
                    data.put("height", bitmap.getHeight());
                    bitmap.recycle();
                } else {
                    data.put("width", content.getWidth());
                    data.put("height", content.getHeight());
                }

                // A missing "photo" or "video" entry in the result map would leave fileInfo null
                // here, so both keys have to be present in the upload map.
                FileInfo fileInfo = fileInfoMap.get("photo");
                data.put("photo_name", fileInfo.getName());
                data.put("photo_size", fileInfo.getSize());
                data.put("photo_url", fileInfo.getUrl());
                fileInfo = fileInfoMap.get("video");
                data.put("video_name", fileInfo.getName());
                data.put("video_size", fileInfo.getSize());
                data.put("video_url", fileInfo.getUrl());
                data.put("video_time", videoDuration);

                // Local paths are set on the in-memory row before updateExtendData is called with
                // it.
                chatHistory.setLocalImagePath(map.get("photo").getAbsolutePath());
                chatHistory.setLocalFilePath(map.get("video").getAbsolutePath());
            } catch (JSONException e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
            final String extendData = json.toString();
            imChatDataDao.updateExtendData(chatHistory, extendData);
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                if (ChatType.group.equals(chatType)) {
                    if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                        commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                    } else {
                        smackClient.sendGroupMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                            }
                        });
                    }

                } else {
                    smackClient.sendCoupleMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            });
        }, (BizFailListener) (code, msg) -> {
            LogUtils.e(TAG, "upload file failed: " + code + " " + msg);
            if (code == 1) {
                // This variant shows the toast and posts progress through
                // HandlerThreadUtils.runOnUIThread, so the upload callbacks may arrive on any
                // thread.
                HandlerThreadUtils.runOnUIThread(() -> ToastUtils.showShort(msg));
            }
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                smackClient.sendFailed(stanzaId, "upload file failure");
            });
        }, (total, current) -> {
            HandlerThreadUtils.runOnUIThread(() -> {
                ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
                if (processSubject != null) {
                    int percent = total == 0 ? 0 : (int) (current * 100 / total);
                    processSubject.postProgresss(percent);
                }
            });
        });
        return sMessage;
    }

    /**
     * Five-argument video send used by sendVideoMessage(photo, video, ...): it applies the
     * conversation's destroy time when creating the row and reads the dimensions from the bitmap,
     * which must be non-null and is recycled inside the success callback.
     */
    @NonNull
    private AbstractIMMessage sendVideoMessage(final IMVideoContent content, final Bitmap bitmap, final Map<String, File> map, final Map<String, Serializable> baseData, final MessageResultListener messageResultListener) {

        String stanzaId = StanzaIdUtil.newStanzaId();
        final long uploadingTime = systemTimeService.getAppccSystemTime();

        AbstractIMMessage sMessage;
        User currentUser = UserService.getInstance().getCurrentUser();
        final ChatType chatType = getChatType();
        String trueName = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaohuiId = currentUser.getXiaohuiHao();
        Long targetSubjectId = getTargetSubjectId();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String companyId = getCompanyId();

        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(content, companyId, groupName, targetSubjectId, stanzaId,
                    userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaohuiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(content, companyId, stanzaId,
                    userAtDomain, targetAtDomain, trueName, uploadingTime, uploadingTime,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaohuiId, null);
        }

        final ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestroy(destoryTime, chatHistory);
        // Same upload-then-send flow as the duration variant, except the extension carries no
        // video_time and the toast and progress run on the callback's own thread.
        fileUploaderService.uploadFiles(stanzaId, false, null, map, (FileUploaderService.UploadSuccessListener<Map<String, FileInfo>>) fileInfoMap -> {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                json.put("type", "video");
                json.put("data-type", "video");
                json.put("create_time", uploadingTime);
                json.put("client_create_time", System.currentTimeMillis());
                json.put("mobile_create_time", uploadingTime);
                if (baseData != null) {
                    for (String key : baseData.keySet()) {
                        Serializable value = baseData.get(key);
                        json.put(key, value);
                    }
                }
                json.put("data", data);
                data.put("width", bitmap.getWidth());
                data.put("height", bitmap.getHeight());
                bitmap.recycle();

                FileInfo fileInfo = fileInfoMap.get("photo");
                data.put("photo_name", fileInfo.getName());
                data.put("photo_size", fileInfo.getSize());
                data.put("photo_url", fileInfo.getUrl());
                fileInfo = fileInfoMap.get("video");
                data.put("video_name", fileInfo.getName());
                data.put("video_size", fileInfo.getSize());
                data.put("video_url", fileInfo.getUrl());

                chatHistory.setLocalImagePath(map.get("photo").getAbsolutePath());
                chatHistory.setLocalFilePath(map.get("video").getAbsolutePath());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            final String extendData = json.toString();
            imChatDataDao.updateExtendData(chatHistory, extendData);
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                if (ChatType.group.equals(chatType)) {
                    if (GroupChatService.getInstance().isQuited(targetAtDomain)) {
                        commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain), messageResultListener, sMessage, chatHistory);
                    } else {
                        smackClient.sendGroupMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, targetAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                            }
                        });
                    }

                } else {
                    smackClient.sendCoupleMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                        @Override
                        protected void callbackSuccessCode(String stanzaId, Message message) {
                            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                        }

                        @Override
                        protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                            commonMessageService.sendMessageFailed(chatHistory, replyMessage, messageResultListener, sMessage);
                        }
                    });
                }

            });
        }, (BizFailListener) (code, msg) -> {
            Log.e(TAG, "upload file failed: " + code + " " + msg);
            if (code == 1) {
                ToastUtils.showShort(msg);
            }
            XiaohuiException.tryCatch(() -> {
                SmackClient smackClient = commonMessageService.getSmackClient();
                smackClient.sendFailed(stanzaId, "upload file failure");
            });
        }, (total, current) -> {
            ProcessSubject processSubject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
            if (processSubject != null) {
                int percent = total == 0 ? 0 : (int) (current * 100 / total);
                processSubject.postProgresss(percent);
            }
        });
        return sMessage;
    }


    /**
     * Shares a desktop live session as a normal text message whose extension carries the
     * desktop-live JSON built by getDesktopLiveMap.
     */
    public AbstractIMMessage sendShareDesktopLiveMsg(String desktopLiveId, String fromDesktopId, String desktopName, String desktopTopic, MessageResultListener errorTipListener) {
        JSONObject extData = getDesktopLiveMap(desktopLiveId, fromDesktopId, desktopName, desktopTopic);
        return sendTextMessage(getString(R.string.online_desktop_msg), extData, errorTipListener);
    }

    /**
     * Body is a fixed literal; the authorization details travel only in the extension built by
     * getAuthXzMap.
     */
    public AbstractIMMessage sendAuthXzMsg(String pdId, String myPid, String subject, String authUser, String authTime, int subType, MessageResultListener errorTipListener) {
        JSONObject extData = getAuthXzMap(pdId, myPid, subject, authUser, authTime, subType);
        return sendTextMessage("授权小智信息", extData, errorTipListener);
    }

    /**
     * 分享会议信息
     */
    public AbstractIMMessage sendShareVideoMeetingMsg(String uuid, String meetingId, String subject, long start, long end, int multiChat, MessageResultListener errorTipListener) {
        // A multiChat of -1 means no isMultiChat entry. When tempGroupNickName is empty it is set
        // to the user's true name and kept on the field, so later withdraw tips also use it. The
        // value goes into base data as isNickName, which sendTextMessage uses as the group sender
        // name.
        JSONObject extData = getVideoMeetingMap(uuid, meetingId, subject, start, end);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        if (TextUtils.isEmpty(tempGroupNickName)) {
            tempGroupNickName = userService.getCurrentUser().getTrueName();
        }
        baseData.put("isNickName", tempGroupNickName);
        return sendTextMessage(getString(R.string.video_metting_msg), baseData, extData, errorTipListener);
    }

    /**
     * 发送pwd_cloud类型的消息
     */
    public AbstractIMMessage sendPwdCloudMsg(String jsonStr, int multiChat, MessageResultListener errorTipListener) {
        // The given JSON string is wrapped under json_str with type pwd_cloud, which
        // sendTextMessage turns into the content kind because no data-type is set.
        JSONObject extData = JSONConstructor.builder()
                .put("json_str", jsonStr)
                .put("type", "pwd_cloud")
                .build();
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        return sendTextMessage(getString(R.string.pwd_cloud_msg), baseData, extData, errorTipListener);
    }

    public AbstractIMMessage sendPersonalCardMsgInSuper(String chatServerId,
                                                        String imUserName,
                                                        String cardId,
                                                        String cardName,
                                                        String companyName,
                                                        String cardImageUrl,
                                                        int multiChat, MessageResultListener errorTipListener) {
        // Card details go into the extension; isMultiChat is added to base data only when
        // multiChat is not -1, and base data reaches just the GroupChatMessage in
        // sendPersonCardMessageInternal.
        JSONObject extension = getPersonalCardJsonObject(chatServerId, imUserName, cardId, cardName, companyName, cardImageUrl);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        return sendPersonCardMessageInternal("[个人名片]",
                baseData,
                extension,
                MessageType.normal, SendType.REMOTE,
                getCompanyId(),
                getGroupName(),
                getTargetSubjectId(),
                getTargetAtDomain(),
                errorTipListener, getChatType());
    }

    /**
     * Builds one ImForwardUrlContent from the link fields and passes it both as the extension
     * source and as the message content.
     */
    public AbstractIMMessage sendLinkMessage(String imageUrl, String title, String desc, String url, int multichat, MessageResultListener messageListener) {
        JSONObject extData = getLinkMap(title, desc, url, imageUrl);
        ImForwardUrlContent imForwardUrlContent = new ImForwardUrlContent(getString(R.string.link_msg), extData, url, title, desc, imageUrl);
        return sendLinkMessage(imForwardUrlContent, getString(R.string.link_msg), imForwardUrlContent, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageListener, getChatType(), multichat);
    }

    private JSONObject getLinkMap(String title, String desc, String url, String imageUrl) {
        JSONConstructor.Builder builder = JSONConstructor.builder()
                .put("title", title)
                .put("desc", desc)
                .put("url", url)
                .put("imageUrl", imageUrl);
        if (url != null && url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
            builder.put("source", "智慧空间");
        }
        return builder.build();
    }

    /**
     * Card JSON with a fixed greeting title and the card owner's chat server and IM user names, so
     * the receiver can open the card's owner.
     */
    private JSONObject getPersonalCardJsonObject(String chatServerId, String imUserName, String cardId, String cardName, String companyName, String cardImageUrl) {
        JSONObject data = JSONConstructor.builder()
                .put("chat_server_id", chatServerId)
                .put("im_user_name", imUserName)
                .put("title", "你好，这是我的名片")
                .put("card_id", cardId)
                .put("card_name", cardName)
                .put("company_name", companyName)
                .put("card_image_url", cardImageUrl)
                .build();
        return data;
    }

    /**
     * The user's name is XML-escaped before it goes into the extension, the topic is URL-encoded
     * as UTF-8, and the type comes from CloudAccountType.VIDEO_MEETING.
     */
    @NonNull
    private JSONObject getVideoMeetingMap(String uuid, String meetingId, String subject, long start, long end) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(userService.getCurrentUser().getTrueName());
        return JSONConstructor.builder()
                .put("id", uuid)
                .put("fromId", meetingId)
                .put("name", name.toString())
                .put("topic", StringUtils.encodeURLToUTF8(subject))
                .put("type", CloudAccountType.VIDEO_MEETING.value())
                .put("start", start)
                .put("end", end)
                .build();
    }

    /**
     * A null escaped name becomes an empty string; the topic is URL-encoded the same way as in the
     * meeting map.
     */
    @NonNull
    private JSONObject getDesktopLiveMap(String desktopLiveId, String fromDesktopId, String desktopName, String desktopTopic) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(desktopName);
        return JSONConstructor.builder()
                .put("id", desktopLiveId)
                .put("fromId", fromDesktopId)
                .put("name", name != null ? name.toString() : "")
                .put("topic", StringUtils.encodeURLToUTF8(desktopTopic))
                .put("type", CloudAccountType.DESKTOP_LIVE.value())
                .build();
    }

    /**
     * Fields are copied as given, with the type from CloudAccountType.AUTH_XZ and the caller's
     * sub-type.
     */
    @NonNull
    private JSONObject getAuthXzMap(String pdId, String myPid, String subject, String authUser, String authTime, int subType) {
        return JSONConstructor.builder()
                .put("id", pdId)
                .put("myid", myPid)
                .put("subject", subject)
                .put("authUser", authUser)
                .put("authTime", authTime)
                .put("type", CloudAccountType.AUTH_XZ.value())
                .put("subType", subType)
                .build();
    }
    /**
     * The task id is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException
     * before anything is stored or sent.
     */
    public AbstractIMMessage sendShareUpcomingTaskMsg(String uuid, UpcomingTaskBean taskBean, int multiChat, MessageResultListener errorTipListener) {
        String fromTaskId = taskBean.getId();
        long deadline = taskBean.getStopTime();
        String taskContent = taskBean.getTaskContent();
        JSONArray assignees = getAssignees(taskBean.getUsers());
        JSONObject extData = getUpcomingTaskMap(uuid, Long.parseLong(fromTaskId), taskContent, deadline, assignees,false,false);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        return sendTextMessage(getString(R.string.user_im_media_type_backlog_task), baseData, extData, errorTipListener);
    }
    /**
     * A null user list yields an empty array; otherwise each assignee's nick name is added in list
     * order.
     */
    private JSONArray getAssignees(List<UpcomingTaskBean.TaskPeopleBean> users) {
        JSONArray jsonArray = new JSONArray();
        if (users == null) {
            return jsonArray;
        }
        for (UpcomingTaskBean.TaskPeopleBean user : users) {
            jsonArray.put(user.getNickName());
        }
        return jsonArray;
    }
    /**
     * The extension holds id, fromId, the XML-escaped title, or an empty string when escaping
     * returns null, and the fixed type pending-task.
     */
    private JSONObject getUpcomingTaskMap(String uuid, long fromTaskId, String title, long deadline, JSONArray assignees, boolean isFinished, boolean hasten) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(title);
        return JSONConstructor.builder()
                .put("id", uuid)
                .put("fromId", fromTaskId)
                .put("title", name != null ? name.toString() : "")
                .put("type", "pending-task")
                .build();
    }

    /**
     * Backlog share as a text message; isMultiChat is added to base data only when multiChat is
     * not -1.
     */
    public AbstractIMMessage sendShareBacklogMsg(String uuid, String fromBacklogId, String title, String imgUrl, int multiChat, MessageResultListener errorTipListener) {
        JSONObject extData = getBacklogMap(uuid, fromBacklogId, title, imgUrl);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        return sendTextMessage(getString(R.string.chat_uncoming), baseData, extData, errorTipListener);
    }

    /**
     * Title is XML-escaped with a null result stored as an empty string; the image URL is copied
     * as given and the type is fixed to backlog.
     */
    private JSONObject getBacklogMap(String uuid, String fromBacklogId, String title, String imgUrl) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(title);
        return JSONConstructor.builder()
                .put("id", uuid)
                .put("fromId", fromBacklogId)
                .put("title", name != null ? name.toString() : "")
                .put("imgUrl", imgUrl)
                .put("type", "backlog")
                .build();
    }

    /**
     * Overload with explicit routing, used to share into a conversation other than this service's
     * own target.
     */
    public AbstractIMMessage sendShareDesktopLiveMsg(String desktopLiveId, String fromDesktopId, String desktopName, String desktopTopic, String companyId, String groupName, Long targetSubjectId, String targetAtDomain, ChatType chatType, MessageResultListener errorTipListener) {
        JSONObject extData = getDesktopLiveMap(desktopLiveId, fromDesktopId, desktopName, desktopTopic);
        return sendTextMessage(getString(R.string.online_desktop_msg), null, extData, MessageType.normal, SendType.REMOTE, companyId, groupName, targetSubjectId, targetAtDomain, errorTipListener, chatType);
    }

    /**
     * Delegates with null request data; the body text is built from the chatlet name by the next
     * overload.
     */
    public AbstractIMMessage sendSimpleChatletMessage(JSONObject jsonData, String chatletName, String chatletId, MessageResultListener errorTipListener) {
        return sendSimpleChatletMessage(jsonData, null, chatletName, chatletId, errorTipListener);
    }

    /**
     * Body is from_chatlet_msg formatted with the chatlet name; note the argument order changes to
     * chatletId before chatletName when delegating.
     */
    public AbstractIMMessage sendSimpleChatletMessage(JSONObject jsonData, Map<String, Serializable> reqMap, String chatletName, String chatletId, MessageResultListener errorTipListener) {
        return sendSimpleChatletMessage(XiaohuiApp.getApp().getString(R.string.from_chatlet_msg, chatletName), jsonData, reqMap, chatletId, chatletName, errorTipListener);
    }


    /**
     * Packs token, button value and params into the request map; the params map is cast to
     * Serializable, which HashMap satisfies. The result is sent without a history row.
     */
    public void sendSimpleChatletBtnValueMsgToXmpp(String btnValue, Map<String, Serializable> params, String token, String chatletId, String chatletName, MessageCallbackListener errorTipListener) {
        Map<String, Serializable> reqMap = new HashMap<>();
        reqMap.put("token", token);
        reqMap.put("value", btnValue);
        reqMap.put("params", (Serializable) params);
        sendSimpleChatletBtnValueMsgToXmpp(XiaohuiApp.getApp().getString(R.string.from_chatlet_msg, chatletName), chatletId, chatletName, reqMap, errorTipListener);
    }

    /**
     * Web actions carry their JSON as jsonData with an empty request map, the reverse of the
     * button-value path.
     */
    public void sendSimpleChatletWebActionMsg(JSONObject jsonData, String chatletId, String chatletName, MessageCallbackListener errorTipListener) {
        sendSimpleChatletWebActionMsg(XiaohuiApp.getApp().getString(R.string.from_chatlet_msg, chatletName), chatletId, chatletName, jsonData, errorTipListener);
    }

    private void sendSimpleChatletWebActionMsg(String msg, String chatletId, String chatletName, JSONObject jsonData, MessageCallbackListener messageResultListener) {
        sendSimpleChatletBtnValueMsgToXmpp(msg, chatletId, chatletName, jsonData, Collections.emptyMap(), SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Button values carry an empty JSON object with the request map; both paths share the private
     * sender below.
     */
    public void sendSimpleChatletBtnValueMsgToXmpp(String msg, String chatletId, String chatletName, Map<String, Serializable> reqMap, MessageCallbackListener messageResultListener) {
        sendSimpleChatletBtnValueMsgToXmpp(msg, chatletId, chatletName, JSONConstructor.emptyJson(), reqMap, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Wraps the caller's one-argument listener in a timeout-as-failure XMPP listener that forwards
     * only errorNo, so a timeout also reaches the caller as a failure.
     */
    private void sendSimpleChatletBtnValueMsgToXmpp(String msg, String chatletId, String chatletName, JSONObject jsonData, Map<String, Serializable> reqMap, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessageCallbackListener messageResultListener) {
        long now = systemTimeService.getAppccSystemTime();
        String extendData = ChatLetExtendDataParser.getInstance().getSimpleChatLetExtras(now, jsonData, reqMap, chatletId, chatletName);
        String stanzaId = StanzaIdUtil.newStanzaId();
        sendWithoutSave(stanzaId, msg, groupName, targetSubjectId, targetUserAtDomain, new AbstractTimeoutAsFailedMessageListener() {
            @Override
            public void callback(int errorNo, String stanzaId, int messageResId, Message message) {
                messageResultListener.callback(errorNo);
            }
        }, extendData);
    }

    /**
     * Sends without storing anything. If the client is not authenticated or the app reports no
     * connection, the listener gets user_im_send_failed as both error number and resource id, with
     * a null reply. A quit group reports the group state string id the same way.
     */
    private void sendWithoutSave(String stanzaId, String msg, String groupName, Long targetSubjectId, String targetUserAtDomain, final BaseXMPPMessageListener messageResultListener, String extendData) {
        ChatType chatType = getChatType();
        XiaohuiException.tryCatch(() -> {
            boolean sendFailed = false;
            SmackClient smackClient = commonMessageService.getSmackClient();
            if (!smackClient.isAuthed() || !XiaohuiApp.getApp().isConnected()) {
                sendFailed = true;
                messageResultListener.callback(R.string.user_im_send_failed, stanzaId, R.string.user_im_send_failed, null);
            }
            if (!sendFailed) {
                if (smackClient.isAuthed()) {
                    if (ChatType.group.equals(chatType)) {
                        if (GroupChatService.getInstance().isQuited(targetUserAtDomain)) {
                            int errorMessageResId = GroupChatService.getInstance().getStateStrId(targetUserAtDomain);
                            messageResultListener.callback(errorMessageResId, stanzaId, errorMessageResId, null);
                        } else {
                            smackClient.sendGroupMessage(stanzaId, msg, extendData, targetUserAtDomain, groupName, targetSubjectId, messageResultListener);
                        }

                    } else {
                        smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetUserAtDomain, messageResultListener);
                    }
                } else {
                    messageResultListener.callback(R.string.user_im_send_failed, stanzaId, R.string.user_im_send_failed, null);
                }
            }

        });
    }

    /**
     * The until field is empty when validUtil is 0 and otherwise a formatted date; name and remark
     * are XML-escaped with null results stored as empty strings. isMultiChat is added to base data
     * only when multiChat is not -1.
     */
    public AbstractIMMessage sendCloudAccountMsg(String uuid, String fromDesktopId, String desktopName, int desktopType, Long validUtil, String remark, int multiChat, MessageResultListener errorTipListener) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(desktopName);
        CharSequence remarkSeq = org.jivesoftware.smack.util.StringUtils.escapeForXml(remark);
        JSONObject extData = JSONConstructor.builder()
                .put("id", uuid)
                .put("fromId", fromDesktopId)
                .put("until", validUtil == 0 ? "" : TimeFormatUtil.formatToHourNew(new Date(validUtil)))
                .put("name", name != null ? name.toString() : "")
                .put("type", desktopType)
                .put("remark", remarkSeq != null ? remarkSeq.toString() : "")
                .build();
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChat != -1) {
            baseData.put("isMultiChat", multiChat);
        }
        return sendTextMessage(getString(R.string.desktop_msg), baseData, extData, errorTipListener);
    }

    /**
     * Shared-key variant: adds sharedKey, isMessageConfirm "1" and messageConfirmStatus 0, and
     * sends without base data.
     */
    public AbstractIMMessage sendCloudAccountMsg(String uuid, String fromDesktopId, String shareKey, String desktopName, int desktopType, Long validUtil, String remark, MessageResultListener errorTipListener) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(desktopName);
        CharSequence remarkSeq = org.jivesoftware.smack.util.StringUtils.escapeForXml(remark);
        JSONObject extData = JSONConstructor.builder()
                .put("id", uuid)
                .put("fromId", fromDesktopId)
                .put("until", validUtil == 0 ? "" : TimeFormatUtil.formatToHourNew(new Date(validUtil)))
                .put("name", name != null ? name.toString() : "")
                .put("type", desktopType)
                .put("remark", remarkSeq != null ? remarkSeq.toString() : "")
                .put("sharedKey", shareKey)
                .put("isMessageConfirm", "1")
                .put("messageConfirmStatus", 0)
                .build();
        return sendTextMessage(getString(R.string.desktop_msg), extData, errorTipListener);
    }


    /**
     * Withdraws as the sender, never as a group manager.
     */
    protected void withdrawMessage(final AbstractIMMessage withdrawImMessage, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessageResultListener messageResultListener, ChatType chatType) {
        withdrawMessage(withdrawImMessage, false, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, chatType);
    }

    /**
     * Sends a withdraw notice whose extension names the withdrawn message id. The tip name comes
     * from tempGroupNickName or the user's true name; anonymous group messages use their anonymity
     * nickname and base data, and room type 5 uses the room owner's contact nickname. Success
     * stores the withdrawal through withdrawSuccess; every failed precondition reports
     * withdrawFailed.
     */
    protected void withdrawMessage(final AbstractIMMessage withdrawImMessage, boolean isGroupManager, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessageResultListener messageResultListener, ChatType chatType) {
        JSONObject extData = JSONConstructor.builder().put("message_id", withdrawImMessage.getMessageId()).build();
        String trueName;
        if (!TextUtils.isEmpty(tempGroupNickName)) {
            trueName = tempGroupNickName;
        } else {
            trueName = userService.getCurrentUser().getTrueName();
        }
        Map<String, Serializable> baseData = null;
        if (withdrawImMessage instanceof GroupChatMessage) {
            boolean anomymityEnable = ((GroupChatMessage) withdrawImMessage).isAnomymityEnable();
            if (anomymityEnable) {
                trueName = ((GroupChatMessage) withdrawImMessage).getAnonymityNickName();
                baseData = ((GroupChatMessage) withdrawImMessage).getBaseData();
            } else {
                // Non-anonymous group messages with a multi-chat type of 0 or more carry
                // is_inline, which is true unless the type is 1; type 1 gives false and type 0
                // gives true. The entry is written into the map returned by getBaseData when there
                // is one.
                if (withdrawImMessage.getMultiChatType() >= 0) {
                    baseData = ((GroupChatMessage) withdrawImMessage).getBaseData();
                    if (baseData == null) {
                        baseData = new HashMap<>();
                    }
                    baseData.put("is_inline", withdrawImMessage.getMultiChatType() != 1);
                }
            }
        }

        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetUserAtDomain);
        if (chatRoomEntity != null && chatRoomEntity.getRoomType() == 5) {
            IMContact imContact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoomEntity.getOwnerIMName() + "@chat.example");
            if (imContact != null) {
                trueName = imContact.getNickName();
            }
        }
        // A manager withdraw counts only for group messages that were not sent by the current
        // user; for other message kinds the flag passes through as given.
        boolean isGroupManagerWithDraw = isGroupManager;
        if (withdrawImMessage instanceof GroupChatMessage) {
            isGroupManagerWithDraw = isGroupManagerWithDraw && !IMMessageDirect.send.equals(withdrawImMessage.getDirect());
        }
        if (isGroupManagerWithDraw) {
            // The message is switched to send direction so it is shown as withdrawn from this
            // side.
            withdrawImMessage.setImMessageDirect(IMMessageDirect.send);
        }

        final String msg = isGroupManagerWithDraw ? getString(R.string.user_im_withdraw_msg_by_manager, trueName) : getString(R.string.user_im_withdraw_msg, trueName);
        final String stanzaId = StanzaIdUtil.newStanzaId();
        final long now = systemTimeService.getAppccSystemTime();
        String extendData = WithdrawExtendDataParser.getInstance().getMessageExtras(now, extData, "withdraw", baseData);
        final Long historyId = withdrawImMessage.getHistoryId();
        final boolean finalIsGroupManagerWithDraw = isGroupManagerWithDraw;
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            // Requires that the message can be withdrawn or that the caller is a manager, plus an
            // authenticated client, a network connection and a stored history id; failing any of
            // these reports withdrawFailed without sending.
            boolean isCanWithDraw = withdrawImMessage.canWithdraw() || isGroupManager;
            if (isCanWithDraw && smackClient.isAuthed() && XiaohuiApp.getApp().isConnected() && historyId != null) {
                ChatHistory chatHistory = IMChatDataDao.getInstance().getById(historyId);
                if (smackClient.isAuthed()) {
                    if (ChatType.group.equals(chatType)) {
                        if (GroupChatService.getInstance().isQuited(targetUserAtDomain)) {
                            withdrawFailed(messageResultListener, withdrawImMessage);
                        } else {
                            // For a manager withdraw the in-memory row's sender is rewritten to
                            // the current user before sending, and that row is what
                            // withdrawSuccess stores.
                            if (finalIsGroupManagerWithDraw && chatHistory != null) {
                                chatHistory.setFrom(UserService.getInstance().getCurrentUser().getUserAtDomain());
                            }
                            smackClient.sendGroupMessage(stanzaId, msg, extendData, targetUserAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                                @Override
                                protected void callbackSuccessCode(String stanzaId, Message message) {
                                    withdrawSuccess(messageResultListener, withdrawImMessage, chatHistory, msg, now);
                                }

                                @Override
                                protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                    withdrawFailed(messageResultListener, withdrawImMessage);
                                }
                            });
                        }

                    } else {
                        smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetUserAtDomain, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                withdrawSuccess(messageResultListener, withdrawImMessage, chatHistory, msg, now);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                withdrawFailed(messageResultListener, withdrawImMessage);
                            }
                        });
                    }

                } else {
                    withdrawFailed(messageResultListener, withdrawImMessage);
                }
            } else {
                withdrawFailed(messageResultListener, withdrawImMessage);
            }
        });
    }


    /**
     * A null or empty list returns without calling the listener. Otherwise the server gets one
     * sync_delete notice listing every message id; the listener receives 0 on success and -1 on
     * failure, a quit group or a missing connection, always with the original list.
     */
    public void syncDeleteMessage(List<AbstractIMMessage> deleteMsg, String groupName, Long targetSubjectId, String targetUserAtDomain, final MessagesResultListener messageResultListener, ChatType chatType) {
        if (ListUtils.isEmpty(deleteMsg)) {
            return;
        }
        JSONConstructor.ArrayBuilder arrayBuilder = JSONConstructor.arrayBuilder();
        for (AbstractIMMessage abstractIMMessage : deleteMsg) {
            JSONObject extData = JSONConstructor.builder().put("message_id", abstractIMMessage.getMessageId()).build();
            arrayBuilder.put(extData);
        }
        JSONObject builder = JSONConstructor.builder().build();
        try {
            builder.put("sync_delete_list", arrayBuilder.build());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        // The body is empty because the deletion list travels only in the extension.
        final String msg = "";
        final String stanzaId = StanzaIdUtil.newStanzaId();
        final long now = systemTimeService.getAppccSystemTime();
        String extendData = BaseExtendDataParser.getMessageExtras(now, "sync_delete", builder, null);
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = commonMessageService.getSmackClient();
            boolean isSuccessConnect = smackClient.isAuthed() && XiaohuiApp.getApp().isConnected();
            if (isSuccessConnect) {
                if (smackClient.isAuthed()) {
                    if (ChatType.group.equals(chatType)) {
                        if (GroupChatService.getInstance().isQuited(targetUserAtDomain)) {
                            messageResultListener.callback(-1, deleteMsg);
                        } else {
                            smackClient.sendGroupMessage(stanzaId, msg, extendData, targetUserAtDomain, groupName, targetSubjectId, new AbstractNormalXMPPMessageListener() {
                                @Override
                                protected void callbackSuccessCode(String stanzaId, Message message) {
                                    messageResultListener.callback(0, deleteMsg);
                                }

                                @Override
                                protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                    messageResultListener.callback(-1, deleteMsg);
                                }
                            });
                        }

                    } else {
                        smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetUserAtDomain, new AbstractNormalXMPPMessageListener() {
                            @Override
                            protected void callbackSuccessCode(String stanzaId, Message message) {
                                messageResultListener.callback(0, deleteMsg);
                            }

                            @Override
                            protected void callbackFailCode(int errorNo, String stanzaId, int failMsgRes, Message replyMessage) {
                                messageResultListener.callback(-1, deleteMsg);
                            }
                        });
                    }
                } else {
                    messageResultListener.callback(-1, deleteMsg);
                }
            } else {
                messageResultListener.callback(-1, deleteMsg);
            }


        });
    }

    /**
     * Friend request to this conversation with no base data and the normal REMOTE defaults.
     */
    public AbstractIMMessage sendFriendRequestMessage(String msg, JSONObject extendData, MessageResultListener messageListener) {
        return sendFriendRequestMessage(msg, null, extendData, MessageType.normal, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageListener, getChatType());
    }

    /**
     * The extension is built inline: server and device times, data-type "request" and the caller's
     * JSON under data. Because it is sent through saveAndSendMsg, a destroy_time inside that data
     * sets the message's self-destruct time. Base data reaches only the GroupChatMessage.
     */
    public AbstractIMMessage sendFriendRequestMessage(String msg, Map<String, Serializable> baseData, JSONObject extData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetUserAtDomain, MessageResultListener messageResultListener, ChatType chatType) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = systemTimeService.getAppccSystemTime();
        JSONObject messageExtrasJson = new JSONObject();
        try {
            messageExtrasJson.put("create_time", now);
            messageExtrasJson.put("client_create_time", System.currentTimeMillis());
            messageExtrasJson.put("mobile_create_time", now);
            messageExtrasJson.put("data-type", "request");
            messageExtrasJson.put("data", extData);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        String extendData = messageExtrasJson.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        AbstractIMMessageContent imMessageContent = new ImFriendRequestContent(msg, messageExtrasJson);
        AbstractIMMessage sMessage;
        String nickname = ChatType.group.equals(chatType) ? currentUser.getTrueName() : "";
        String userAtDomain = currentUser.getUserAtDomain();
        String xiaouhiId = currentUser.getXiaohuiHao();
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubjectId,
                    stanzaId, userAtDomain, targetUserAtDomain,
                    nickname, now, now, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId,
                    userAtDomain, targetUserAtDomain, nickname, now, now,
                    IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), xiaouhiId, null);
        }

        saveAndSendMsg(msg, sendType, groupName, targetSubjectId, targetUserAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
        return sMessage;
    }

    /**
     * Posts the URL to the office agent file-check endpoint of the current chat server, with both
     * callbacks delivered on the main thread. The listener is optional and receives the response
     * code and message on success or failure.
     */
    public void agentFileCheck(String url, final MessageCallListener listener) {
        ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer()
                .getOfficeAgentApi()).url("/office/agent/file/check")
                .successOnMainThread(true).failOnMainThread(true)
                .param("url", url).success(response -> {
            LogUtils.i("agentFileCheck  success", "" + response.message());
            if (listener != null) {
                listener.callback(response.code(), response.message());
            }
        }).fail(new ReqCallback() {
            @Override
            public void callback(JsonRestResponse jsonRestResponse) {
                LogUtils.i("agentFileCheck  fail", "" + jsonRestResponse.message());
                if (listener != null) {
                    listener.callback(jsonRestResponse.code(), jsonRestResponse.message());
                }
            }
        }).post();
    }
}
