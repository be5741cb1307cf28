/*
 * Base type of every analytics event bean here. Each subclass supplies an event code, an event
 * class and a numeric type. A DataAnalystBean record carries that type along with the bean's JSON,
 * and getActualBean reads the type back to choose the subclass that Gson rebuilds. Subclass
 * constructors set their fields and then call init(), which does nothing at this level.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

public abstract class BaseDataAnalystBean implements Serializable {

    /**
     * getType() returns one of these codes, and getActualBean switches on the same numbers. Each
     * code must therefore stay unique, and a value already carried by DataAnalystBean records must
     * not change, or those records map to the wrong class.
     */
    public static final int TYPE_CLICK_SEND_MSG = 1;
    public static final int TYPE_XMPP_SEND_MSG = 2;
    public static final int TYPE_FAIL_SEND_MSG = 3;
    public static final int TYPE_SEND_RECV_ACK = 4;
    public static final int TYPE_RETRY_SEND_MSG = 5;
    //打开对话框发送已读消息
    public static final int TYPE_SEND_READ_ACK = 6;
    //接收对方已读消息
    public static final int TYPE_RECV_SEND_ACK = 7;
    //接收消息
    public static final int TYPE_RECV_MSG_EVENT = 8;
    //启动事件
    public static final int TYPE_APP_BOOT_EVENT = 9;
    //连接openfire耗时
    public static final int TYPE_OPENFIRE_CONNECT_EVENT = 10;
    //推送通知耗时
    public static final int TYPE_APP_MSG_SHOW = 11;
    //通信协议存储数据库耗时
    public static final int TYPE_MSG_STORE_EVENT = 12;
    //接收音视频电话事件
    public static final int TYPE_AV_RECEIVED_CALL_EVENT = 13;
    //接收音视频电话挂断事件
    public static final int TYPE_AV_RECEIVED_LEAVE_EVENT = 14;
    //接收音视频电话粒子动画事件
    public static final int TYPE_AV_RECEIVED_PLAY_EVENT = 15;
    public static final int TYPE_X5CORE_EVENT = 16;
    //保活广播事件
    public static final int TYPE_KEEP_LIVE_EVENT = 17;
    //音视频新增成员事件
    public static final int TYPE_AV_PERSON_ADD = 18;
    //音视频新增失败事件
    public static final int TYPE_AV_PERSON_ADD_FAIL = 19;
    //请求视频or语音通话界面展示事件
    public static final int TYPE_AV_CALL_REQUEST_VIEW_SHOW = 20;
    //WebSocket连接成功事件
    public static final int TYPE_AV_CALL_WEB_SOCKET_CONNECTED = 21;
    //发送视频通话挂断事件
    public static final int TYPE_AV_CALL_SEND_LEAVE_SIGNAL = 22;
    //发送视频通话粒子动画事件
    public static final int TYPE_AV_CALL_SEND_PLAY_SIGNAL = 23;
    //慢请求事件
    public static final int TYPE_RECV_MSG_SLOW_EVENT = 24;
    //离线消息网络重连事件
    public static final int TYPE_APP_MISS_MESSAGE_EVENT = 25;
    //服务器删除消息事件
    public static final int TYPE_SERVER_DELETE_MESSAGE_EVENT = 26;
    //获取离线消息事件
    public static final int TYPE_GET_OFFLINE_MSGS_EVENT = 27;

    /**
     * Subclass constructors call this hook after assigning their fields. It is empty here, so
     * subclasses that do not override it get no extra setup.
     */
    protected void init() {

    }

    /**
     * Event code string reported by each subclass, e.g. recv_leave_signal.
     */
    public abstract String initEventCode();

    /**
     * Event grouping name; the AV call beans return AVCall.
     */
    protected abstract String initEventClass();

    /**
     * Must return a TYPE_ constant that getActualBean handles, or records of the bean come back as
     * null.
     */
    public abstract int getType();

    /**
     * 是否需要埋点（是否已登录）
     */
    public static boolean isNeedAdd() {
        // Reads the user name from DataAnalystService on each call, so nothing is cached between
        // checks.
        return StringUtils.isNotBlank(DataAnalystService.getUserName());
    }

    /**
     * Formats System.currentTimeMillis() with DateUtils.getTime; the AV signal beans call it in
     * their constructors, so their time marks when the bean was built.
     */
    protected String initEventTime() {
        return DateUtils.getTime(System.currentTimeMillis());
    }

    /**
     * Returns null for a null record or Gson, for JSON that Gson rejects with JsonSyntaxException,
     * and for any type without a case. For example, type 14 yields an AVCallRecvLeaveSignalBean,
     * while types 24 through 27 have constants but no case and yield null.
     */
    public static BaseDataAnalystBean getActualBean(DataAnalystBean databean, Gson mGson) {
        if (databean == null || mGson == null) {
            return null;
        }
        try {
            // Each case parses getAnalystBean() into the class whose getType() returns that
            // constant. Field values come from the stored JSON, not from addDataAnalystBean, so
            // the saved times are kept rather than the parse time.
            switch (databean.getType()) {
                case TYPE_CLICK_SEND_MSG:
                    return mGson.fromJson(databean.getAnalystBean(), ClickSendMsgBean.class);
                case TYPE_XMPP_SEND_MSG:
                    return mGson.fromJson(databean.getAnalystBean(), XmppSendMsgBean.class);
                case TYPE_FAIL_SEND_MSG:
                    return mGson.fromJson(databean.getAnalystBean(), FailSendMsgBean.class);
                case TYPE_SEND_RECV_ACK:
                    return mGson.fromJson(databean.getAnalystBean(), SendRecvAckBean.class);
                case TYPE_RETRY_SEND_MSG:
                    return mGson.fromJson(databean.getAnalystBean(), RetrySendMsgBean.class);
                case TYPE_SEND_READ_ACK:
                    return mGson.fromJson(databean.getAnalystBean(), SendReadAckBean.class);
                case TYPE_RECV_SEND_ACK:
                    return mGson.fromJson(databean.getAnalystBean(), RecvSendAckBean.class);
                case TYPE_RECV_MSG_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), RecvMsgEventBean.class);
                case TYPE_APP_BOOT_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), AppBootEventBean.class);
                case TYPE_OPENFIRE_CONNECT_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), OpenfireConnetEventBean.class);
                case TYPE_APP_MSG_SHOW:
                    return mGson.fromJson(databean.getAnalystBean(), AppMsgShowBean.class);
                case TYPE_MSG_STORE_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), MsgStoreBean.class);
                case TYPE_AV_RECEIVED_CALL_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), ReceivedAVMsgEventBean.class);
                case TYPE_AV_RECEIVED_LEAVE_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), AVCallRecvLeaveSignalBean.class);
                case TYPE_AV_RECEIVED_PLAY_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), AVCallRecvPlaySignalBean.class);
                case TYPE_X5CORE_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), X5CoreBean.class);
                case TYPE_KEEP_LIVE_EVENT:
                    return mGson.fromJson(databean.getAnalystBean(), KeepLiveBean.class);
                case TYPE_AV_PERSON_ADD:
                    return mGson.fromJson(databean.getAnalystBean(), AudioVideoCallPersonAddEvent.class);
                case TYPE_AV_PERSON_ADD_FAIL:
                    return mGson.fromJson(databean.getAnalystBean(), AudioVideoCallPersonAddFailEvent.class);
                case TYPE_AV_CALL_REQUEST_VIEW_SHOW:
                    return mGson.fromJson(databean.getAnalystBean(), AudioVideoCallShowRequestViewEvent.class);
                case TYPE_AV_CALL_WEB_SOCKET_CONNECTED:
                    return mGson.fromJson(databean.getAnalystBean(), AudioVideoCallWebSocketConnectedEvent.class);
                case TYPE_AV_CALL_SEND_LEAVE_SIGNAL:
                    return mGson.fromJson(databean.getAnalystBean(), AVCallSendLeaveSignalBean.class);
                case TYPE_AV_CALL_SEND_PLAY_SIGNAL:
                    return mGson.fromJson(databean.getAnalystBean(), AVCallSendPlaySignalBean.class);
            }
        } catch (JsonSyntaxException e) {
            return null;
        }
        return null;
    }
}
