package zenmeto.cn.xiaohui.im.smack.ack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.BaseExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendRecvAckBean;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;

public class AckMessageService extends AbstractIMMessageService {

    private static final String ADMIN_TARGETATDOMAIN = "admin@chat.example";
    private static final String TAG = "AckMessageService";
    private final static Queue<String> MSG_ID_LIST = new ArrayBlockingQueue<>(AckMessageService.ACK_QUEUE_MAX_COUNT);
    public static final String CLIENT_RECEIPT = "client_receipt";
    private final static AckMessageService ACK_MESSAGE_SERVICE = new AckMessageService();
    public static AckMessageService getInstance(){
        return ACK_MESSAGE_SERVICE;
    }
    //发送消息队列最大容量
    private final static int ACK_QUEUE_MAX_COUNT = 1024 * 32;
    //单次批量发送数
    private final static int ACK_SEND_MAX_COUNT = 50;
    //批量发送延迟时间,1s
    private final static int ACK_SEND_INTERVAL = 1000;
    private final static int ACK_HANDLER_SEND_DELAY_CODE = 1;
    private volatile Handler sendHandler;
    private volatile Boolean pendingSendAck = false;
    private final Object pendingSendAckLock = new Object();

    protected AckMessageService() {
        super(ADMIN_TARGETATDOMAIN, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
        initSendHandleIfNeed();
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.user;
    }

    /**
     * 查询图片消息
     * @param offset 偏移量
     * @param limit 分页数
     * @return 结果集
     */
    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer offset, Integer limit) {
        return null;
    }

    @Override
    public List<AbstractIMMessage> getVideoMessagesFromNewest(Integer offset, Integer limit) {
        return null;
    }

    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer offset, Integer limit) {
        return null;
    }

    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer offset, Integer limit) {
        return null;
    }

    @Override
    protected AbstractIMMessage transform(ChatHistory chatHistory) {
        return null;
    }

    public void sendAck(String msgId){
        if(TextUtils.isEmpty(msgId)){
            return ;
        }
        if(MSG_ID_LIST.contains(msgId)){
            return ;
        }
        MSG_ID_LIST.offer(msgId);
        if(!pendingSendAck) {
            synchronized (pendingSendAckLock) {
                if (!pendingSendAck) {
                    pendingSendAck = true;
                    sendHandler.sendEmptyMessageDelayed(ACK_HANDLER_SEND_DELAY_CODE, ACK_SEND_INTERVAL);
                }
            }
        }
    }
    /**
     * 初始化处理器
     */
    private void initSendHandleIfNeed() {
        if (sendHandler == null) {
            sendHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == ACK_HANDLER_SEND_DELAY_CODE) {
                        sendHandler.removeMessages(ACK_HANDLER_SEND_DELAY_CODE);
                        try {
                            CommonMessageService commonMessageService = CommonMessageService.getInstance();
                            SmackClient smackClient = commonMessageService.getSmackClient();
                            if(smackClient == null ||!smackClient.isAuthed()){
                                sendHandler.sendEmptyMessageDelayed(ACK_HANDLER_SEND_DELAY_CODE, ACK_SEND_INTERVAL);
                                return;
                            }
                            List<String> tmpMsgIdList = new ArrayList<>();
                            while(MSG_ID_LIST.size()>0) {
                                while (tmpMsgIdList.size() < ACK_SEND_MAX_COUNT) {
                                    String msgId = MSG_ID_LIST.poll();
                                    if (TextUtils.isEmpty(msgId)) {
                                        break;
                                    }
                                    tmpMsgIdList.add(msgId);
                                }
                                if (tmpMsgIdList.size() > 0) {
                                    sendAckMessage(smackClient, tmpMsgIdList);
                                    tmpMsgIdList.clear();
                                }
                            }
                            resetPendingSendAck();
                        } catch (Exception e) {
                            LogUtils.e(TAG, e);
                            resetPendingSendAck();
                        }
                    }
                }
            };
        }
    }

    /**
     * 重置待发送标记,队列仍有数据时重新调度
     */
    private void resetPendingSendAck() {
        synchronized (pendingSendAckLock) {
            pendingSendAck = !MSG_ID_LIST.isEmpty();
            if (pendingSendAck) {
                sendHandler.sendEmptyMessageDelayed(ACK_HANDLER_SEND_DELAY_CODE, ACK_SEND_INTERVAL);
            }
        }
    }

    /**
     * 发送ACK信息
     *
     * @param client
     * @param msgIdList
     */
    private void sendAckMessage(SmackClient client, List<String> msgIdList) {
        if(msgIdList.isEmpty()){
            LogUtils.d(TAG,"msgIdList is empty");
            return;
        }
        String id = StanzaIdUtil.newStanzaId();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        String ackIds = StringUtils.join(",", msgIdList);
        String extendData = BaseExtendDataParser.getMessageExtrasPlus(now, CLIENT_RECEIPT, null, ackIds);
        ThreadPoolUtils.executeOnShortTask(() -> XiaohuiException.tryCatch(()->{
            SendRecvAckBean.addDataAnalystBean(ackIds);
            client.sendAckMessage(id, extendData, ADMIN_TARGETATDOMAIN);
        }));
    }
}
