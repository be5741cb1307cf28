/*
 * Singleton service that ties the current user's local chat database (IMChatDataDao), the XMPP
 * client (SmackClient) and in-app broadcasts together for instant messaging. It builds the
 * home-screen "latest message" summary by picking a conversation from local data, syncing group
 * rooms or contacts from the network when the target is not yet known locally, and merging that
 * summary with the associated-account summary before delivering it on the main thread. Forward,
 * share, file and resend paths follow one order: build and save a ChatHistory in the created
 * state, record a self-destruct time when the target has one, then hand the stanza to SmackClient
 * and, on its callback, mark success or failure and notify listeners or broadcast. It also
 * resolves which SmackClient to use from the current user and chat server, and posts cross-domain
 * file sends as an RxJava Observable.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedInfoAbstractIm;
import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.AcrossFileContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.smack.transform.AVCallMessageTransFormer;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.ConsulterServiceGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.GroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.UserConsultGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.network.RxThrowable;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton reached through getInstance; it keeps no per-call state of its own, so
 * all data lives in the DAO and the other services it calls.
 */
public class CommonMessageService  {

    private final String TAG = CommonMessageService.class.getSimpleName();
    /**
     * Captured once at construction; most methods still call UserService.getInstance() directly,
     * and both give the same current user.
     */
    private final UserService userService;
    /**
     * Not final, unlike userService; every database read and write in this class goes through this
     * one DAO instance.
     */
    protected IMChatDataDao imChatDataDao;
    /**
     * Created when the class loads, so the UserService and IMChatDataDao singletons are fetched at
     * that moment.
     */
    private final static CommonMessageService messageService = new CommonMessageService();


    private CommonMessageService(){
        this.userService = UserService.getInstance();
        imChatDataDao =IMChatDataDao.getInstance();
    }
    /**
     * Always returns the same instance created at class load.
     */
    public static CommonMessageService getInstance(){return messageService;}

    /**
     * Reads the IM user name of whoever is logged in now; with no current user the call throws
     * NullPointerException, so callers must run only while a user exists.
     */
    public String myImUserName(){
        return userService.getCurrentUser().getImUser();
    }




    /**
     * Deletes synchronously on the caller's thread, unlike deleteMsgHistoryList, so avoid calling
     * it from the main thread.
     */
    public  void deleteOneMsgHistory(Long historyId ,String target){

        User currentUser = UserService.getInstance().getCurrentUser();
        String userName = currentUser.getImUser();
        imChatDataDao.deleteOneMsgHistory( historyId,userName,target);
    }


    /**
     * Work is queued on the IO pool and this method returns before the rows are gone; the set is
     * read later on that thread, so the caller should not change it after the call.
     */
    public  void deleteMsgHistoryList(Set<Long> historyId ,String target){

        // The current user is resolved inside the task, so a logout between queueing and running
        // changes whose history is deleted or causes a NullPointerException.
        ThreadPoolUtils.executeOnIo(() -> {
            User currentUser = UserService.getInstance().getCurrentUser();
            String userName = currentUser.getImUser();
            imChatDataDao.deleteMsgHistoryByIdList( historyId,userName,target);

        });

    }

    /**
     * Only acts when a user is logged in and has IM enabled; any exception from building or
     * reconnecting the client is logged and swallowed, so callers get no failure signal.
     */
    public void tryReconnect(boolean andAlarm){
        User currentUser = UserService.getInstance().getCurrentUser();
        if(currentUser != null && currentUser.getImEnable()){
            try {
                getSmackClient().tryReconnect(andAlarm);
            }catch (Exception e){
                LogUtils.e(TAG,e.toString());
            }

        }
    }

    /**
     * Delivers the merged latest-message summary to infoListener. Local data is read on the
     * caller's thread; when the newest conversation's target (group room or contact) is missing
     * locally, it first syncs that list from the network, re-reads conversations, and then builds
     * the summary. On those sync failures the listener receives null instead of the
     * associated-account info.
     */
    public void getLastestMessageInfo(CommonInfoService.InfoListenter infoListener){
        User currentUser = UserService.getInstance().getCurrentUser();
        List<ChatConversation> newestConversations = getNewestConversations();
        IMContactsService imContactsService =IMContactsService.getInstance();
        // findLatestConversation is run here only to decide whether a network sync is needed;
        // getLatestMessageInfo runs it again on the same list.
        ChatConversation chatConversation = findLatestConversation(newestConversations);

        // No eligible conversation: the result is just the associated-account info, or null when
        // there is none either.
        if (chatConversation == null) {
            Info mergedInfo = mergedInfo(null);
            postMain(() -> {
                infoListener.callback(mergedInfo);
            });
            return;
        }

        // Conversation chosen only because it holds a draft; such a one has no target check below,
        // since getLatestMessageInfo builds its contact straight from the conversation.
        ChatHistory latestChatHistory = chatConversation.getChatHistory();    // 最新一条 聊天记录

        // 没有聊天记录，直接返回
        if (latestChatHistory == null) {
            if (StringUtils.isBlank(chatConversation.getDraftContent())) {
                Info mergedInfo = mergedInfo(null);
                postMain(() -> {
                    infoListener.callback(mergedInfo);
                });
            } else {
                // 有草稿
                infoCallback(infoListener, currentUser, newestConversations);
            }
            return;
        }

        // The chat type decides which local cache must hold the target: group rooms for group
        // chats, contacts for everything else.
        final ChatType type = latestChatHistory.getChatType();
        // 是否需要从网络同步 联系人
        if (ChatType.group.equals(type)) {
            // 最新的是群聊
            final String groupTarget = latestChatHistory.getTarget();
            // A group whose room is not cached locally cannot be named, so the room list is
            // fetched first.
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(groupTarget);
            if (chatRoomEntity == null){
                // After the room list arrives, conversations are re-read because the sync may have
                // changed which ones qualify in findLatestConversation.
                GroupChatService.getInstance().listChatRoomEntity(null, (chatrooms) -> {
                    List<ChatConversation> newestConversations0 = getNewestConversations();
                    infoCallback(infoListener, currentUser, newestConversations0);
                }, (code, msg) -> {
                    // The listener is called directly here, not through postMain, so it runs on
                    // whatever thread GroupChatService uses for its failure callback.
                    infoListener.callback(null);
                },false);
                return;
            }
        } else {
            String target = latestChatHistory.getTarget();
            // Contact lookup is scoped to the current user's userAtDomain, so contacts of another
            // logged-in account do not match.
            ContactImInfo contactInfo = imContactsService.getContactInfo(currentUser.getUserAtDomain(), target);
            if (contactInfo == null){
                // Same pattern as the group branch: refresh contacts, re-read conversations, then
                // build the summary.
                imContactsService.getContactInfosFromNet(null, (contactMap) -> {
                    List<ChatConversation> newestConversations0 = getNewestConversations();
                    infoCallback(infoListener, currentUser, newestConversations0);
                }, (code, msg) -> {
                    infoListener.callback(null);
                },false);
                return;
            }
        }
        // Target already known locally, so the summary is built right away.
        infoCallback(infoListener, currentUser, newestConversations);
    }

    /**
     * Always merges with the associated-account info, so a null imInfo still yields that info when
     * it exists.
     */
    private Info mergedInfo(Info imInfo){
        Info associateInfo = getAssociateInfo();
        return getMergedLatestChatInfo(imInfo, associateInfo);
    }

    /**
     * Builds the own-account summary, passes its unread total to AssociateAccountService keyed by
     * chat server id and IM user, then merges and posts the result to the main thread.
     */
    private void infoCallback(CommonInfoService.InfoListenter infoListener, User currentUser, List<ChatConversation> newestConversations) {
        Info myImInfo = getLatestMessageInfo(currentUser, newestConversations);
        if (myImInfo != null) {
            // Must run before mergedInfo, because getMergedLatestChatInfo overwrites the unread
            // total on the Info it returns with the combined count.
            AssociateAccountService.getInstance().setCurrentBadgeForOtherAssociationAccount(currentUser.getChatServerId(), currentUser.getImUser(), myImInfo.getUnReadTotal());
            myImInfo.setUnReadTotal(myImInfo.getUnReadTotal());
            Info mergedInfo = mergedInfo(myImInfo);
            postMain(() -> {
                infoListener.callback(mergedInfo);
            });
        } else {
            Info mergedInfo = mergedInfo(null);
            postMain(() -> {
                infoListener.callback(mergedInfo);
            });
        }
    }

    /**
     * A new main-looper Handler per call; the runnable always runs later on the main thread, even
     * when called from the main thread.
     */
    private void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 获取 本地最新的 会话对象
     */
    private List<ChatConversation> getNewestConversations() {
        // findLatestConversation picks by position in this list, so the order the DAO returns
        // decides which conversation counts as latest.
        User currentUser = userService.getCurrentUser();
        String myUserName = currentUser.getImUser();
        return imChatDataDao.getAllConversations(myUserName,currentUser.getChatServerId());
    }

