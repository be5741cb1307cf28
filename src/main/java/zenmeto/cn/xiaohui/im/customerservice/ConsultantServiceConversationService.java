package zenmeto.cn.xiaohui.im.customerservice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;
import java.util.LinkedList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.ConsulterServiceConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * Builds conversation entries for consultant-service rooms linked to one IM room, reading only
 * locally stored conversations.
 */
public class ConsultantServiceConversationService {
    private String TAG = "ConsulterServiceConversationService"; //在调用运行这个类时输出的Log。
    private IMChatDataDao imChatDataDao = IMChatDataDao.getInstance(); // 用于访问和操作IM聊天数据的实例。
    private final long filterRefRoomId; // 代表在聊天中特定“房间”的ID。

    public ConsultantServiceConversationService(long filterRefRoomId) {  // 接受一个房间ID用来筛选会话。
        this.filterRefRoomId = filterRefRoomId;
    }

    public boolean roomFilter(ChatRoomEntity chatRoomEntity) { // 判断一个聊天房间是否符合条件。
        // 如果房间类型是 3 且关联的IM房间ID等于筛选用的房间ID，就返回 true， 否则返回false。
        return chatRoomEntity.getRoomType() == 3 && chatRoomEntity.getRefImRoomId() == filterRefRoomId;
    }

    /***
     * getSingleCon这个方法用于从给定的用户名和聊天信息中创建一个单个的会话，如果找到相关的聊天室(如果存在的话)，就会返回相应的会话，否则返回null。
     * @param activeOnly 为 true 时忽略已退出的房间
     * @param imUserName  当前用户的IM账号
     * @param chatConversation 数据库中的聊天会话记录
     * @return 符合筛选条件的会话，否则为 null
     */
    private Conversation getSingleCon(boolean activeOnly, String imUserName, ChatConversation chatConversation) {
        // Room lookups below take the account together with its domain, not the bare IM name.
        String userAtDomain = imUserName + "@chat.example";  // 构造一个包含域名的IM账号
        ChatHistory chatHistory = chatConversation.getChatHistory(); // 获取这个，有关的历史消息
        AbstractIMMessage imMessage = null;
        if (chatHistory != null) {
            imMessage = XMPPMessageParser.transform(chatHistory);
        }
        String targetAtDomain = chatConversation.getTarget();// 从会话对象中获取目标的 名称+域名
        LogUtils.w(TAG, "search DB room info userAtDomain" + ":" + userAtDomain);  // 输出当前用户的带域名账号。
        // Only group conversations can produce a result; every other chat type falls through to
        // null.
        if (ChatType.group.equals(chatConversation.getChatType())) { // 如果这个，聊天会话是一个群会话，就执行下面语句
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(userAtDomain, targetAtDomain);  //则获得房间的实例
            if (chatRoomEntity == null) { // 如果是空，就给出警告，输出 可能被这个房间踢出、房间属性号
                Log.w(TAG, "may be i was kicked from the room" + ", roomAtDomain" + ":" + targetAtDomain);
                return null;
            } else if (chatRoomEntity.getIsQuit() && activeOnly) { // 已离开这个房间且只要活动的会话时，不返回会话。
                return null;
            } else if (roomFilter(chatRoomEntity)) { // 房间符合筛选条件
                Conversation conv = new ConsulterServiceConversation(chatRoomEntity); // 创建咨询服务会话对象
                // The flag and the count are both taken from the same stored unread counter, so
                // they always agree.
                conv.setHasUnread(chatConversation.getUnReadMsgCnt() > 0); // 设置是否未读消息
                conv.setImMessage(imMessage); // 用给定的IM消息设置IM消息。
                conv.setTime(chatConversation.getLatestMessageDate()); // 设置时间为最新的消息发送时间。
                if (chatHistory != null) {  // 如果有历史聊天记录
                    conv.setTargetNickName(chatHistory.getTargetNickName()); // 就设置目标的昵称，是在对方目标中的有用昵称。
                    conv.setDirect(chatHistory.isSendFromMe() ? IMMessageDirect.send : IMMessageDirect.receive); // 消息由我发出则为发送方向，否则为接收方向
                }
                RoomMember consulter = IMChatDataDao.getInstance().findConsulter(chatRoomEntity); // 查找房间中的咨询者。
                if (consulter != null) { // 如果查找到咨询者了
                    conv.setIconUrl(consulter.getAvatar()); // 设置他的头像
                    conv.setTitle(consulter.getTrueName()); // 设置标题为他的真名
                } else {
                    conv.setIconResId(R.drawable.default_normal_avator); // 否则用默认的会话图标资源。
                }
                conv.setTargetAtDomain(targetAtDomain); // 设置属性目标域名
                conv.setChatType(ChatType.group); // 群属性聊天
                conv.setUnReadNum(chatConversation.getUnReadMsgCnt()); // 未读消息数量，是获取不读聊天会话的 未读消息计数
                conv.setDraft(chatConversation.getDraft()); //设置草稿，是该对象的草稿对象
                conv.setTop(chatConversation.getTop()); // 设置top，是此对象的top
                return conv;
            }
        }
        return null; // 不符合条件时返回 null。
    }

