package zenmeto.cn.xiaohui.business.conversation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.jessyan.art.utils.ArtUtils;

import org.greenrobot.eventbus.EventBus;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.EmailEvent;
import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CobotConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MailConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.YesPMPAssistantConversation;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedInfoAbstractIm;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.model.NewMailInfo;
import zenmeto.com.model.RecentMailInfo;
import zenmeto.com.model.XHMailRepository;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

/**
 * 会话列表（聊天页签）的数据：把本地会话表的每一行变成列表里的一项（单聊、群聊、咨询、小助手……），
 * 置顶的在前，其余按最后消息时间倒序。当前用户的列表缓存一份，会话有变化时 postUpdateConversationEvent
 * 清掉缓存并通知界面刷新。
 */
public class ConversationService {
    private static final String TAG = "ConversationService";
    public static final String YESPMP_ASSISTANT_IDENTITY = "YesPMPAssistantIdentity";
    private static final ConversationService INSTANCE = new ConversationService();
    private volatile List<Conversation> cacheConList;

    public interface ConversationListener {
        void callback(Conversation conversation);
    }

    public static ConversationService getInstance() {
        return INSTANCE;
    }

    private ConversationService() {
    }

    public List<Conversation> getCacheConList() {
        return getCacheConList(true);
    }

    public List<Conversation> getCacheConList(boolean activeOnly) {
        return getCacheConList(UserService.getInstance().getCurrentUser(), activeOnly);
    }

    public List<Conversation> getCacheConList(User user) {
        return getCacheConList(user, true);
    }

    /**
     * 返回新的可修改的列表；只有当前用户、只含未退出的群时才走缓存
     */
    private List<Conversation> getCacheConList(User user, boolean activeOnly) {
        if (user == null || TextUtils.isEmpty(user.getImUser())) {
            return new ArrayList<>();
        }
        List<Conversation> cached = cacheConList;
        boolean isCurrentUser = user == UserService.getInstance().getCurrentUser();
        if (activeOnly && isCurrentUser && cached != null) {
            return new ArrayList<>(cached);
        }
        List<Conversation> result = getConversations(user, activeOnly, user.getImUser(), user.getChatServerId());
        if (activeOnly && isCurrentUser) {
            cacheConList = new ArrayList<>(result);
        }
        return result;
    }

    public void clearCache() {
        cacheConList = null;
    }

    /**
     * The conversations of another account of the user (another domain's IM user on its chat
     * server), as a new list; the current user's cache is left alone.
     */
    public List<Conversation> getCacheConListByDomain(boolean activeOnly, String userName, long chatServerId) {
        return getConversations(UserService.getInstance().getCurrentUser(), activeOnly, userName, chatServerId);
    }