    /**
     * 查找出 最新的 聊天记录
     */
    @Nullable
    private ChatConversation findLatestConversation(List<ChatConversation> newestConversations) {
        // Remembers the first eligible conversation as the fallback when none has unread messages.
        ChatConversation firstChatConversation = null;
        for (ChatConversation conver : newestConversations) {
            ChatHistory chatHistory = conver.getChatHistory();
            // Skips conversations that have neither a history entry nor a non-blank draft; a draft
            // alone is enough to qualify.
            if (chatHistory == null && ! StringUtils.isNotBlank(conver.getDraftContent())){
                continue;
            }
            // 如果是群聊过滤客服
            if(conver.getChatType() == ChatType.group){
                // Groups whose room is not cached are skipped here rather than fetched.
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(conver.getTarget());
                if (chatRoomEntity == null){
                    continue;
                }
                // Room types 0, 1, 2, 4 and 5 qualify; type 3 and any value not listed fall
                // through and are ignored completely, even when they hold unread messages.
                switch (chatRoomEntity.getRoomType()){
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        if (firstChatConversation == null) firstChatConversation = conver;
                        // The first eligible conversation with unread messages wins at once. For
                        // [A with 0 unread, B with 2 unread] the result is B; if both have 0
                        // unread the result is A.
                        if (conver.getUnReadMsgCnt() > 0) return conver;
                        break;
                    case 3://客服
                    default:
                }

            } else {
                // User conversations need no room lookup and follow the same first-unread-wins
                // rule.
                if (firstChatConversation == null) firstChatConversation = conver;
                if (conver.getUnReadMsgCnt() > 0) return conver;
            }
        }
        // Null when nothing qualified, for example an empty list or only type 3 rooms.
        return firstChatConversation;
    }

    /**
     * 本地获取最新一条 未读消息
     */
    @Nullable
    private Info getLatestMessageInfo(User currentUser, List<ChatConversation> newestConversations){
        // Used only for the verbose timing log before the normal return.
        long startTime = System.currentTimeMillis();
        IMContactsService imContactsService =IMContactsService.getInstance();
        String userAtDomain = currentUser.getUserAtDomain();
        // A null or empty list yields null, as does any list where no conversation qualifies.
        if (newestConversations != null && newestConversations.size() > 0) {

            ChatConversation chatConversation = findLatestConversation(newestConversations);
            if (chatConversation == null) return null;

            ChatHistory latestChatHistory = chatConversation.getChatHistory();
            XiaohuiApp application = XiaohuiApp.getApp();
            Info info = new Info();
            // Marks this Info as coming from the current account's conversations; getAssociateInfo
            // uses -3 for the associated-account summary.
            info.setType(-1);
            String nickName = "";
            AbstractBaseImInfo targetInfo = null;

            // 草稿
            String draft = chatConversation.getDraft();
            String draftContent = chatConversation.getDraftContent();
            // 没有聊天记录，直接 设置草稿
            if (latestChatHistory == null){
                // Draft-only conversation: content stays empty and the draft text, the
                // conversation's latest date and the overall unread total are filled in instead.
                if (StringUtils.isBlank(draftContent)) return null;
                info.setContent("");
                info.setDraft(draft.trim());
                info.setCreateAt(chatConversation.getLatestMessageDate().getTime());
                // The unread total covers all conversations of the current user, not just the
                // chosen one.
                long unReadTotal = ConversationService.getInstance().getUnReadMessageCount(currentUser, newestConversations);
                info.setUnReadTotal(unReadTotal);
                // 没有聊天记录， 但是有草稿内容
                // 直接构造
                if (ChatType.group.equals(chatConversation.getChatType())){
                    // The concrete group info class depends on the cached room type; an unknown
                    // room or an unhandled type makes the whole result null.
                    targetInfo = getImBaseInfo(chatConversation);
                    if (targetInfo == null) return null;
                    // The company id is the chat server the app is on now, not one stored with the
                    // conversation.
                    long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                    ((AbstractGroupInfoAbstractIm)targetInfo).setCompanyId(currentChatServerId);
                    targetInfo.setImUserNameAtDomain(chatConversation.getTarget());
                    ((AbstractGroupInfoAbstractIm)targetInfo).setGroupName(chatConversation.getTargetNickName());
                    ((AbstractGroupInfoAbstractIm) targetInfo).setSomeOneAtMe(chatConversation.getSomeOneAtMe());
                } else if (ChatType.user.equals(chatConversation.getChatType())) {
                    // A user conversation gets a bare ContactImInfo with only the target set; for
                    // other chat types targetInfo stays null and the Info is returned with a null
                    // contact.
                    targetInfo = new ContactImInfo();
                    targetInfo.setImUserNameAtDomain(chatConversation.getTarget());
                }
                info.setConversationContact(targetInfo);

                return info;
            }

            // A group message whose room is no longer cached yields no summary.
            if (ChatType.group.equals(latestChatHistory.getChatType())) {
                String fromRoomAtDomain = latestChatHistory.getTarget();
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(fromRoomAtDomain);
                if (chatRoomEntity == null){
                    // 最新一条消息 不存在
                    return null;
                }

            }
            // User targets resolve first as embedded-app info and then as a normal contact; if
            // neither is found there is no summary.
            if (ChatType.user.equals(latestChatHistory.getChatType())){
                targetInfo = EmbedAppService.getInstance().getEmbedInfo(currentUser,latestChatHistory.getTarget());
                if (targetInfo == null){
                    targetInfo = imContactsService.getContactInfo(userAtDomain, latestChatHistory.getTarget());
                    if (targetInfo == null){
                        // 最新一条consult 消息的会话对象 不存在
                        return null;
                    }
                }
            }

            // Nickname precedence: the assistant label, then the "me" label for own messages, then
            // a sender-derived name; the anonymity and multi-chat blocks below can still override
            // it for received group messages.
            if (AssistantUtils.isXiaohuiAssistant(latestChatHistory.getFrom(), latestChatHistory.getTo())) {
                nickName = application.getString(R.string.user_im_assistant);
            } else if (latestChatHistory.isSendFromMe()) {
                nickName = application.getString(R.string.user_im_me);

                // Own group messages need targetInfo built here, because the user-chat lookup
                // above did not run for groups.
                if (ChatType.group.equals(latestChatHistory.getChatType())){
                    targetInfo = getImBaseInfo(chatConversation);
                    if (targetInfo == null) return null;
                    targetInfo.setImUserNameAtDomain(latestChatHistory.getTarget());
                    ((AbstractGroupInfoAbstractIm)targetInfo).setSubjectId(latestChatHistory.getSubjectId());
                    ((AbstractGroupInfoAbstractIm)targetInfo).setGroupName(latestChatHistory.getFromGroupName());
                    long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                    ((AbstractGroupInfoAbstractIm) targetInfo).setCompanyId(currentChatServerId);
                }
            } else {
                if (ChatType.group.equals(latestChatHistory.getChatType())){
                    // For received group messages the history's target nickname is the sender name
                    // shown.
                    nickName = latestChatHistory.getTargetNickName();
                    // 客服群的消息 发送者显示为 客服
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(latestChatHistory.getTarget());
                    // Room type 2 shows the fixed label in place of the member's nickname.
                    if (chatRoomEntity != null && chatRoomEntity.getRoomType() == 2){
                        nickName = "客服";
                    }
                    targetInfo = getImBaseInfo(chatConversation);
                    if (targetInfo == null) return null;
                    targetInfo.setImUserNameAtDomain(latestChatHistory.getTarget());
                    ((AbstractGroupInfoAbstractIm)targetInfo).setSubjectId(latestChatHistory.getSubjectId());
                    ((AbstractGroupInfoAbstractIm)targetInfo).setGroupName(latestChatHistory.getFromGroupName());
                    long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
                    ((AbstractGroupInfoAbstractIm) targetInfo).setCompanyId(currentChatServerId);
                } else if (ChatType.user.equals(latestChatHistory.getChatType())){
                    // Only the two resolved target classes supply a nickname; any other leaves it
                    // empty, which later selects the bare unsupported-type text.
                    if (targetInfo instanceof ContactImInfo){
                        nickName = ((ContactImInfo) targetInfo).getNickName();
                    } else if (targetInfo instanceof EmbedInfoAbstractIm) {
                        nickName = ((EmbedInfoAbstractIm) targetInfo).getNickName();
                    }
                }
            }
            // Null here when, for example, the latest message is an assistant message in a group,
            // since that branch sets only the nickname.
            if (targetInfo == null) return null;

            // The history is turned into a message object so the content type can render its own
            // summary text.
            AbstractIMMessage imMessage = XMPPMessageParser.transform(latestChatHistory);
            AbstractIMMessageContent messageContent = imMessage.getContent();

            // Received anonymous group messages show the anonymity label followed by the anonymous
            // name, or the label alone when that name is null.
            if(imMessage instanceof GroupChatMessage && imMessage.getDirect()==IMMessageDirect.receive && ((GroupChatMessage) imMessage).isAnomymityEnable()){
                String anonymityNickName = ((GroupChatMessage) imMessage).getAnonymityNickName();
                nickName = getString(R.string.user_im_anonymity)+(anonymityNickName !=null ? anonymityNickName :"");
            }

            // 使用外圈的 multiChatType
            if(imMessage instanceof GroupChatMessage && imMessage.getDirect()==IMMessageDirect.receive && imMessage.getMultiChatType() >= 0){
                String targetUserAtDomain = ((GroupChatMessage) imMessage).getTargetUserAtDomain();
                IMContact imContact = IMChatDataDao.getInstance().getContact(imMessage.getUserAtDomain(), targetUserAtDomain);
                if (imContact != null){
                    nickName = imContact.getNickName();
                }
            }


            // A withdrawn message shows a fixed tip for own messages and the stored withdraw tip
            // for others, whatever its content type.
            if (IMMessageStatus.withdrawed.equals(latestChatHistory.getImMessageStatus())) {
                if (latestChatHistory.isSendFromMe()){
                    info.setContent(getString(R.string.user_im_withdraw_msg_tip));
                }else{
                    info.setContent(latestChatHistory.getWithdrawTip());
                }

            } else if (messageContent != null) {
                // The @-mention flag is copied only for text content in groups; other content
                // types keep whatever getImBaseInfo set.
                if (messageContent instanceof IMTextContent && targetInfo instanceof AbstractGroupInfoAbstractIm) {
                    ((AbstractGroupInfoAbstractIm) targetInfo).setSomeOneAtMe(chatConversation.getSomeOneAtMe());
                }
                // Each content type builds its own summary line from the nickname and the history.
                info.setContent(messageContent.getInfoText(nickName,latestChatHistory));

            } else {
                // Content the parser could not build: the unsupported-type text, prefixed with the
                // nickname and the says label when a nickname is known.
                if(TextUtils.isEmpty(nickName)){
                    info.setContent(getString(R.string.user_im_chat_unsupport_message_type));
                }else{
                    info.setContent(nickName + application.getString(R.string.user_im_says) + getString(R.string.user_im_chat_unsupport_message_type));
                }
            }

            // A non-blank draft is kept next to the content, unlike the draft-only path above
            // where no content exists.
            if (StringUtils.isNotBlank(draft)){
                info.setDraft(draft.trim());
            }
            info.setCreateAt(latestChatHistory.getCreateTime().getTime());
            // Same overall unread total as in the draft-only path, counted over every
            // conversation.
            long unReadTotal = ConversationService.getInstance().getUnReadMessageCount(currentUser, newestConversations);
            info.setUnReadTotal(unReadTotal);
            info.setConversationContact(targetInfo);
            LogUtils.v("--->","getLatestMessageInfo="+(System.currentTimeMillis()-startTime));
            return info;
        }
        return null;
    }