    /**
     * Active rooms only: rooms the user has quit are left out.
     */
    public List<Conversation> getCacheConList() {
        return getCacheConList(true);
    }

    /**
     * Sums unread counts over active consultant rooms only; an empty list gives 0.
     */
    public long unReadCount() {
        List<Conversation> cacheConList = getCacheConList();
        long unReadCount = 0;
        for (Conversation conversation : cacheConList) {
            unReadCount = unReadCount + conversation.getUnReadNum();
        }
        return unReadCount;
    }

    /**
     * 获取缓存的会话列表
     */
    public List<Conversation> getCacheConList(boolean activeOnly) {
        long begin = System.currentTimeMillis();
        User currentUser = UserService.getInstance().getCurrentUser();
        LogUtils.v(TAG, "GroupChatService.getInstance().getCachedMap" + " last:" + (System.currentTimeMillis() - begin) + "ms");
        begin = System.currentTimeMillis();

        List<Conversation> result = getConversationList(activeOnly, currentUser);
        LogUtils.v(TAG, "getConversationList last:" + (System.currentTimeMillis() - begin) + "ms");
        return result;

    }

    /**
     * A user without an IM account gets an empty, mutable list, so callers never receive null.
     */
    private List<Conversation> getConversationList(boolean activeOnly, User currentUser) {
        String userName = currentUser.getImUser();
        long chatServerId = currentUser.getChatServerId();
        List<Conversation> result;
        if (TextUtils.isEmpty(userName)) {
            result = new LinkedList<Conversation>();
        } else {
            result = getConversations(activeOnly, userName, chatServerId);
        }
        return result;
    }

    @NonNull
    private List<Conversation> getConversations(boolean activeOnly, String userName, long chatServerId) {
        List<Conversation> result = new LinkedList<Conversation>();
        List<ChatConversation> newestConversations = imChatDataDao.getAllConversations(userName, chatServerId);
        for (ChatConversation chatConversation : newestConversations) {
            Conversation con = getSingleCon(activeOnly, userName, chatConversation);
            if (con != null) {
                result.add(con);
            }
        }
        return result;
    }

    /**
     * Listener callbacks are handed to the app's postMain instead of running on the IO thread.
     */
    private void postMain(Runnable runnable) {
        XiaohuiApp.getApp().postMain(runnable);
    }

