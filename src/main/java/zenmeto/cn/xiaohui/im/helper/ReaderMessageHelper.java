/*
 * Handles read receipts for chat messages over the XMPP client. dispatchMessage filters a message
 * and passes it to a Handler on the shared work thread. For the user's own messages the Handler
 * asks the server who has read them; for messages from others it tells the server that the user
 * has read them. Local ReaderOfSenderEntity and ReaderOfReaderEntity rows record query state and
 * sent receipts. reSendMessageReaderState replays pending receipts in batches of 500, and
 * sendLastMessageHeadLineToSender sends a headline read notice. Most send paths return after
 * logging when no SmackClient is available.
 */
package zenmeto.cn.xiaohui.im.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.AbstractNormalXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.BaseExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONObject;

public class ReaderMessageHelper {
    private static final String TAG = "ReaderMessageHelper";
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile  ReaderMessageHelper instance;

    public static ReaderMessageHelper getInstance() {
        if(instance != null){
            return instance;
        }

        synchronized (ReaderMessageHelper.class){
            if(instance == null) {
                instance = new ReaderMessageHelper();
            }
            return instance;
        }
    }

    public void dispatchMessage(AbstractIMMessage msg,String targetRoomAtDomain){
        // When showing read status is off for the user, no receipt work happens at all.
        if(!UserService.getInstance().isShowReadStatus()){
            return;
        }
        // Messages created before the user's read-status start timestamp are skipped.
        if(msg.getCreateTime() < UserService.getInstance().getShowReaderTimeStamp()){
            //不支持显示已读未读的群
            return;
        }
        if(TextUtils.isEmpty(targetRoomAtDomain)){
            LogUtils.e(TAG,"dispatchMessage  targetRoomAtDomain ==null");
            return;
        }
        if(msg.getMessageType() == MessageType.tip){
            //提示类型 不做已读未读处理
            return;
        }

        if (AssistantUtils.isXiaohuiAssistant(UserService.getInstance().getCurrentUser()
                .getUserAtDomain(), targetRoomAtDomain)) {
            //小慧助手 不做已读未读处理
            LogUtils.v(TAG, "小慧助手");
            return;
        }

        // Only messages sent or received successfully are tracked. Pending, failed and other
        // states are ignored.
        if(msg.getStatus() != IMMessageStatus.send_success && msg.getStatus() != IMMessageStatus.receive_success){
            //只用记录 成功发送以及成功接收的处理
            return;
        }

        // The DB lookups and IQ sends then run on the work thread's looper instead of the caller's
        // thread. The code 512 is the only one the handler acts on.
        Message message = handler.obtainMessage();
        // 已读状态消息
        message.what = 512;
        message.obj = msg;
        handler.sendMessage(message);


    }