    /**
     * 构造一个 会话对象
     */
    @Nullable
    private AbstractBaseImInfo getImBaseInfo(ChatConversation chatConversation){
        // Maps the cached room type to a group info class: 0, 1, 4 and 5 to GroupInfoAbstractIm, 3
        // to ConsulterServiceGroupInfoAbstractIm, 2 to UserConsultGroupInfoAbstractIm; an uncached
        // room or any other type gives null, which callers turn into a null summary.
        AbstractBaseImInfo targetInfo = null;
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(chatConversation.getTarget());
        if (chatRoomEntity == null) return null;
        // 普通群聊|部门群聊 已解散&&永久群
        if (0 == chatRoomEntity.getRoomType() ||
                1 == chatRoomEntity.getRoomType() ||
                5 == chatRoomEntity.getRoomType() ||
                4 == chatRoomEntity.getRoomType()) {
            targetInfo = new GroupInfoAbstractIm();
        } else if (3 == chatRoomEntity.getRoomType()){
            targetInfo = new ConsulterServiceGroupInfoAbstractIm(chatRoomEntity);
        } else if (2 == chatRoomEntity.getRoomType()){
            targetInfo = new UserConsultGroupInfoAbstractIm(chatRoomEntity);
        } else {
            return null;
        }
        return targetInfo;
    }



    /**
     * Uses the application context, so the text follows the app's current locale.
     */
    public String getString(int resourceId){
        return XiaohuiApp.getApp().getString(resourceId);
    }

    /**
     * Synchronous variant with no network sync: if the latest target is not cached locally the
     * result is null instead of waiting for a refresh.
     */
    @Nullable
    public Info getCachedLatestMessageInfo() {
        List<ChatConversation> newestConversations = getNewestConversations();
        User currentUser = UserService.getInstance().getCurrentUser();
        return getLatestMessageInfo(currentUser,newestConversations);
    }

    /**
     * Unread total over all conversations of the current user; database work runs on the caller's
     * thread.
     */
    public long getUnReadCount() {
        List<ChatConversation> newestConversations = getNewestConversations();
        User currentUser = UserService.getInstance().getCurrentUser();
        return ConversationService.getInstance().getUnReadMessageCount(currentUser, newestConversations);
    }

    /**
     * Chooses which summary to show and sets the combined unread total on it. A draft in the
     * current info wins; otherwise a side with unread messages beats one without; otherwise the
     * later createAt wins, with ties going to current. Example: current unread 3 at 100, associate
     * unread 0 at 200 gives current with total 3; unread 3 and 2 give the later one with total 5.
     */
    @Nullable
    public Info getMergedLatestChatInfo(Info currentImInfo , Info  associateImInfo){
        // When only one side exists it is returned unchanged, so its unread total is not combined
        // with anything.
        if (currentImInfo != null && associateImInfo != null){
            long totalCount = currentImInfo.getUnReadTotal() + associateImInfo.getUnReadTotal();

            Long currentImMsgDate = currentImInfo.getCreateAt();
            Long associateImMsgDate = associateImInfo.getCreateAt();
            // 如果有草稿，
            String draft = currentImInfo.getDraftContent();
            // A draft pins the current account's summary regardless of dates or unread counts.
            if (StringUtils.isNotBlank(draft)){
                currentImInfo.setUnReadTotal(totalCount);
                return currentImInfo;
            }

            // Fallback when a date is missing: return whichever side has one, or null when neither
            // does.
            if (currentImMsgDate == null || associateImMsgDate == null) {
                // 从未有过 消息，正常运行进不到这里来，容错
                if (currentImMsgDate != null) {
                    currentImInfo.setUnReadTotal(totalCount);
                    return currentImInfo;
                }
                if (associateImMsgDate != null) {
                    associateImInfo.setUnReadTotal(totalCount);
                    return associateImInfo;
                }
                return null;
            }
            // 有未读消息 优先显示
            if (currentImInfo.getUnReadTotal() > 0 && associateImInfo.getUnReadTotal() <= 0){
                currentImInfo.setUnReadTotal(totalCount);
                return currentImInfo;
            } else
            if (currentImInfo.getUnReadTotal() <= 0 && associateImInfo.getUnReadTotal() > 0) {
                associateImInfo.setUnReadTotal(totalCount);
                return associateImInfo;
            } else {
                // Equal dates keep the current account's summary because of the greater-or-equal
                // test.
                if (currentImMsgDate >= associateImMsgDate) {
                    currentImInfo.setUnReadTotal(totalCount);
                    return currentImInfo;
                } else {
                    associateImInfo.setUnReadTotal(totalCount);
                    return associateImInfo;
                }
            }
        } else {
            // Either or both are null; returns the non-null one unchanged, or null.
            if (currentImInfo != null) {
                return currentImInfo;
            }
            else {
                return associateImInfo;
            }
        }
    }

    /**
     * Associate Account Info
     */
    @Nullable
    private Info getAssociateInfo(){
        // Null when no associated account has a latest conversation; the Info is then absent from
        // the merge.
        AssociateAccount latest = LatestAssociatedAccountConversation.getInstance().getLatest();
        if (latest ==null) {
            return null;
        }

        Info info = new Info();
        Date updateTime = latest.getUpdateTime();
        info.setCreateAt(updateTime.getTime());

        // Marks the associated-account summary, separate from the -1 used for the current account.
        info.setType(-3);
        // The unread total comes from the associated-account cache, while the per-account count
        // below is used only in the displayed text.
        long unReadSpecialUnReadTotalCount  = AssociateAccountService.getInstance().getAssociateUnReadCountFromCache();
        info.setUnReadTotal(unReadSpecialUnReadTotalCount);

        long unReadNum = latest.getUnReadMsgCount();
        String companyName = latest.getCompanyName();
        String content;
        // With unread messages the text names the company and the count; otherwise it names only
        // the company.
        if (unReadNum > 0) {
            content = XiaohuiApp.getApp().getString(R.string.associate_account_conversation_has_message, companyName, unReadNum);
        }
        else {
            content = XiaohuiApp.getApp().getString(R.string.associate_account_conversation_no_message, companyName);
        }
        info.setContent(content);

        return info;
    }




    /**
     * Synchronous merge of the cached own-account summary and the associated-account summary, with
     * no network sync and no main-thread posting.
     */
    public Info getCacheImInfo(){
        Info cachedLatestMessageInfo = getCachedLatestMessageInfo();

        Info associateInfo = getAssociateInfo();

        return getMergedLatestChatInfo(cachedLatestMessageInfo,associateInfo);

    }



    /**
     * Delegates to SmackClient's static logoutAll; nothing here checks the current user.
     */
    public void logoutAll(){
        SmackClient.logoutAll();

    }


    /**
     * Runs on the IO pool with the user-initiated close status; a null client is only logged.
     */
    public void logout(SmackClient smackClient){
        ThreadPoolUtils.executeOnIo(() -> {
            if(smackClient!=null){
                smackClient.logout(SmackLoginStatus.CLOSE_BY_USER);
            }else{
                LogUtils.e(TAG,"try to logout smackClient while it is null");
            }
        });

    }