    @NonNull
    public List<Conversation> getConversations(User user, boolean activeOnly, String userName, long chatServerId) {
        List<Conversation> result = new ArrayList<>();
        if (TextUtils.isEmpty(userName)) {
            return result;
        }
        List<ChatConversation> chatConversations = new ArrayList<>(IMChatDataDao.getInstance().getAllConversations(userName, chatServerId));
        ChatConversation assistant = IMChatDataDao.getInstance().getYesPMPAssistantConversation();
        // The YesPMP assistant's row is kept under its own identity; it shows in the account's own list.
        if (assistant != null && userName.equals(user.getImUser()) && chatServerId == user.getChatServerId()) {
            chatConversations.add(assistant);
        }
        for (ChatConversation chatConversation : chatConversations) {
            try {
                Conversation con = getSingleCon(user, activeOnly, chatConversation);
                if (con != null) {
                    result.add(con);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        sort(result);
        return result;
    }

    /**
     * 置顶在前，同组内按时间倒序
     */
    private static void sort(List<Conversation> conversations) {
        Collections.sort(conversations, (left, right) -> {
            if (left.isTop() != right.isTop()) {
                return left.isTop() ? -1 : 1;
            }
            long leftTime = left.getTime() == null ? 0 : left.getTime().getTime();
            long rightTime = right.getTime() == null ? 0 : right.getTime().getTime();
            return Long.compare(rightTime, leftTime);
        });
    }

    /**
     * 由一行会话记录生成列表项；群已不存在、已退出（activeOnly 时）或是客服内部群时返回 null
     */
    @Nullable
    Conversation getSingleCon(User user, boolean activeOnly, ChatConversation chatConversation) {
        String targetAtDomain = chatConversation.getTarget();
        if (TextUtils.isEmpty(targetAtDomain)) {
            return null;
        }
        Conversation conv;
        EmbedInfoAbstractIm embedInfo;
        if (ChatType.group.equals(chatConversation.getChatType())) {
            ChatRoomEntity room = IMChatDataDao.getInstance().getChatRoomEntity(user.getUserAtDomain(), targetAtDomain);
            if (room == null || (room.getIsQuit() && activeOnly) || room.getRoomType() == 3) {
                return null;
            }
            if (room.getRoomType() == 2) {
                conv = new UserConsulterConversation(room);
            } else {
                GroupConversation group = new GroupConversation();
                group.setNoDisturb(room);
                group.setSomeOneAtMe(chatConversation.getSomeOneAtMe());
                group.setNewEssenceKanban(chatConversation.getNewEssenceKanban());
                conv = group;
            }
            AbstractGroupConversation groupConversation = (AbstractGroupConversation) conv;
            groupConversation.setSubjectId(room.getSubjectId());
            groupConversation.setRefImUserName(room.getRefImUserName());
            groupConversation.setImRoomId((int) room.getImRoomId());
            conv.setTitle(room.getNaturalName());
            conv.setIconUrl(room.getRoomAvatar());
            conv.setChatType(ChatType.group);
        } else if (YESPMP_ASSISTANT_IDENTITY.equals(targetAtDomain)) {
            conv = new YesPMPAssistantConversation();
            // Its row shows the latest notice as its title (YesPMPAssistantViewHolder).
            conv.setTitle(chatConversation.getCoupleConversationTitle());
            conv.setChatType(ChatType.user);
        } else if (Objects.equals(user.getImCobotNameAtDomain(), targetAtDomain)) {
            conv = new CobotConversation();
            conv.setTitle(chatConversation.getTargetNickName());
            conv.setChatType(ChatType.user);
        } else if ((embedInfo = EmbedAppService.getInstance().getEmbedInfo(user, targetAtDomain)) != null) {
            // An embedded app's chat account: the row is the app's, with its name and icon.
            conv = new EmbedmentConversation();
            conv.setTitle(embedInfo.getNickName());
            conv.setIconUrl(embedInfo.getAvatar());
            conv.setChatType(ChatType.user);
        } else {
            CoupleConversation couple = new CoupleConversation();
            ContactImInfo contact = IMContactsService.getInstance().getContactInfo(user, user.getUserAtDomain(), targetAtDomain);
            String title = null;
            String avatar = chatConversation.getCoupleTargetAvatar();
            if (contact != null) {
                title = StringUtils.isNotBlank(contact.getRemark()) ? contact.getRemark() : contact.getNickName();
                avatar = contact.getAvatar();
                couple.setFriendId(contact.getFriendId());
                couple.setXiaoHuiId(contact.getName());
                couple.setMobile(contact.getMobile());
            }
            if (StringUtils.isBlank(title)) {
                title = chatConversation.getCoupleConversationTitle();
            }
            if (StringUtils.isBlank(title)) {
                title = chatConversation.getTargetNickName();
            }
            if (StringUtils.isBlank(title)) {
                title = StringUtils.getTargetName(targetAtDomain);
            }
            couple.setTitle(title);
            // A peer without an avatar has an empty one: the chat hands it on to a call, which takes no null avatar.
            couple.setIconUrl(avatar == null ? "" : avatar);
            couple.setIconResId(R.drawable.default_normal_avator);
            couple.setChatType(ChatType.user);
            conv = couple;
        }
        ChatHistory chatHistory = chatConversation.getChatHistory();
        if (chatHistory != null) {
            AbstractIMMessage imMessage = XMPPMessageParser.transform(chatHistory);
            conv.setImMessage(imMessage);
            conv.setTargetNickName(chatHistory.getTargetNickName());
            conv.setDirect(chatHistory.isSendFromMe() ? IMMessageDirect.send : IMMessageDirect.receive);
        }
        conv.setTargetAtDomain(targetAtDomain);
        conv.setCompanyId(chatConversation.getCompanyId());
        conv.setTime(chatConversation.getLatestMessageDate());
        conv.setUnReadNum(chatConversation.getUnReadMsgCnt());
        conv.setHasUnread(chatConversation.getUnReadMsgCnt() > 0);
        conv.setDraft(chatConversation.getDraft());
        conv.setTop(chatConversation.getTop());
        return conv;
    }

    @Nullable
    public ChatConversation getChatConversation(String targetAtDomain) {
        if (YESPMP_ASSISTANT_IDENTITY.equals(targetAtDomain)) {
            return IMChatDataDao.getInstance().getYesPMPAssistantConversation();
        }
        User user = UserService.getInstance().getCurrentUser();
        return IMChatDataDao.getInstance().getChatConversation(user.getImUser(), user.getChatServerId(), targetAtDomain);
    }

    public void getConversation(String dialogueId, String targetAtDomain, ConversationListener conversationListener) {
        getConversation(dialogueId, targetAtDomain, conversationListener, (code, msg) -> LogUtils.w(TAG, "getConversation failed:" + code + " " + msg));
    }

    /**
     * 在 IO 线程查出与 targetAtDomain 的会话，结果回到主线程。单聊对象还不在本地联系人里时，
     * 先从服务器拉取联系人再生成。
     */
    public void getConversation(String dialogueId, String targetAtDomain, ConversationListener conversationListener, BizFailListener failListener) {
        ThreadPoolUtils.executeOnIo(() -> getConversationOnIo(dialogueId, targetAtDomain, conversationListener, failListener));
    }

    private void getConversationOnIo(String dialogueId, String targetAtDomain, ConversationListener listener, BizFailListener failListener) {
        ChatConversation chatConversation = getChatConversation(targetAtDomain);
        if (chatConversation == null) {
            postMain(() -> failListener.callback(-1, "conversation not in db"));
            return;
        }
        User user = UserService.getInstance().getCurrentUser();
        if (ChatType.user.equals(chatConversation.getChatType())
                && IMContactsService.getInstance().getContactInfo(user, user.getUserAtDomain(), targetAtDomain) == null) {
            IMContactsService.getInstance().getContactInfosFromNet(TAG,
                    new ConversationServiceContactsListener(this, dialogueId, chatConversation, listener, failListener),
                    failListener, false);
            return;
        }
        deliver(this, chatConversation, listener, failListener);
    }

    public static void onContactsLoaded(ConversationService service, String dialogueId, ChatConversation conversation,
                                                     ConversationListener listener, BizFailListener failListener, Map map) {
        deliver(service, conversation, listener, failListener);
    }

    public static void onBatchContactsLoaded(ConversationService service, String dialogueId, ChatConversation conversation,
                                                           ConversationListener listener, BizFailListener failListener, Map map) {
        deliver(service, conversation, listener, failListener);
    }

    private static void deliver(ConversationService service, ChatConversation chatConversation, ConversationListener listener, BizFailListener failListener) {
        Conversation con = service.getSingleCon(UserService.getInstance().getCurrentUser(), true, chatConversation);
        service.postMain(() -> {
            if (con != null) {
                listener.callback(con);
            } else {
                failListener.callback(-2, "conversation not available");
            }
        });
    }

    private void postMain(Runnable runnable) {
        XiaohuiApp.getApp().postMain(runnable);
    }

    /**
     * 这些会话的未读消息总数（免打扰的会话不计）
     */
    public long getUnReadMessageCount(User user, List<ChatConversation> conversations) {
        long total = 0;
        if (conversations == null) {
            return total;
        }
        for (ChatConversation conversation : conversations) {
            if (conversation.getUnReadMsgCnt() <= 0) {
                continue;
            }
            if (ChatType.user.equals(conversation.getChatType())
                    && IMContactsService.getInstance().getNoDisturbStateByImName(user, StringUtils.getTargetName(conversation.getTarget()))) {
                continue;
            }
            total += conversation.getUnReadMsgCnt();
        }
        return total;
    }

    public long getTotalUnReadCount() {
        User user = UserService.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getImUser())) {
            return 0;
        }
        return getUnReadMessageCount(user, IMChatDataDao.getInstance().getAllConversations(user.getImUser(), user.getChatServerId()));
    }

    /**
     * 会话列表里“标为已读”
     */
    public void setUnReadMessageByTargetDomain(Conversation con) {
        String target = con.getTargetAtDomain();
        ThreadPoolUtils.executeOnIo(() -> {
            IMChatDataDao.getInstance().setConversationHadReadOrUnRead(target, false);
            postUpdateConversationEvent(target);
        });
    }

    public void postUpdateConversationEvent(String targetAtDomain) {
        clearCache();
        UpdateConversationEvent.updateConversation(targetAtDomain);
    }

    public boolean areItemsTheSameTarget(Conversation item1, Conversation item2) {
        if (item1 == null || item2 == null || !Objects.equals(item1.getClass(), item2.getClass())) {
            return false;
        }
        if (item1 instanceof MailConversation) {
            return Objects.equals(((MailConversation) item1).emailId, ((MailConversation) item2).emailId);
        }
        return Objects.equals(item1.getTargetAtDomain(), item2.getTargetAtDomain());
    }

    public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
        return oldItem != null && oldItem.equals(newItem)
                && Objects.equals(oldItem.getTitle(), newItem.getTitle())
                && Objects.equals(oldItem.getIconUrl(), newItem.getIconUrl())
                && Objects.equals(oldItem.getDraft(), newItem.getDraft());
    }