    private final Handler handler = new Handler(HandlerThreadUtils.getWorkThread().getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 512){
                //设置消息的已读未读
                if(msg.obj == null || !(msg.obj instanceof AbstractIMMessage)){
                    LogUtils.e(TAG," msg.obj == null or not instance AbstractIMMessage");
                    return;
                }
                AbstractIMMessage imMessage = (AbstractIMMessage)msg.obj;
                // The direction decides the path. Both calls use the message's own target, not the
                // targetRoomAtDomain checked in dispatchMessage.
                if(imMessage.isSentFromSelf()){
                    msgSendFromSelf(imMessage,imMessage.getTargetAtDomain());
                }else {
                    msgSendFormOthers(imMessage,imMessage.getTargetAtDomain());
                }
            }
        }
    };


    /**
     * 消息发送方发送获取已读未读的操作
     * @param abstractIMMessages 消息列表
     * @param targetRoomAtDomain roomAtDomain
     */
    public void  msgSendFromSelf(List<AbstractIMMessage> abstractIMMessages, String targetRoomAtDomain){
        // In one-to-one chats, messages already marked read are skipped and the peer's
        // userAtDomain is the id. Group messages are queried every time, with targetRoomAtDomain
        // as the id. getReaderOfSenderEntity also creates and saves a row for any message that has
        // none.
        List<ReaderIQBean> iqBeanList = new ArrayList<>();
        for (AbstractIMMessage msg : abstractIMMessages) {
            ReaderOfSenderEntity readOfSender = getReaderOfSenderEntity(msg);
            if(msg.getChatType() == ChatType.user){
                //个人消息已读后不再查询
                if(readOfSender.getIsRead()) continue;
                ReaderIQBean bean = new ReaderIQBean();
                bean.setMessageId(msg.getMessageId());
                bean.setId(msg.getUserAtDomain());
                bean.setType("chat");
                iqBeanList.add(bean);
            }else {
                ReaderIQBean bean = new ReaderIQBean();
                bean.setMessageId(msg.getMessageId());
                bean.setId(targetRoomAtDomain);
                bean.setType("groupchat");
                iqBeanList.add(bean);
            }
        }

        // Nothing is sent when every message was filtered out or the list was empty.
        if(ListUtils.isEmpty(iqBeanList)) return;
        if( CommonMessageService.getInstance().getSmackClientOrNull() == null){
            LogUtils.e(TAG,"getSmackClientOrNull() ==null");
            return ;
        }

        // The whole list goes in one IQ, unlike the single-message overload, which uses
        // sendGetMsgSenderIq.
        CommonMessageService.getInstance().getSmackClientOrNull().sendGetMsgReaderIq(iqBeanList);

    }

    /**
     * Runs the query as the current user.
     */
    public void msgSendFromSelf(AbstractIMMessage abstractIMMessage, String targetRoomAtDomain) {
        msgSendFromSelf(abstractIMMessage,targetRoomAtDomain,UserService.getInstance().getCurrentUser());
    }

    /**
     * 发送消息自身时向指定用户进行已读未读查询
     * @param abstractIMMessage 指定消息
     * @param targetRoomAtDomain 房间id
     * @param user 指定执行的用户
     */
    public void  msgSendFromSelf(AbstractIMMessage abstractIMMessage, String targetRoomAtDomain,User user){
        // The client and the stored row both belong to the given user, so the query can run for a
        // user other than the current one.
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull(user);
        if (smackClient == null) {
            LogUtils.e(TAG, "getSmackClientOrNull() ==null");
            return;
        }
        ReaderOfSenderEntity readOfSender = getReaderOfSenderEntity(abstractIMMessage,user);
        boolean isCoupleChat = abstractIMMessage.getChatType() == ChatType.user;
        if (isCoupleChat && readOfSender.getIsRead()) {
            return;
        }

        ReaderIQBean bean = new ReaderIQBean();
        bean.setMessageId(abstractIMMessage.getMessageId());
        // A one-to-one query names the peer (userAtDomain); a group query names the room
        // (targetAtDomain).
        bean.setId(isCoupleChat ? abstractIMMessage.getUserAtDomain() : abstractIMMessage.getTargetAtDomain());
        bean.setType(isCoupleChat ? "chat" : "groupchat");
        smackClient.sendGetMsgSenderIq(bean);
    }

    @NonNull
    private ReaderOfSenderEntity getReaderOfSenderEntity(AbstractIMMessage msg) {
        return getReaderOfSenderEntity(msg, UserService.getInstance().getCurrentUser());
    }

    @NonNull
    private ReaderOfSenderEntity getReaderOfSenderEntity(AbstractIMMessage msg, User currentUser) {
        // Gets the row or creates it. A new row starts unread with readNum 0 and is saved, so
        // later lookups find it. A companyId that is not numeric makes Long.parseLong throw
        // NumberFormatException.
        ReaderOfSenderEntity readOfSender = IMChatDataDao.getInstance().getReadOfSenderByMsgId(currentUser, msg.getMessageId());
        if(readOfSender == null){
            readOfSender = new ReaderOfSenderEntity();
            readOfSender.setMsgId(msg.getMessageId());
            readOfSender.setChatServerId(Long.parseLong(msg.getCompanyId()));
            readOfSender.setChatType(msg.getChatType());
            readOfSender.setIsRead(false);
            readOfSender.setReadNum(0);
            readOfSender.setUserName(msg.getUserAtDomain());
            readOfSender.setDialogueId(msg.getTargetAtDomain());
            IMChatDataDao.getInstance().saveReaderOfSender(readOfSender);
        }
        return readOfSender;
    }

    /**
     * 消息来自他人的时候设置自己发送出去
     * @param targetRoomAtDomain
     */
    private void msgSendFormOthers(AbstractIMMessage abstractIMMessages, String targetRoomAtDomain){
        if( CommonMessageService.getInstance().getSmackClientOrNull() == null){
            LogUtils.e(TAG,"getSmackClientOrNull() ==null");
            return ;
        }

        ReaderIQBean bean = new ReaderIQBean();
        bean.setMessageId(abstractIMMessages.getMessageId());
        bean.setId(abstractIMMessages.getTargetAtDomain());
        bean.setType(abstractIMMessages.getChatType() == ChatType.user ? "chat" : "groupchat");
        // The id sent is always the message target, and the type is chat or groupchat.
        ReaderOfReaderEntity readerOfReaderEntity = IMChatDataDao.getInstance().getReadOfReaderByMsgId(abstractIMMessages.getMessageId());
        // With no row yet, the receipt is sent and then a row is saved with read and needReSend
        // both true. An existing row causes another send only while its needReSend is true; this
        // method never clears that flag.
        if(readerOfReaderEntity == null){
            CommonMessageService.getInstance().getSmackClientOrNull().sendSetMsgReaderIq(bean);
            ReaderOfReaderEntity readerEntity = new ReaderOfReaderEntity();
            readerEntity.setChatType(abstractIMMessages.getChatType());
            readerEntity.setMsgId(abstractIMMessages.getMessageId());
            readerEntity.setChatServerId(Long.parseLong(abstractIMMessages.getCompanyId()));
            readerEntity.setUserName(abstractIMMessages.getUserAtDomain());
            readerEntity.setDialogueId(abstractIMMessages.getTargetAtDomain());
            readerEntity.setNeedReSend(true);
            readerEntity.setRead(true);
            IMChatDataDao.getInstance().saveReaderOfReader(readerEntity);
        }else {
            if(readerOfReaderEntity.isNeedReSend()){
                CommonMessageService.getInstance().getSmackClientOrNull().sendSetMsgReaderIq(bean);
                readerOfReaderEntity.setRead(true);
                IMChatDataDao.getInstance().updateReaderOfReader(readerOfReaderEntity);
            }
        }

    }

    /**
     * Caps how many receipts one IQ carries.
     */
    private static final int LIMIT_MAX_UPDATE_NUM = 500;
    public void reSendMessageReaderState(){
        if(!UserService.getInstance().isShowReadStatus()){
            return;
        }
       if( CommonMessageService.getInstance().getSmackClientOrNull() == null){
           LogUtils.e(TAG,"getSmackClientOrNull() ==null");
           return;
       }
       User  currentUser = UserService.getInstance().getCurrentUser();
       List<ReaderIQBean> needReSendBean = IMChatDataDao.getInstance().getNeedReSendHistory(currentUser.getUserAtDomain(), currentUser.getChatServerId());
       // For 1,200 pending receipts spitNum is 2, so batches cover [0,500), [500,1000) and
       // [1000,1200). When the size is a multiple of 500, including 0, the last call receives an
       // empty sublist.
       int spitNum = needReSendBean.size() / LIMIT_MAX_UPDATE_NUM;
        for (int i = 0; i <= spitNum; i++) {
            int end = Math.min((i + 1) * LIMIT_MAX_UPDATE_NUM, needReSendBean.size());
            List<ReaderIQBean> beanList = needReSendBean.subList(i * LIMIT_MAX_UPDATE_NUM, end);
            CommonMessageService.getInstance().getSmackClientOrNull().sendSetMsgReaderIq(beanList);
        }


    }
    
    /**向消息发送方发送已读的提醒**/
    public void sendLastMessageHeadLineToSender(AbstractIMMessage message,String roomAtDoMain) {
        // The send time comes from SystemTimeService and goes into the extended data, and a fresh
        // stanza id tags the message.
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        String stanzaId = StanzaIdUtil.newStanzaId();
        // dialogueId is the sender's userAtDomain for one-to-one chats and roomAtDoMain for
        // groups, so the receiver can find the conversation.
        JSONObject extData = JSONConstructor.builder().
                put("type", "read_message").
                put("dialogueId", message.getChatType() == ChatType.user ? message.getUserAtDomain() : roomAtDoMain).
                put("messageId", message.getMessageId()).
                put("chatType", message.getChatType() == ChatType.user ? "chat" : "groupchat").
                build();

        // The read payload is wrapped as tip-type extended data. The visible text is the localized
        // is-read string.
        String extendData = BaseExtendDataParser.getMessageExtras(now, MessageType.tip.name(), null, extData);
        // Exceptions from getting the client or sending are handled by XiaohuiException.tryCatch
        // instead of reaching the caller.
        XiaohuiException.tryCatch(() -> {
            CommonMessageService commonMessageService = CommonMessageService.getInstance();
            SmackClient smackClient = commonMessageService.getSmackClient();
            // Sent as a headline message to the original message's target. The listener only logs
            // the result code and stanza id.
            smackClient.sendCoupleMessage(stanzaId, Cxt.getStr(R.string.user_im_isread_tx_conversion), extendData, message.getTargetAtDomain(),
                    org.jivesoftware.smack.packet.Message.Type.headline, new AbstractNormalXMPPMessageListener() {
                        @Override
                        public void callback(int code, String stanzaId, int messageResId, org.jivesoftware.smack.packet.Message message) {
                            LogUtils.i(TAG, "ack send result:code=" + code + " stanzaId=" + stanzaId);
                        }
                    });
        });
    }
}
