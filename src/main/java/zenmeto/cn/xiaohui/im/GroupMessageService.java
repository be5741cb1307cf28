/*
 * Sends and reads messages for one group chat room on top of the shared IM message service. The
 * constructor takes a room entity or loads one by the room address, and for rooms of type 3 it
 * also looks up a consulter member that later changes how stored history rows are turned into
 * messages. The tip, request and card methods build a JSON extData object whose "type" key marks
 * the kind of tip, then send it through the superclass; some post successful messages to EventBus,
 * and others only log and pass the result to a listener. The history queries read ChatHistory rows
 * page by page through imChatDataDao and convert each row with transform. getMessagesFromNewest
 * also fills in missing stored message types and writes them back in one batch.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.SendType;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GroupMessageService extends AbstractIMMessageService {

    /**
     * Log tag for every failure log in this class except sendFriendRequest, which logs under
     * "[RQ]".
     */
    private String TAG = "GroupMessageService";
    private Long targetSubjectId;
    private String groupName;
    /**
     * Can stay null when no entity is passed in and the DAO lookup finds none; the constructor and
     * getMessagesFromNewest check it before use.
     */
    private ChatRoomEntity chatRoomEntity;

    /**
     * Set only by the constructor, and only for rooms of type 3; when it is non-null, transform
     * uses the consulter-aware parser.
     */
    @Nullable
    private RoomMember consulter;

    /**
     * The superclass gets the room address and the current chat server id as a string, so that id
     * must be available at construction time.
     */
    public GroupMessageService(String roomAtDomain, Long targetSubjectId, String groupName, ChatRoomEntity chatRoomEntity) {
        super(roomAtDomain, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
        this.targetSubjectId = targetSubjectId;
        this.groupName = groupName;
        if (chatRoomEntity != null) {
            this.chatRoomEntity = chatRoomEntity;
        } else {
            // Fallback lookup by the room address; the result may still be null.
            this.chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        }
        // This tests this.chatRoomEntity, not the parameter, so a room loaded by the fallback also
        // gets its consulter resolved.
        if (this.chatRoomEntity != null && this.chatRoomEntity.getRoomType() == 3) {
            this.consulter = imChatDataDao.findConsulter(this.chatRoomEntity);
        }
    }

    /**
     * Passing null makes the main constructor load the room entity from IMChatDataDao.
     */
    public GroupMessageService(String roomAtDomain, Long targetSubjectId, String groupName) {
        this(roomAtDomain, targetSubjectId, groupName, null);
    }

    @Override
    public String getGroupName() {
        return this.groupName;
    }

    @Override
    public ChatRoomEntity getChatRoomEntity() {
        return this.chatRoomEntity;
    }

    @Override
    public Long getTargetSubjectId() {
        return targetSubjectId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.group;
    }

    /**
     * Builds through the three-argument constructor first, then applies the given temporary group
     * nickname through the superclass setter.
     */
    public GroupMessageService(String roomAtDomain, Long targetSubjectId, String groupName, String groupNickname, String temp) {
        this(roomAtDomain, targetSubjectId, groupName);
        setTempGroupNickName(groupNickname);
    }

    /**
     * Sends a remote tip of type add_answer that carries the answered message id. A successful
     * send (resId 0) is posted to EventBus. The listener is called after either outcome, so it
     * must not be null.
     */
    public void addAnswerTip(String msg, String messageId, MessageResultListener messageListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "add_answer").put("message_id", messageId).build();
        super.sendTextMessage(msg, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send added answer tip failed");
            }
            messageListener.callback(resId, imMessage);
        });
    }

    /**
     * Same flow as addAnswerTip, but the type is remove_answer and no message id is attached.
     */
    public void removeAnswerTip(String msg, MessageResultListener messageListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "remove_answer").build();
        super.sendTextMessage(msg, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send removing answer tip failed");
            }
            messageListener.callback(resId, imMessage);
        });
    }

    /**
     * Joins targetRoomAtDomain before sending the create_invited tip. There is no listener, so the
     * caller learns the result only through the EventBus post on success or the error log on
     * failure.
     */
    public void createInvitedTip(String targetRoomAtDomain, String inviteMembersTip, long subjectId, String subjectName) {
        super.joinRoomOnCreate(targetRoomAtDomain);
        JSONObject extData = JSONConstructor.builder().put("type", "create_invited").build();
        super.sendTextMessage(inviteMembersTip, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send invite tip failed when creating group");
            }
        });
    }

    /**
     * Same as the other overload, but it also writes imNames as chat_user_ids and nickNames as
     * chat_room_names into extData.
     */
    public void createInvitedTip(String targetRoomAtDomain, String inviteMembersTip, String imNames, String nickNames) {
        super.joinRoomOnCreate(targetRoomAtDomain);
        JSONObject extData = JSONConstructor.builder().put("type", "create_invited").put("chat_user_ids", imNames).put("chat_room_names", nickNames).build();
        super.sendTextMessage(inviteMembersTip, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send invite tip failed when creating group");
            }
        });
    }

    /**
     * Remote add_invited tip with no listener; success is posted to EventBus and failure is only
     * logged.
     */
    public void addInvitedTip(String msg) {
        JSONObject extData = JSONConstructor.builder().put("type", "add_invited").build();
        super.sendTextMessage(msg, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send invite tip failed when inviting members");
            }
        });
    }


    /**
     * imNames goes into two keys, invite_cancel_ids and chat_user_ids, and content goes in as
     * invite_cancel_tip.
     */
    public void addInvitedTip(String msg, String imNames, String nickNames, String content) {
        JSONObject extData = JSONConstructor.builder().put("type", "add_invited").put("invite_cancel_ids", imNames).put("chat_user_ids", imNames).put("chat_room_names", nickNames).put("invite_cancel_tip", content).build();
        super.sendTextMessage(msg, extData, MessageType.tip, SendType.REMOTE, (resId, imMessage) -> {
            if (resId == 0) {
                EventBus.getDefault().post(imMessage);
            } else {
                LogUtils.e(TAG, "send invite tip failed when inviting members");
            }
        });
    }


    /**
     * Uses sendTipMessage instead of sendTextMessage and posts nothing to EventBus. The listener
     * receives every outcome, and failures are also logged.
     */
    public void enableAnonymityTip(String msg, MessageResultListener errorTipListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "enable_anonymity").build();
        super.sendTipMessage(msg, extData, SendType.REMOTE, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of enable anonymity failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }

    /**
     * Mirror of enableAnonymityTip with the type disable_anonymity.
     */
    public void disableAnonymityTip(String msg, MessageResultListener errorTipListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "disable_anonymity").build();
        super.sendTipMessage(msg, extData, SendType.REMOTE, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of disable anonymity failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }

    /**
     * Remote remove_member tip with enable_headline set to the string "1"; it names no removed
     * members.
     */
    public void removeMemberTip(String msg, MessageResultListener errorTipListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "remove_member").put("enable_headline", "1").build();
        super.sendTipMessage(msg, extData, SendType.REMOTE, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of removing member failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }

    /**
     * Joins the kicked ids with commas, so ["a","b"] becomes "a,b", and sends them as delete_ids
     * along with the same remove_member and enable_headline fields.
     */
    public void removeMemberTip(String msg, List<String> kicks, MessageResultListener errorTipListener) {
        String kicksStr = StringUtils.join(",", kicks);
        JSONObject extData = JSONConstructor.builder().put("type", "remove_member").put("enable_headline", "1").put("delete_ids", kicksStr).build();
        super.sendTipMessage(msg, extData, SendType.REMOTE, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of removing member failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }


    /**
     * Sends the quit_room tip with SendType.REMOTE.
     */
    public void quitGroupAndNotifyAll(String msg, MessageResultListener errorTipListener) {
        JSONObject jsonData = JSONConstructor.builder().put("type", "quit_room").build();
        super.sendTipMessage(msg, jsonData, SendType.REMOTE, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of quit failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }

    /**
     * Builds the same quit_room extData as quitGroupAndNotifyAll; the only difference is
     * SendType.LOCAL instead of REMOTE.
     */
    public void quitGroupTip(String msg, MessageResultListener errorTipListener) {
        final JSONObject jsonData = JSONConstructor.builder()
                .put("type", "quit_room")
                .build();
        super.sendTipMessage(msg, jsonData, SendType.LOCAL, (resId, imMessage) -> {
            if (resId != 0) {
                LogUtils.e(TAG, "send tip of quit failed");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }

    /**
     * Passes every argument unchanged to the superclass sendCloudAccountMsg and returns the
     * message it builds.
     */
    public AbstractIMMessage sendShareCloundAccountMsg(String uuid, String accountId, String desktopName, int desktopType, Long validUtil, String remark, int multiChat, MessageResultListener errorTipListener) {
        return sendCloudAccountMsg(uuid, accountId, desktopName, desktopType, validUtil, remark, multiChat, errorTipListener);
    }

    /**
     * Adds the inherited companyId ahead of the card fields and returns the message built by the
     * superclass.
     */
    public AbstractIMMessage sendPersonalCardMsg(String imUserName, String cardId, String cardName, String companyName, String cardImageUrl, int multiChat, MessageResultListener errorTipListener) {
        return sendPersonalCardMsgInSuper(companyId, imUserName, cardId, cardName, companyName, cardImageUrl, multiChat, errorTipListener);
    }

    /**
     * Sends the withdrawal with isGroupManager set to false and the chat type fixed to group.
     */
    public void withdrawMessage(AbstractIMMessage withdrawImMessage, String groupName, Long targetSubjectId, String targetRoomAtDomain, MessageResultListener messageResultListener) {
        this.withdrawMessage(withdrawImMessage, false, groupName, targetSubjectId, targetRoomAtDomain, messageResultListener, ChatType.group);
    }
    /**
     * Forwards to the superclass with ChatType.group, so callers never pass a chat type
     * themselves.
     */
    public void withdrawMessage(AbstractIMMessage withdrawImMessage, boolean isGroupManager,String groupName, Long targetSubjectId, String targetRoomAtDomain, MessageResultListener messageResultListener) {
        super.withdrawMessage(withdrawImMessage, isGroupManager, groupName, targetSubjectId, targetRoomAtDomain, messageResultListener, ChatType.group);
    }

    /**
     * Wraps the single message in a one-element list, so both overloads use the superclass batch
     * delete path.
     */
    public void syncDeleteMessage(AbstractIMMessage withdrawImMessage, String groupName, Long targetSubjectId, String targetRoomAtDomain, MessagesResultListener messageResultListener) {
        List<AbstractIMMessage> messageList = new ArrayList<>();
        messageList.add(withdrawImMessage);
        super.syncDeleteMessage(messageList, groupName, targetSubjectId, targetRoomAtDomain, messageResultListener, ChatType.group);
    }

    public void syncDeleteMessage(List<AbstractIMMessage> withdrawImMessage, String groupName, Long targetSubjectId, String targetRoomAtDomain, MessagesResultListener messageResultListener) {
        super.syncDeleteMessage(withdrawImMessage, groupName, targetSubjectId, targetRoomAtDomain, messageResultListener, ChatType.group);
    }

    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> ret = new LinkedList<>();
        String userName = myImUserName();
        String targetAtDomain = this.getTargetAtDomain();
        ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetAtDomain);
        List<ChatHistory> list;
        // All three parts must hold; a missing room or a null ref user falls back to the plain
        // query.
        if(chatRoom!=null&&chatRoom.getRef_im_user_name()!=null&&chatRoom.getRoomType()==4){
            list = imChatDataDao.getChatHistoriesWithImage2(userName, targetAtDomain, offset, limit,chatRoom.getRef_im_user_name()+ "@chat.example");
        }else {
            list = imChatDataDao.getChatHistoriesWithImage(userName, targetAtDomain, offset, limit);
        }

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }
    /**
     * Same room-type-4 branching as the image query, but both branches call overloads of
     * getChatHistoriesWithVideo, and the extra address is passed only when the branch applies.
     */
    @Override
    public List<AbstractIMMessage> getVideoMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> ret = new LinkedList<>();
        String userName = myImUserName();
        String targetAtDomain = this.getTargetAtDomain();
        List<ChatHistory> list;
        ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetAtDomain);
        if(chatRoom!=null&&chatRoom.getRef_im_user_name()!=null&&chatRoom.getRoomType()==4){
            list = imChatDataDao.getChatHistoriesWithVideo(userName, targetAtDomain, offset, limit,chatRoom.getRef_im_user_name()+ "@chat.example");
        }else {
            list = imChatDataDao.getChatHistoriesWithVideo(userName, targetAtDomain, offset, limit);
        }

        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }
    /**
     * Same branching as the image query, switching between getChatHistoriesWithCard2 and
     * getChatHistoriesWithCard.
     */
    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> ret = new LinkedList<>();
        String userName = myImUserName();
        String targetAtDomain = this.getTargetAtDomain();
        List<ChatHistory> list;
        ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetAtDomain);
        if(chatRoom!=null&&chatRoom.getRef_im_user_name()!=null&&chatRoom.getRoomType()==4){
            list = imChatDataDao.getChatHistoriesWithCard2(userName, targetAtDomain, offset, limit,chatRoom.getRef_im_user_name()+ "@chat.example");
        }else {
            list = imChatDataDao.getChatHistoriesWithCard(userName, targetAtDomain, offset, limit);
        }
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            AbstractIMMessage imMessage = transform(chatHistory);
            ret.add(imMessage);
        }
        return ret;
    }

    /**
     * Unlike the media queries, this one uses the cached chatRoomEntity, not a fresh ChatRoom. It
     * adds the ref user address only when the room has a non-empty ref IM user and the current
     * user is the room owner.
     */
    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> ret = new LinkedList<>();
        String userName = myImUserName();
        String targetAtDomain = this.getTargetAtDomain();
        String refUserNameAtDomain = null;
        if (chatRoomEntity != null && !TextUtils.isEmpty(chatRoomEntity.getRefImUserName()) && this.chatRoomEntity.getOwnerIMName().equals(userName)) {
            refUserNameAtDomain = this.chatRoomEntity.getRefImUserName() + "@chat.example";
        }
        // refUserNameAtDomain stays null when those conditions fail, and the DAO then receives
        // null as the extra address.
        List<ChatHistory> list = imChatDataDao.getChatHistories(userName, targetAtDomain, offset, limit, refUserNameAtDomain);
        List<ChatHistory> needUpdateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatHistory chatHistory = list.get(i);
            // Rows stored as one-to-one chats are logged as warnings and left out. The returned
            // list can therefore be shorter than limit even when more history exists.
            if (chatHistory.getChatType().equals(ChatType.user)) {
                LogUtils.w(TAG, chatHistory.toString());
            } else {
                AbstractIMMessage imMessage = transform(chatHistory);
                // Backfill: a row with no stored message type gets the type parsed from its
                // content. It is queued for saving only when the parsed content is non-null.
                if (TextUtils.isEmpty(chatHistory.getChatMsgType()) && imMessage.getContent() != null) {
                    chatHistory.setChatMsgType(imMessage.getContent().getMsgType());
                    needUpdateList.add(chatHistory);
                }
                ret.add(imMessage);
            }

        }
        // All corrected rows are saved in one updateInTx transaction, and the database is not
        // touched when nothing changed.
        if (needUpdateList.size() > 0) {
            imChatDataDao.getDaoSession().getChatHistoryDao().updateInTx(needUpdateList);
        }
        return ret;
    }

    /**
     * When a consulter is known (rooms of type 3), the parser overload that takes that member is
     * used; otherwise the plain parse is used.
     */
    @NonNull
    @Override
    protected AbstractIMMessage transform(ChatHistory chatHistory) {
        if (consulter != null) {//咨询室
            return XMPPMessageParser.transform(chatHistory, consulter);
        } else {
            return XMPPMessageParser.transform(chatHistory);
        }
    }

    /**
     * Sends a room_request carrying the given route through sendFriendRequestMessage. Both success
     * and failure are logged at error level under "[RQ]", and the listener is always called
     * afterwards.
     */
    public void sendFriendRequest(String msg, String route, MessageResultListener errorTipListener) {
        JSONObject extData = JSONConstructor.builder().put("type", "room_request").put("route", route).build();
        super.sendFriendRequestMessage(msg, extData, (resId, imMessage) -> {
            if (resId == 0) {
                LogUtils.e("[RQ]", "发送成功");
            } else {
                LogUtils.e("[RQ]", "发送失败");
            }
            errorTipListener.callback(resId, imMessage);
        });
    }
}