    /**
     * Login runs on the IO pool inside XiaohuiException.tryCatch, so it returns at once and
     * reports nothing to the caller.
     */
    public void tryLogin(){
        ThreadPoolUtils.executeOnIo(() -> XiaohuiException.tryCatch(
                () -> {
                    // Called before reading the user, so with no user or IM name the
                    // XiaohuiException is thrown before getImUser is reached.
                    SmackClient smackClient = getSmackClient();
                    User currentUser = UserService.getInstance().getCurrentUser();
                    LogUtils.i(TAG,"user " + currentUser.getImUser() + " try to login. smackClient = " + smackClient);
                    smackClient.login();
                }
        ));
    }

    /**
     * Uses whoever is logged in now; see the overload for the failure rules.
     */
    public SmackClient getSmackClient() throws XiaohuiException {
        return getSmackClient(UserService.getInstance().getCurrentUser());
    }

    /**
     * Throws XiaohuiException when there is no user or the user has no IM name, so callers can
     * tell a logged-out state from other errors.
     */
    public SmackClient getSmackClient(User currentUser) throws XiaohuiException {
        if(currentUser == null || TextUtils.isEmpty(currentUser.getImUser())){
            throw new XiaohuiException("user may has been logout");
        }
        ChatServerInfo currentChatServer = ChatServerService.getInstance().getCurrentChatServer();
        String xmppHost = currentChatServer.getOpenfireXmppHost();
        int xmppPort = currentChatServer.getOpenfireXmppPort();
        // A current chat server without an XMPP host or with port 0 is replaced by the chat server
        // matching the user's own chat server id.
        if(TextUtils.isEmpty(xmppHost) || xmppPort ==0){
            //将user中的xmpp信息填充
            currentChatServer = ChatServerService.getInstance().getChatServer(currentUser.getChatServerId());
        }

        // SmackClient.getInstance receives an XMPPAccount built from the user and the chosen
        // server.
        return SmackClient.getInstance(getXmppAccount(currentUser,currentChatServer));


    }

    /**
     * Same lookup as getSmackClient but logs the exception and returns null instead of throwing.
     */
    @Nullable
    public SmackClient getSmackClientOrNull(){
        return getSmackClientOrNull(UserService.getInstance().getCurrentUser());
    }

    /**
     * Null means no usable user; callers must check before use.
     */
    @Nullable
    public SmackClient getSmackClientOrNull(User currentUser){
        try {
            return getSmackClient(currentUser);
        } catch (XiaohuiException e) {
            LogUtils.e(TAG,e.getMessage(),e);
            return null;
        }
    }
    /**
     * 删除单聊 会话
     */
    public void deleteSingleConversation(String userRoomAtDomain){
        // Scoped by the user's chat server id, while deleteHistory below is not; both need a
        // logged-in user.
        imChatDataDao.deleteConversationByTarget(myImUserName(), userRoomAtDomain,userService.getCurrentUser().getChatServerId());
    }

    /**
     * 删除聊天记录
     */
    public void deleteHistory(String target){
        // Deletes all stored history with this target for the current IM user on the caller's
        // thread.
        imChatDataDao.deleteHistorys(myImUserName(), target);
    }

    /**
     * 获取会话 聊天记录
     * @param keyWord 关键字
     * @param targetAtDomain 目标 会话
     * @param page 页码
     */
    public List<AbstractIMMessage> getMessagesByKeyWord(String keyWord,List<String> targetAtDomain,int page){
        // The page number goes straight to the DAO; each row is turned into a message object in
        // the DAO's order.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        List<ChatHistory>  list = imChatDataDao.getChatHistoriesByKeyWord(userName, targetAtDomain, keyWord, page);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage  imMessage = XMPPMessageParser.transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }


    /**
     * 获取会话 聊天记录
     * @param keyWord 关键字
     * @param targetAtDomain 目标 会话
     * @param page 页码
     */
    public List<AbstractIMMessage> getMessagesByKeyWord(String keyWord,String targetAtDomain,int page){
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        List<ChatHistory>  list;
        // A page of -1 means an unpaged search limited to rows of type "text" with no company
        // filter; any other value uses the paged query.
        if (page == -1){
            list =  imChatDataDao.getChatHistoriesByKeyWord(userName, targetAtDomain, keyWord,"text",null);
        } else {
            list = imChatDataDao.getChatHistoriesByKeyWord(userName, targetAtDomain, keyWord, page);
        }

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage  imMessage = XMPPMessageParser.transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * 获取表情包的第一条消息
     */
    public List<AbstractIMMessage> getChatLetMessage(String targetAtDomain){
        // Returns every row the DAO gives, each converted in order; the list is empty when nothing
        // matches.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        List<ChatHistory>  list = imChatDataDao.getChatLetHistory(userName, targetAtDomain);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage  imMessage = XMPPMessageParser.transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * 保存并广播发送结果
     */
    public void saveAndBroadcastFailed(String stanzaId, XMPPAccount xmppAccount) {
        // The DAO marks the row found by stanza id as failed and returns it; when no row matches,
        // nothing is broadcast.
        ChatHistory chatHistory = imChatDataDao.sendFailed(xmppAccount, stanzaId);
        if (chatHistory == null) {
            return;
        }

        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
        sendingFinishedBroadcast(imMessage, 0);
    }


    /**
     * 广播发送结果
     */
    public void sendingFinishedBroadcast(AbstractIMMessage sMessage, int toastId) {
        // Local broadcast inside the app process; toastId 0 is passed on success and plain-failure
        // paths, -1 for censored text, and a string resource id otherwise.
        Intent intent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
        intent.putExtra(AbstractChatActivity.CALLBACK_MESSAGE,sMessage);
        intent.putExtra(AbstractChatActivity.CALLBACK_TOAST_ID,toastId);
        LocalBroadcastManager.getInstance(XiaohuiApp.getApp()).sendBroadcast(intent);
    }




    /**
     * Counterpart of saveAndBroadcastFailed: marks the row sent, then broadcasts it with toast id
     * 0.
     */
    public void saveAndBroadcastSuccess(String stanzaId,XMPPAccount xmppAccount) {
        ChatHistory chatHistory = imChatDataDao.sendSucceed(xmppAccount, stanzaId);
        if (chatHistory == null) {
            return;
        }
        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
        sendingFinishedBroadcast(imMessage, 0);
    }

    /**
     * Passes a null createTime, leaving the stored time to the DAO.
     */
    public void sendSuccessWithAck(Message message, XMPPAccount xmppAccount) {
        sendSuccessWithAck(message,xmppAccount,null);
    }


    /**
     * The row is found by the reply message's stanza id; when none matches, nothing is broadcast.
     */
    public void sendSuccessWithAck(Message message, XMPPAccount xmppAccount,Long createTime) {
        ChatHistory chatHistory = imChatDataDao.sendSucceed(xmppAccount, message.getStanzaId(),createTime);
        if (chatHistory == null) {
            return;
        }
        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
        sendingFinishedBroadcast(imMessage, 0);
    }

    /**
     * Order: in-memory status, stored status, broadcast with resId as the toast id, then the
     * listener; messageResultListener must not be null.
     */
    public void sendMessageFailed(int resId, AbstractIMMessageService.MessageResultListener messageResultListener,AbstractIMMessage sMessage,ChatHistory chatHistory) {
        sMessage.setStatus(IMMessageStatus.send_fail);
        imChatDataDao.updateStatus(chatHistory, IMMessageStatus.send_fail);
        sendingFinishedBroadcast(sMessage,resId);
        messageResultListener.callback(resId,sMessage);
    }

    /**
     * A send the server answered with a failure (replyMessage, which may be null): reported with
     * the general send-failed tip.
     */
    public void sendMessageFailed(ChatHistory chatHistory, org.jivesoftware.smack.packet.Message replyMessage, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
        sendMessageFailed(R.string.user_im_send_failed, messageResultListener, sMessage, chatHistory);
    }

    /**
     * 构建reSend消息
     */
    @Nullable
    public AbstractIMMessage newMessageAndReSend(@NonNull AbstractIMMessage imMessage) {
        // Resends a clone as a new history row. The clone keeps the original message id when
        // present and only gets the new stanza id when that is empty; status and time are reset.
        // Returns null when cloning fails or no history row can be built.
        try {

            boolean isFromSelf = imMessage.isSentFromSelf();
            // create new message
            AbstractIMMessage sMessage = imMessage.clone();

            // Timestamps come from SystemTimeService, not the device clock.
            String stanzaId = StanzaIdUtil.newStanzaId();
            long now = SystemTimeService.getInstance().getAppccSystemTime();

            if(TextUtils.isEmpty(sMessage.getMessageId())){
                sMessage.setMessageId(stanzaId);
            }
            sMessage.setStatus(IMMessageStatus.created);
            sMessage.setCreateTime(now);


            // The clone is saved as its own history row first, so the resend has a row to update
            // on success or failure.
            ChatHistory chatHistory = createSendHistory(sMessage);
            if(chatHistory != null){
                sMessage.setHistoryId(chatHistory.getId());
                XiaohuiException.tryCatch(() -> {
                    SmackClient smackClient = getSmackClient();
                    ReSendProcessor.getInstance().reSendMessage(smackClient,
                            chatHistory,
                            sMessage,
                            new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int ret, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                                // A result of 0 broadcasts success and, for messages sent from
                                // this account, also marks the row sent by message id; any other
                                // code becomes the toast id for sendMessageFailed with a no-op
                                // listener.
                                if (ret == 0){
                                    sendingFinishedBroadcast(sMessage,ret);
                                    if(isFromSelf){
                                        //如果本地发送消息，直接保存到本地
                                        saveAndBroadcastSuccess(sMessage.getMessageId(),smackClient.xmppAccount);
                                    }
                                }else{
                                    sendMessageFailed(ret,(resultCode, resultMsg) -> Nil.doNothing(resultCode,resultMsg),sMessage,chatHistory);
                                }
                            }
                },
                            ((resultCode, resultMessage) -> sendMessageFailed(resultCode,(resultCode1, resultMsg) -> Nil.doNothing(resultCode1,resultMsg),sMessage,chatHistory)));
                });
                return sMessage;
            }

        } catch (CloneNotSupportedException e) {

            LogUtils.e(TAG,e.getMessage(),e);
        }
        return null;
    }

    /**
     * Saves the converted call record and copies the new row id onto the message; the saved row is
     * returned.
     */
    public ChatHistory createAVCallHistory(AbstractIMMessage message,String fromUser,String toUser){
        ChatHistory chatHistory = AVCallMessageTransFormer.toChatHistory(message, fromUser, toUser);
        ChatHistory newHistory = imChatDataDao.saveAndUpdateConversation(chatHistory,false);
        message.setHistoryId(newHistory.getId());

        return newHistory;
    }

    /**
     * Converts the message to a history row and saves it, copying the saved id onto the message;
     * returns null when the message cannot be converted, and then nothing is saved.
     */
    @Nullable
    public ChatHistory createSendHistory(AbstractIMMessage message) {
        ChatHistory chatHistory = XMPPMessageParser.transform(message);
        if(chatHistory!=null){
            ChatHistory newHistory = imChatDataDao.saveAndUpdateConversation(chatHistory,false);
            message.setHistoryId(newHistory.getId());

            AbstractIMMessageContent messageContent =message.getContent();

            // Downloadable and chatlet-sticker content also get the row id so later downloads can
            // update that row.
            if(messageContent instanceof AbstractDownloadableContent){
                ((AbstractDownloadableContent)messageContent).setChatHistoryId(chatHistory.getId());
            }else if(messageContent instanceof IMComplexChatletSticker){
                ((IMComplexChatletSticker)messageContent).setChatHistoryId(chatHistory.getId());
            }
            return newHistory;
        }
        return null;
    }

    /**
     * 获取会话 的文件列表
     */
    public List<AbstractIMMessage>getFileMessagesList(String targetUserName,String keyword,String targetCompanyId){
        // Queries rows of type "file" with an empty keyword, then keeps only those whose parsed
        // content is SIMFileContent, so the list can be shorter than the DAO result.
        List<AbstractIMMessage> ret = new ArrayList<>();
        String userName = myImUserName();
        List<ChatHistory>  list = imChatDataDao.getChatHistoriesByKeyWord(userName, targetUserName, "","file",targetCompanyId);
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage  imMessage = XMPPMessageParser.transform(chatHistory);
            AbstractIMMessageContent content = imMessage.getContent();
            if(content instanceof SIMFileContent){
                ret.add(imMessage);
            }
        }
        return ret;
    }