    /**
     * 获取指定聊天室的会话状况
     */
    public void getConversation(String targetAtDomain, ConversationService.ConversationListener conversationListener, BizFailListener failListener) {
        ThreadPoolUtils.executeOnIo(() -> {
            long begin = System.currentTimeMillis();  // 查看当前时间是多少

            // task1  获取我的属性账号
            User currentUser = UserService.getInstance().getCurrentUser();
            String imUser = currentUser.getImUser();
            // task2 定义一个数据传输对象ChatConversation，用于保存聊天室信息
            ChatConversation chatConversation = ConversationService.getInstance().getChatConversation(targetAtDomain);  // 获取当前的
            if (chatConversation != null) {
                Conversation conversation = getSingleCon(true, imUser, chatConversation);
                if (conversation != null) {  // 如果已得到会话
                    postMain(() -> {   // 返回 conversation 的会话。
                        conversationListener.callback(conversation);
                    });
                } else {
                    ChatType chatType = chatConversation.getChatType();  // 获取聊天类型
                    if (ChatType.group.equals(chatType)) {  // 如果聊天类型是一个群，就从服务端获取该聊天室后再重试
                        // After the server fetch, the same stored conversation is checked again;
                        // getSingleCon looks up the room entity anew, so a room stored by the
                        // fetch can now match.
                        GroupChatService.getInstance().getChatRoomByRoomAtDomain(targetAtDomain,
                                new ChatRoomsMapCallback(this, imUser, chatConversation, conversationListener, failListener), false, failListener);
                    }
                }
            } else { // 数据库中没有该会话
                postMain(() -> failListener.callback(-1, "conversation not in db"));
            }
            // The logged time covers only the synchronous part, not the server fetch.
            LogUtils.v(TAG, "getChatConversation last:" + (System.currentTimeMillis() - begin) + "ms");
        });
    }

    /**
     * List-diff check: the target, the class and the non-null time must all be equal, and so must
     * the last message status. A null old time always counts as changed.
     */
    public static boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
        String target = oldItem.getTargetAtDomain();
        Date oldTime = oldItem.getTime();
        String newTarget = newItem.getTargetAtDomain();
        Date newTime = newItem.getTime();
        if (oldTime != null
                && Objects.equals(target, newTarget)
                && Objects.equals(oldItem.getClass(), newItem.getClass())
                && oldTime.equals(newTime)) {

            // Only consultant conversations are compared in depth; any other pair counts as
            // changed.
            if (oldItem instanceof ConsulterServiceConversation && newItem instanceof ConsulterServiceConversation) {
                AbstractIMMessage oldImMessage = oldItem.getImMessage();
                AbstractIMMessage newImMessage = newItem.getImMessage();

                return isStatusTheSame(oldImMessage, newImMessage);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Two missing messages match; one missing and one present do not.
     */
    private static boolean isStatusTheSame(@Nullable AbstractIMMessage oldImMessage, @Nullable AbstractIMMessage newImMessage) {
        if (oldImMessage != null && newImMessage != null) {
            IMMessageStatus oldStatus = oldImMessage.getStatus();
            IMMessageStatus newStatus = newImMessage.getStatus();
            return Objects.equals(oldStatus, newStatus);
        } else {
            return oldImMessage == null && newImMessage == null;
        }
    }

    /**
     * Identity is the target address; a pair that is not both consultant conversations never
     * matches.
     */
    public static boolean areItemsTheSameTarget(Conversation item1, Conversation item2) {
        if (item1 instanceof ConsulterServiceConversation && item2 instanceof ConsulterServiceConversation) {
            String target = item1.getTargetAtDomain();
            String newTarget = item2.getTargetAtDomain();
            return Objects.equals(target, newTarget) && Objects.equals(item1.getClass(), item2.getClass());
        } else {
            return false;
        }
    }

    /** The room fetched for getConversation (through ChatRoomsMapCallback): the conversation is built again. */
    static void onChatRoomFetched(ConsultantServiceConversationService service, String imUser, ChatConversation chatConversation,
                               ConversationService.ConversationListener conversationListener, BizFailListener failListener,
                               HashMap chatRoomMap) {
        // This check runs in the fetch callback, before switching to the main
        // thread.
        Conversation con0 = service.getSingleCon(true, imUser, chatConversation);
        service.postMain(() -> {
            if (con0 != null) {  // 如果con0不是空，则请求成功返回当前get的会话
                conversationListener.callback(con0);
            } else {   // 否则回调失败：网络上也没有该会话。
                failListener.callback(-2, "conversation not in network");
            }
        });
    }
}