    /**
     * 本地保存的各邮箱最新邮件，作为会话列表里的邮件项; a failed read is logged and then told to
     * failListener
     */
    public Disposable loadEmailInfoFromLocal(Consumer<List<MailConversation>> consumer, BizIgnoreResultListener failListener) {
        return Observable.fromCallable(this::getLocalMailConversations)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    LogUtils.e(TAG, throwable);
                    failListener.callback();
                });
    }

    private List<MailConversation> getLocalMailConversations() {
        User user = UserService.getInstance().getCurrentUser();
        List<MailConversation> result = new ArrayList<>();
        List<EmailInfo> emails = IMChatDataDao.getInstance().getEmails(user.getImUser(), user.getChatServerId());
        if (emails != null) {
            for (EmailInfo emailInfo : emails) {
                MailConversation mailConversation = new MailConversation();
                mailConversation.convert(emailInfo);
                result.add(mailConversation);
            }
        }
        return result;
    }

    /**
     * 把本地保存的一封邮件标为已读（isRead 为 false 时标为未读），然后刷新会话列表
     */
    public Disposable markEmailAsReadOrNot(boolean isRead, String emailId, BizIgnoreResultListener listener) {
        return Observable.fromCallable(() -> {
                    User user = UserService.getInstance().getCurrentUser();
                    return IMChatDataDao.getInstance().markEmailAsReadOrNot(user.getImUser(), user.getChatServerId(), emailId, isRead);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changed -> {
                    if (changed) {
                        postUpdateConversationEvent(null);
                    }
                    listener.callback();
                }, throwable -> LogUtils.e(TAG, throwable));
    }

    /**
     * 收到新邮件通知后刷新邮件项: the mail server's recent mail of each of the user's mailboxes is
     * kept as the conversation list's mail rows (one row a mailbox, EmailInfoDao), the list is
     * refreshed, and the newest mail is fetched for the home pages. Without a mail service for the
     * enterprise (no mail API at login) nothing is asked.
     */
    public void loadEmailInfoFromNet() {
        if (!XHMailBizUtils.realInit()) {
            return;
        }
        User user = UserService.getInstance().getCurrentUser();
        mailRepository().list(user.getImUser(), user.getChatServerId())
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new IllegalStateException("mail/list: " + response.msgCode + " " + response.msg);
                    }
                    IMChatDataDao.getInstance().saveOrUpdateEmailInfo(toEmailInfos(user, response.data));
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    postUpdateConversationEvent(null);
                    loadNewestEmailFromNet();
                }, throwable -> LogUtils.e(TAG, throwable));
    }

    private static List<EmailInfo> toEmailInfos(User user, @Nullable List<RecentMailInfo> mails) {
        List<EmailInfo> emailInfos = new ArrayList<>();
        for (RecentMailInfo mail : mails == null ? Collections.<RecentMailInfo>emptyList() : mails) {
            // A row opens its mailbox (MailListActivity's mailId): none without one.
            if (mail.data == null || TextUtils.isEmpty(mail.data.id)) {
                continue;
            }
            EmailInfo emailInfo = new EmailInfo();
            emailInfo.emailId = mail.data.id;
            emailInfo.imUserId = user.getImUser();
            emailInfo.chatServerId = user.getChatServerId();
            emailInfo.mailAccount = mail.account;
            emailInfo.imgUrl = mail.avatar;
            if (mail.lastMessage != null) {
                emailInfo.sendFrom = mail.lastMessage.sendFrom;
                emailInfo.contentDes = mail.lastMessage.contentText;
            }
            emailInfo.time = mail.updateAt > 0 || mail.lastMessage == null ? mail.updateAt : mail.lastMessage.getSendTimeLong();
            emailInfo.isRead = mail.unreadNum == 0;
            emailInfos.add(emailInfo);
        }
        return emailInfos;
    }

    /**
     * The newest mail of the user's mailboxes, as the mail server gives it, kept as the home pages'
     * mail entry (an Info of type 8 under "newest_email" + IM user + chat server id, which the
     * homes read) and announced to them with an EmailEvent.
     */
    public void loadNewestEmailFromNet() {
        if (!XHMailBizUtils.realInit()) {
            return;
        }
        User user = UserService.getInstance().getCurrentUser();
        String key = "newest_email" + user.getImUser() + user.getChatServerId();
        mailRepository().getRencentMailByImUserName(user.getChatServerId(), user.getImUser())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    NewMailInfo newest = null;
                    for (NewMailInfo mail : response.isSuccess() && response.data != null ? response.data : Collections.<NewMailInfo>emptyList()) {
                        if (newest == null || mail.getSendTime() > newest.getSendTime()) {
                            newest = mail;
                        }
                    }
                    if (newest == null) {
                        return;
                    }
                    Info info = new Info();
                    info.setType(8);
                    info.setBusinessId(newest.getEmailId());
                    info.setSubBusinessId(newest.getAccount());
                    String sender = newest.getSend();
                    info.setContent(StringUtils.isBlank(sender) ? newest.getContentTxt()
                            : sender + XiaohuiApp.getApp().getString(R.string.user_im_says) + newest.getContentTxt());
                    info.setCreateAt(newest.getSendTime());
                    info.setCreateAtStr(newest.getSendEmailStr());
                    SPUtils.putString(XiaohuiApp.getApp(), key, GsonUtil.gsonString(info));
                    EventBus.getDefault().post(new EmailEvent(true));
                }, throwable -> LogUtils.e(TAG, throwable));
    }

    private static XHMailRepository mailRepository() {
        return ArtUtils.obtainAppComponentFromContext(XiaohuiApp.getApp()).repositoryManager().createRepository(XHMailRepository.class);
    }
}