    /**
     * 转发表情消息
     * @param originChatHistory 被转发的表情
     * @param extendDataJson chatlet资源的extData
     * @return 返回转发后的消息
     */
    public AbstractIMMessage forwardChatLetMessage(ChatHistory originChatHistory, ChatType chatType,
                                                   String groupName, Long targetSubjectId,
                                                   String targetAtDomain,JSONObject extendDataJson,
                                                   Long now,Map<String, Serializable> baseData,
                                                   AbstractIMMessageService.MessageResultListener messageResultListener){

        // A fresh stanza id ties the new history row to the XMPP send and its callback.
        String stanzaId = StanzaIdUtil.newStanzaId();

        String targetNickName = "";

        // The "request-data" key is dropped from the copied extras before they are stored and
        // sent.
        extendDataJson.remove("request-data");
        // Only isMultiChat and is_inline are copied from baseData into the extras; other keys
        // reach only the history row.
        if (baseData != null){
            if (baseData.containsKey("isMultiChat")) {
                try {
                    extendDataJson.put("isMultiChat",baseData.get("isMultiChat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (baseData.containsKey("is_inline")) {
                try {
                    extendDataJson.put("is_inline",baseData.get("is_inline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        String extendData = extendDataJson.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String msg =originChatHistory.getBody();
        // The forwarded row is saved before sending, so it shows in the conversation even when the
        // send later fails.
        ChatHistory chatHistory = createForwardHistory(originChatHistory,currentUser,
                targetNickName,extendData,stanzaId,groupName,targetSubjectId,now,targetAtDomain,chatType,baseData);

        // The destroy state is in seconds; saveDestory turns it into an absolute time.
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestory(destoryTime, chatHistory);
        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);

        AbstractIMMessage finalSMessage = imMessage;
        XiaohuiException.tryCatch(()->{
            SmackClient smackClient = getSmackClient();
            // For a group the user has quit, the message fails at once with the group's state text
            // and nothing is sent.
            if(ChatType.group.equals(chatType)) {
                // Checked on every send, so quitting between building the row and sending is still
                // caught.
                if(GroupChatService.getInstance().isQuited(targetAtDomain)){
                    sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain),messageResultListener, finalSMessage,chatHistory);
                }else{
                    smackClient.sendGroupMessage(stanzaId, msg, extendData,targetAtDomain,groupName,targetSubjectId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                        // Result code 0 means success; any other code is passed as the toast id to
                        // sendMessageFailed.
                        if (resultCode == 0) {
                            sendMessageSuccess(messageResultListener, finalSMessage);
                        } else {
                            sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                        }
                    }
                });
                }

            }else {
                smackClient.sendCoupleMessage(stanzaId, msg, extendData,targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                    if (resultCode == 0) {
                        sendMessageSuccess(messageResultListener, finalSMessage);
                    } else {
                        sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                    }
                }
                });
            }
        });
        // Returned right after the send is handed off; its status changes later through the
        // callbacks.
        return imMessage;
    }

    /**
     * Only a positive destroy time does anything; the row's destroy time is set and a separate
     * destroy record is saved for the current user and chat server.
     */
    private void saveDestory(long destoryTime,ChatHistory chatHistory){
        if (destoryTime > 0) {
            // Seconds to milliseconds: a history created at 1000000 ms with a destroy time of 30
            // gives 1000000 + 30 * 1000 = 1030000 ms.
            long realDestroyTime = chatHistory.getCreateTime().getTime() + destoryTime * 1000;

            chatHistory.setDestoryTime(new Date(realDestroyTime));
            User currentUser = UserService.getInstance().getCurrentUser();
            DestoryChatMsg destoryChatMsg = new DestoryChatMsg(null, new Date(realDestroyTime), chatHistory.getTarget(), currentUser.getChatServerId(), chatHistory.getId(), currentUser.getImUser());

            IMChatDataDao.getInstance().saveDestoryMsgChat(destoryChatMsg);

            IMChatDataDao.getInstance().updateChatHistory(chatHistory);
        }
    }


    /**
     * 转发自定义表情
     */
    public AbstractIMMessage forwardStickerMessage(ChatHistory originChatHistory, ChatType chatType,
                                                   String groupName, Long targetSubjectId,
                                                   String targetAtDomain,JSONObject extendDataJson,
                                                   Long now, Map<String, Serializable> baseData,
                                                   AbstractIMMessageService.MessageResultListener messageResultListener){

        // Same flow as forwardChatLetMessage, except that "request-data" is kept and baseData
        // flags are not written into the extras.
        String stanzaId = StanzaIdUtil.newStanzaId();

        String targetNickName = "";

        // The extras are sent exactly as given; baseData affects only the stored row's multi-chat
        // flag.
        String extendData = extendDataJson.toString();

        User currentUser = UserService.getInstance().getCurrentUser();
        String msg =originChatHistory.getBody();
        ChatHistory chatHistory = createForwardHistory(originChatHistory,currentUser,
                targetNickName,extendData,stanzaId,groupName,targetSubjectId,now,targetAtDomain,chatType,baseData);


        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);

        saveDestory(destoryTime, chatHistory);
        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);

        AbstractIMMessage finalSMessage = imMessage;
        XiaohuiException.tryCatch(()->{
            SmackClient smackClient = getSmackClient();
            if(ChatType.group.equals(chatType)) {
                if(GroupChatService.getInstance().isQuited(targetAtDomain)){
                    sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain),messageResultListener, finalSMessage,chatHistory);
                }else{
                    smackClient.sendGroupMessage(stanzaId, msg, extendData,targetAtDomain,groupName,targetSubjectId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                        if (resultCode == 0) {
                            sendMessageSuccess(messageResultListener, finalSMessage);
                        } else {
                            sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                        }
                    }
                });
                }

            }else {
                smackClient.sendCoupleMessage(stanzaId, msg, extendData,targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                    if (resultCode == 0) {
                        sendMessageSuccess(messageResultListener, finalSMessage);
                    } else {
                        sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                    }
                }
                });
            }
        });
        return imMessage;
    }

    /**
     * 转发消息
     */
    public AbstractIMMessage forwardMessage(String targetAtDomain,ChatHistory originChatHistory,ChatType chatType,String groupTopicName, Long groupSubjectId,Map<String, Serializable> baseData,
                                            AbstractIMMessageService.MessageResultListener errorTipListener){
        // Nothing is forwarded when the original has no extras; the caller gets null.
        if (originChatHistory.getExtendData() == null) return null;

        Long now = SystemTimeService.getInstance().getAppccSystemTime();

        // New extras are built from the original with the current time, so the forwarded copy gets
        // its own timestamps.
        JSONObject extendDataJson = BaseExtendDataParser.newMessageExtras(now,originChatHistory.getExtendData());

        String chatletDataType = extendDataJson.optString("type");
        String chatletExtDataType = extendDataJson.optString("data-type");

        // Anonymity keys are removed so the forwarded copy is not shown as anonymous.
        extendDataJson.remove("anonymity");
        extendDataJson.remove("anonymity_name");
        extendDataJson.remove("anonymity_avatar");

        // getJSONObject throws when "data" is absent or not an object; the exception is printed
        // and forwarding continues with the other keys unchanged.
        try {
            if(extendDataJson.getJSONObject("data")!=null){
                JSONObject baseJsonData = extendDataJson.getJSONObject("data");
                baseJsonData.remove("at_all");
                baseJsonData.remove("at_list");
                baseJsonData.remove("quote_list");
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

        // The company id is the current chat server id as a decimal string.
        String targetCompanyId = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());


        // A message counts as a chatlet when either type field starts with "Chatlet" or equals
        // "chatlet/third-party" exactly; for example "image/png" goes to the general path.
        boolean isChatlet  = (!TextUtils.isEmpty(chatletDataType) && chatletDataType.startsWith("Chatlet"))||
                (!TextUtils.isEmpty(chatletExtDataType) && chatletExtDataType.startsWith("Chatlet"))||
                Objects.equals(chatletDataType,"chatlet/third-party") || Objects.equals(chatletExtDataType,"chatlet/third-party");

        if(isChatlet){
            //表情
            return  forwardChatLetMessage(originChatHistory,chatType,groupTopicName,groupSubjectId,targetAtDomain,extendDataJson,now,baseData,
                    errorTipListener);
        }else{
            //一般消息
            return forwardMessage(originChatHistory,chatType,targetCompanyId,groupTopicName,groupSubjectId,targetAtDomain, extendDataJson, now, baseData,
                    errorTipListener);
        }

    }

    /**
     * 转发表情
     */
    public AbstractIMMessage forwardStickerMessage(String targetAtDomain,ChatHistory originChatHistory,ChatType chatType,String groupTopicName, Long groupSubjectId,Map<String, Serializable> baseData,
                                            AbstractIMMessageService.MessageResultListener errorTipListener){
        // Same stripping as forwardMessage but keeps anonymity keys and skips the chatlet check,
        // always taking the sticker path.
        if (originChatHistory.getExtendData() == null) return null;

        Long now = SystemTimeService.getInstance().getAppccSystemTime();

        JSONObject extendDataJson = BaseExtendDataParser.newMessageExtras(now,originChatHistory.getExtendData());

        try {
            if(extendDataJson.getJSONObject("data")!=null){
                JSONObject baseJsonData = extendDataJson.getJSONObject("data");
                baseJsonData.remove("at_all");
                baseJsonData.remove("at_list");
                baseJsonData.remove("quote_list");
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

        return forwardStickerMessage(originChatHistory,chatType,groupTopicName,groupSubjectId,targetAtDomain,extendDataJson,now,baseData,
                errorTipListener);

    }




    /**
     * 转发消息
     * @param extendDataJson
     */
    private AbstractIMMessage forwardMessage(ChatHistory originChatHistory, ChatType chatType, String targetCompanyId,String groupName, Long targetSubjectId,String targetAtDomain, JSONObject extendDataJson,
                                             Long now, Map<String, Serializable> baseData,
                                             AbstractIMMessageService.MessageResultListener messageResultListener){

        // Builds typed content from the extras, tested in order: image, video, file, link
        // (data-type only), crossFile, otherwise text. A media type with no "data" object leaves
        // the content null. The XMPP stanza sends the original body and extras string; the built
        // content is used only for the stored row.
        if (baseData != null){
            if (baseData.containsKey("isMultiChat")) {
                try {
                    extendDataJson.put("isMultiChat",baseData.get("isMultiChat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (baseData.containsKey("is_inline")) {
                try {
                    extendDataJson.put("is_inline",baseData.get("is_inline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


        // New stanza id for this forward, also used as the message id of the built message.
        String stanzaId = StanzaIdUtil.newStanzaId();


        String extendData = extendDataJson.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        String targetNickName = "";

        String msg =originChatHistory.getBody();
        String directUserName = currentUser.getXiaohuiHao();
        JSONObject extJson = extendDataJson.optJSONObject("data");
        String dataType = extendDataJson.optString("type");
        String dataSubType = extendDataJson.optString("data-type");
        // True when "offical" is boolean true or the number 1; for example 1 gives true and 0 or a
        // missing key gives false.
        boolean isOfficalCloud = extendDataJson.optBoolean("offical") || extendDataJson.optInt("offical") == 1 ? true : false;
        AbstractIMMessageContent imMessageContent =null;

        // Prefixes are tested on both type and data-type, so a match on either selects the branch.
        if(dataType.startsWith("image") || dataSubType.startsWith("image")){
            if(extJson!=null){
                String fileThumbnailUrl = extJson.optString("thumb_url");
                String fileOriginalUrl = extJson.optString("original_url");
                String filePreUrl = extJson.optString("appropriate_url");
                long fileSize = extJson.optLong("original_size");

                try {
                    // Writes the normalized flag back into the data object, so a stored 1 becomes
                    // true.
                    extJson.put("offical",isOfficalCloud);
                }catch(JSONException exception){
                    exception.printStackTrace();
                }

                IMImageContent imContent = new IMImageContent(fileOriginalUrl, fileThumbnailUrl,
                        filePreUrl,fileSize,originChatHistory.getLocalImagePath(),
                        originChatHistory.getLocalThumbImagePath(), null, isOfficalCloud, extJson);

                imMessageContent =imContent;
            }

        }else if(dataType.startsWith("video") || dataSubType.startsWith("video")){
            if(extJson!=null){
                int videoWidth = extJson.optInt("width");
                int videoHeight = extJson.optInt("height");
                String fileThumbnailUrl = extJson.optString("photo_name");
                long fileSize = extJson.optLong("photo_size");
                String filepath=originChatHistory.getLocalImagePath();
                String photoUrl = extJson.optString("photo_url");
                //视频文件名称
                String videoName = extJson.optString("video_name");
                //视频文件大小
                long videoSize = extJson.optLong("video_size");
                //视频文件本地路径
                String videopath=originChatHistory.getLocalFilePath();

                String videoUrl =extJson.optString("video_url");
                IMVideoContent imContent = new IMVideoContent(videoWidth, videoHeight, fileThumbnailUrl,
                        fileSize, filepath,
                        photoUrl, videoName, videoSize, videopath, videoUrl, null, extJson);
                imMessageContent =imContent;
            }

        } else if(dataType.startsWith("file")|| dataSubType.startsWith("file")){
            if(extJson!=null){
                String fileURL = extJson.optString("file_url");
                String fileName = extJson.optString("file_name");
                Integer fileSize = extJson.optInt("file_size");

                try {
                    extJson.put("offical",isOfficalCloud);
                }catch(JSONException exception){
                    exception.printStackTrace();
                }
                imMessageContent = new SIMFileContent(fileName,
                        originChatHistory.getLocalFilePath(), (long)fileSize.intValue(), fileURL, null, isOfficalCloud,extJson);

            }
        } else if(dataSubType.startsWith("link")) {
            // Link content reads title, desc, url and imageUrl from the data object and keeps the
            // original body.
            if (extJson != null) {
                String title = extJson.optString("title");        //标题
                String desc = extJson.optString("desc");          //描述
                String url = extJson.optString("url");      //url
                String imageUrl = extJson.optString("imageUrl");      //图片url

                ImForwardUrlContent imContent = new ImForwardUrlContent(originChatHistory.getBody(),extJson, url, title, desc, imageUrl);
                imMessageContent = imContent;
            }
        }else if(dataType.startsWith("crossFile") || dataSubType.startsWith("crossFile")){
            if(extJson!=null){
                // Missing ids and sizes default to -1.
                int fileId = extJson.optInt("fileId", -1);// 文件Id
                String fileName = extJson.optString("fileName", "");              // 文件名称
                long fileSize = extJson.optLong("fileSize", -1);              // 文件大小
                String fileType = "";
                // The file type is the text after the last dot, so "report.pdf" gives "pdf"; a
                // name without a dot has lastIndexOf -1 and the whole name is used.
                if(!TextUtils.isEmpty(fileName)){
                    fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                }
                String filePath = originChatHistory.getLocalFilePath();
                AcrossFileContent imContent = new AcrossFileContent(fileId,fileName,fileType,fileSize,-1,null,extJson);
                imContent.setLocalPath(filePath);
                imMessageContent =imContent;
            }
        }else{
            // Fallback for any other type: plain text content whose type string is data-type when
            // not blank, otherwise type.
            imMessageContent =new IMTextContent(originChatHistory.getBody(),MessageType.normal,extJson,StringUtils.isNotBlank(dataSubType) ? dataSubType : dataType);
        }

        AbstractIMMessage sMessage;

        // The message class follows the chat type; both timestamps are now, the target nickname is
        // empty, and only group messages carry baseData.
        if(ChatType.group.equals(chatType)){
            sMessage =new GroupChatMessage(imMessageContent,targetCompanyId,groupName,targetSubjectId, stanzaId, userAtDomain,
                    targetAtDomain, targetNickName, now, now, IMMessageStatus.created, IMMessageDirect.send,
                    currentUser.getAvatarURL(), directUserName,null, baseData);
        }else{
            sMessage =new CoupleChatMessage(imMessageContent,targetCompanyId, stanzaId, userAtDomain,
                    targetAtDomain, targetNickName, now, now, IMMessageStatus.created, IMMessageDirect.send,
                    currentUser.getAvatarURL(), directUserName,null);
        }

        // The message is saved before sending; the destroy time is then applied to that saved row.
        ChatHistory chatHistory = createSendHistory(sMessage);
        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestory(destoryTime, chatHistory);
        AbstractIMMessage _finishMessage = sMessage;
        XiaohuiException.tryCatch(()->{

            // Set inside the tryCatch block, so it runs even for a quit group, just before the
            // immediate failure.
            sMessage.setStatus(IMMessageStatus.send_going);
            SmackClient smackClient = getSmackClient();
            if(ChatType.group.equals(chatType)){
                if(GroupChatService.getInstance().isQuited(targetAtDomain)){
                    sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain),messageResultListener, _finishMessage,chatHistory);
                }else{
                    smackClient.sendGroupMessage(stanzaId, msg, extendData,targetAtDomain,groupName,targetSubjectId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                        if (resultCode == 0) {
                            sendMessageSuccess(messageResultListener, _finishMessage);
                        } else {
                            sendMessageFailed(resultCode, messageResultListener, _finishMessage,chatHistory);
                        }
                    }
                });
                }

            }else{
                smackClient.sendCoupleMessage(stanzaId, msg, extendData,targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                    if (resultCode == 0) {
                        sendMessageSuccess(messageResultListener, _finishMessage);
                    } else {
                        sendMessageFailed(resultCode, messageResultListener, _finishMessage,chatHistory);
                    }
                }
                });
            }
        });
        return sMessage;

    }

    /**
     * 给用户发送文件
     */
    public void sendFileForCouple(
                                  FileInfo fileInfo,String targetTrueName,String targetAtDomain,ChatType chatType,
                                  AbstractIMMessageService.MessageCallbackListener messageCallbackListener) {
        // A one-to-one send, so the group name and subject id are null.
        sendFileMessage(fileInfo, targetTrueName, targetAtDomain, null, null,
                       chatType, messageCallbackListener);
    }

    /**
     * 给群组发送文件
     */
    public void sendFileForGroup(
                                  FileInfo fileInfo,String targetAtDomain,String groupName,long targetSubjectId,
                                 ChatType chatType,
                                  AbstractIMMessageService.MessageCallbackListener messageCallbackListener) {
        // A group send with no target true name; the subject id is boxed to Long.
        sendFileMessage(fileInfo, null, targetAtDomain, groupName, targetSubjectId,
                       chatType, messageCallbackListener);
    }


    private void sendFileMessage(FileInfo fileInfo,String targetTrueName,String targetAtDomain,String groupName,Long targetSubjectId,
                                 ChatType chatType,
                                 AbstractIMMessageService.MessageCallbackListener messageCallbackListener){
        // Sends a file message whose body is the localized file label and whose data type is
        // type/subType from fileInfo. Results are tracked by stanza id through
        // saveAndBroadcastSuccess and saveAndBroadcastFailed; messageCallbackListener is called
        // only on failure, so success is seen only through the broadcast.
        String stanzaId = StanzaIdUtil.newStanzaId();
        long now = SystemTimeService.getInstance().getAppccSystemTime();

        User currentUser = UserService.getInstance().getCurrentUser();

        // Extras are built from the file info with the current app time; the two trailing nulls
        // leave those optional parts unset.
        String extendData = AbstractFileExtendDataParser.getFileMessageExtras(now,fileInfo,null,null);

        //用户发送文件以后，更改会话记录
        String msg = getString(R.string.user_im_media_type_file);

        // Saved through shareHistory with no success callback URL and no baseData, so the row has
        // no multi-chat flag.
        ChatHistory chatHistory = shareHistory(stanzaId, new Date(now), msg,
                fileInfo.getType()+"/"+fileInfo.getSubType(), currentUser, targetTrueName,
                extendData,
                groupName,
                targetSubjectId,
                targetAtDomain,
                chatType,null,null);

        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestory(destoryTime, chatHistory);
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = getSmackClient();
            if(ChatType.group.equals(chatType)) {
                // A quit group fails with the generic send-failed text rather than the group's
                // state text used on other paths.
                if(GroupChatService.getInstance().isQuited(targetAtDomain)){
                    saveAndBroadcastFailed(stanzaId,smackClient.xmppAccount);
                    messageCallbackListener.callback(R.string.user_im_send_failed);
                }else{
                    smackClient.sendGroupMessage(stanzaId, msg, extendData, targetAtDomain, groupName,targetSubjectId,new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {

                        // Code 0 marks the row sent and broadcasts it; the listener is not called
                        // on success.
                        if (resultCode == 0) {
                            saveAndBroadcastSuccess(stanzaId,smackClient.xmppAccount);
                        } else {
                            saveAndBroadcastFailed(stanzaId,smackClient.xmppAccount);
                            messageCallbackListener.callback(resultCode);
                        }
                    }
                });
                }

            }else{
                smackClient.sendCoupleMessage(stanzaId, msg, extendData, targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                    if (resultCode == 0) {
                        saveAndBroadcastSuccess(stanzaId,smackClient.xmppAccount);
                    } else {
                        saveAndBroadcastFailed(stanzaId, smackClient.xmppAccount);
                        messageCallbackListener.callback(resultCode);
                    }
                }
                });
            }

        });

    }




    /**
     * 转发消息
     */
    public  AbstractIMMessage  shareMessage(String body,String dataType,String targetNickName,String customExtendData,String groupName,Long targetSubjectId,String targetAtDomain, ChatType chatType, AbstractIMMessageService.MessageResultListener messageResultListener,int multiChat){
        // Sends a new message built from caller-supplied body, data type and extras. Three
        // creation times are added to the extras, the row is saved, and the send follows the same
        // quit-group check and callbacks as the forward paths.
        String stanzaId = StanzaIdUtil.newStanzaId();

        User currentUser = UserService.getInstance().getCurrentUser();

        long now =SystemTimeService.getInstance().getAppccSystemTime();
        Date createTime = new Date(now);

        // create_time and mobile_create_time use app time from SystemTimeService, while
        // client_create_time uses the device clock, so the two can differ.
        JSONObject extJson =JSONConstructor.builder(customExtendData)
                        .put("create_time",now)
                        .put("client_create_time",System.currentTimeMillis())
                        .put("mobile_create_time",now)
                        .build();
        String sendSuccCallbackUrl = extJson.optString("_send_success_url_callback");
        //添加标签
        Map<String,Serializable> baseData = new HashMap<>();
        // multiChat of -1 means no multi-chat tag; any other value is stored in baseData and then
        // copied into the extras.
        if(multiChat != -1){
            baseData.put("isMultiChat",multiChat);
        }


        if (baseData.containsKey("isMultiChat")) {
            try {
                extJson.put("isMultiChat",baseData.get("isMultiChat"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String extendData = extJson.toString();
        // The success callback URL read from the extras is stored on the row.
        ChatHistory chatHistory = shareHistory(stanzaId, createTime, body, dataType,
                currentUser, targetNickName, extendData,groupName, targetSubjectId, targetAtDomain, chatType,sendSuccCallbackUrl,baseData);

        long destoryTime = DestoryMsgHelper.getInstance().getDestroyState(targetAtDomain);
        saveDestory(destoryTime, chatHistory);
        AbstractIMMessage  sMessage = XMPPMessageParser.transform(chatHistory);

        AbstractIMMessage finalSMessage = sMessage;
        XiaohuiException.tryCatch(()->{
            SmackClient smackClient = getSmackClient();
            if(ChatType.group.equals(chatType)) {
                if(GroupChatService.getInstance().isQuited(targetAtDomain)){
                    sendMessageFailed(GroupChatService.getInstance().getStateStrId(targetAtDomain),messageResultListener, finalSMessage,chatHistory);
                }else{
                    smackClient.sendGroupMessage(stanzaId, body, extendData,targetAtDomain,groupName,targetSubjectId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                        if (resultCode == 0) {
                            sendMessageSuccess(messageResultListener, finalSMessage);
                        } else {
                            sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                        }
                    }
                });
                }

            }else {
                smackClient.sendCoupleMessage(stanzaId, body, extendData,targetAtDomain, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int resultCode, String errorMessage, int failTipId, org.jivesoftware.smack.packet.Message message) {
                    if (resultCode == 0) {
                        sendMessageSuccess(messageResultListener, finalSMessage);
                    } else {
                        sendMessageFailed(resultCode, messageResultListener, finalSMessage,chatHistory);
                    }
                }
                });
            }
        });
        return sMessage;
    }

    /**
     * Builds and saves a new row for a message sent by the current user. The data type "tip" gives
     * a tip message, any other value a normal one. isMultiChat is stored as a string when present
     * in baseData. The content type is derived from the built row, or empty when no content can be
     * built.
     */
    @NonNull
    private ChatHistory shareHistory(String stanzaId, Date createTime, String body, String dataType,
                                     User currentUser, String targetNickName,
                                     String extendData,String groupName,Long targetSubjectId,
                                     String targetAtDomain, ChatType chatType,String sendSuccCallbackUrl,Map<String,Serializable> baseData){
        String userAtDomain = currentUser.getUserAtDomain();
        String imUserName = currentUser.getImUser();
        // Only the exact string "tip" selects the tip type; "tip/x" stays normal.
        MessageType messageType =("tip".equals(dataType)?MessageType.tip:MessageType.normal);
        //添加标签
        String isMultiChat = null;
        if(baseData != null){
            if(baseData.containsKey("isMultiChat")){
                isMultiChat = String.valueOf(baseData.get("isMultiChat"));
            }
        }
        // Quote ids are read from the extras and indexes 0 to 2 are stored in the three quote
        // columns.
        String[] quoteMsgId = IMMsgQuoteHelper.getQuoteMsgIdList(extendData);
        int status = AndroidUtils.getReadStatusByContent(body);
        ChatHistory chatHistory = new ChatHistory(null, imUserName, currentUser.getImDomain(),
                currentUser.getUserAtDomain(), targetAtDomain, targetNickName,
                targetAtDomain, userAtDomain, body, createTime, null, createTime, extendData,
                chatType, IMMessageStatus.created, stanzaId, null,
                null, null, null, currentUser.getAvatarURL(),
                String.valueOf(currentUser.getChatServerId()),
                currentUser.getXiaohuiHao(), groupName, targetSubjectId, messageType, null,
                null, false,null,null,
                true,sendSuccCallbackUrl,null,null,isMultiChat,
                status, 0,quoteMsgId[0],quoteMsgId[1],quoteMsgId[2]);


        // Content is built from the unsaved row only to get its message type string.
        AbstractIMMessageContent content = XMPPMessageParser.constructContent(chatHistory);

        chatHistory.setChatMsgType(content!=null ? content.getMsgType() : "");
        return imChatDataDao.saveAndUpdateConversation(chatHistory,false);
    }

    /**
     * Builds the forwarded row: user fields, body, message type, local media paths, file name and
     * size, and quote ids come from the original; the stanza id, target, group fields, avatar and
     * xiaohuiHao come from the forward and the current user; now is used as both timestamps.
     */
    private ChatHistory createForwardHistory(ChatHistory originChatHistory, User currentUser,
                                     String targetNickName,
                                     String extendData,String stanzaId,String groupName,
                                             Long targetSubjectId,long now,String targetAtDomain, ChatType chatType,
                                             Map<String,Serializable> baseData){
        Date createTime = new Date(now);
        String userAtDomain = currentUser.getUserAtDomain();
        // isMultiChat is stored as a string only when baseData has a non-null value for it; the
        // read-status argument is fixed at 1 here, while shareHistory computes it from the body.
        ChatHistory chatHistory = new ChatHistory(null, originChatHistory.getUserName(), originChatHistory.getDomain(),
                originChatHistory.getUserAtDomain(), targetAtDomain, targetNickName,
                targetAtDomain, userAtDomain, originChatHistory.getBody(), createTime, null, createTime, extendData,
                chatType, IMMessageStatus.created, stanzaId, null,
                originChatHistory.getLocalImagePath(), originChatHistory.getLocalThumbImagePath(), originChatHistory.getLocalFilePath(), currentUser.getAvatarURL(),
                originChatHistory.getFromCompanyId(),
                currentUser.getXiaohuiHao(), groupName, targetSubjectId, originChatHistory.getMessageType(), originChatHistory.getLocalFileName(),
                originChatHistory.getLocalFileSize(), false,null,null,
                true,null,null,null,baseData == null || baseData.get("isMultiChat") == null ? null : String.valueOf(baseData.get("isMultiChat")), 1,0,
                originChatHistory.getQuoteMessageIdOne(),originChatHistory.getQuoteMessageIdTwo(),
                originChatHistory.getQuoteMessageIdThree());
        AbstractIMMessageContent content = XMPPMessageParser.constructContent(chatHistory);

        chatHistory.setChatMsgType(content!=null ? content.getMsgType() : "");
        return imChatDataDao.saveAndUpdateConversation(chatHistory,false);
    }



    /**
     * Changes only the in-memory status and calls the listener with 0; it does not write to the
     * database or broadcast.
     */
    public void sendMessageSuccess(AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
        sMessage.setStatus(IMMessageStatus.send_success);
        messageResultListener.callback(0, sMessage);
    }



    /**
     * 文本消息敏感词汇过滤
     */
    public void sendMessageUnqualified(ChatHistory chatHistory, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
        // Status is set in memory and stored, then the row is turned into a new message object so
        // the broadcast and listener both get the stored state with code -1.
        sMessage.setStatus(IMMessageStatus.text_censor_unqualified);
        imChatDataDao.updateStatus(chatHistory,IMMessageStatus.text_censor_unqualified);
        AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
        sendingFinishedBroadcast(imMessage,-1);
        messageResultListener.callback(-1, imMessage);
    }



    /**
     * Returns an empty account when the user is null; otherwise currentChatServer must be non-null
     * because its host and port are read.
     */
    public XMPPAccount getXmppAccount(User currentUser,ChatServerInfo currentChatServer){
        XMPPAccount xmppAccount = new XMPPAccount();
        if(currentUser!=null){
            xmppAccount.setDomain(currentUser.getImDomain());
            xmppAccount.setHost(currentChatServer.getOpenfireXmppHost());
            xmppAccount.setPort(currentChatServer.getOpenfireXmppPort());
            String userName = currentUser.getImUser();
            xmppAccount.setUserName(userName);
            String password = currentUser.getImPwd();
            xmppAccount.setPassword(password);
            xmppAccount.setTrueName(currentUser.getTrueName());
            xmppAccount.setAvatarURL(currentUser.getAvatarURL());
            xmppAccount.setXiaohuiHao(currentUser.getXiaohuiHao());
            // Every account uses the same resource name.
            xmppAccount.setResourceName("xiaohui");
            xmppAccount.setCompanyId(currentUser.getChatServerId());
            xmppAccount.setCompanyName(currentUser.getCompanyName());
            String robotNameAtDomain = currentUser.getImRobotNameAtDomain();
            xmppAccount.setRobotNameAtDomain(robotNameAtDomain);

        }
        return xmppAccount;
    }

    /**
     * Cold Observable: the request runs once per subscription. Success with code 0 emits one
     * string and completes; a non-zero code or a failed request emits an RxThrowable carrying the
     * server's code and message.
     */
    public Observable<String> sendAcrossDomainFileMsg(
            String targetChatServerId,
            String targetChatServerDomain,
            String targetChatServerName,
            String fileUrl,
            String fileName,String fileType,long fileId,String sender,String coupleImUserName,String groupImRoomName) {

        // Nothing is sent until something subscribes, and the current user and token are read at
        // that moment.
        Observable<String> resultObservable = Observable.create(emitter -> {

                String formatFileType = fileType;
                // An empty file type is taken from the URL extension, so a URL ending in "a.docx"
                // gives "docx"; a URL ending in a dot leaves it empty.
                if(TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(fileUrl) && fileUrl.lastIndexOf(".")+1 < fileUrl.length()){
                    formatFileType = fileUrl.substring(fileUrl.lastIndexOf(".")+1);
                }
                User currentUser = UserService.getInstance().getCurrentUser();
                JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build()
                        .url("/chat/cross/file/send")
                        .param("token",currentUser.getToken())
                        .param("chatserverId",currentUser.getChatServerId())
                        .param("targetDomain",targetChatServerDomain)
                        .param("targetDomainName",targetChatServerName);

                // A fileId of -1 leaves the parameter out of the request.
                if(fileId !=-1){
                    wrapper.param("fileId",fileId);
                }
                wrapper.param("fileName",fileName)
                        .param("fileUrl",fileUrl)
                        .param("fileType",formatFileType)
                        .param("sender",sender)
                        .param("imRoomName",groupImRoomName)
                        .param("imUserName",coupleImUserName)
                        .success(response -> {
                            LogUtils.i(TAG, "发送成功");
                            int code = response.optInt("code");
                            String message = response.optString("message");
                            // On a non-zero code the following onComplete has no effect, since the
                            // RxJava create emitter ignores events after onError.
                            if (code == 0) {
                                emitter.onNext("发送成功");
                            } else {
                                emitter.onError(new RxThrowable(code, message, null));
                            }
                            emitter.onComplete();
                        }).fail(response -> {
                    // The whole failure response is logged before its code and message are turned
                    // into the error.
                    LogUtils.e(TAG, "跨域名发送接口失败:"+response.toString());
                    int code = response.optInt("code");
                    String message = response.optString("message");
                    emitter.onError(new RxThrowable(code,message,null));
                }).post();

        });
        return resultObservable;
    }


    /**
     * A send result nobody waits for: only logged.
     */
    static void logSendFinished(int resultCode, AbstractIMMessage message) {
        // Uses the literal class name as tag because TAG is an instance field and this method is
        // static.
        LogUtils.v("CommonMessageService", "send finished:" + resultCode);
    }
}
