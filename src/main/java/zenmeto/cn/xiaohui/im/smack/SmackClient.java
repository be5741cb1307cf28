/*
 * Runs one XMPP session per account on top of Smack. A static registry keyed by account hands out
 * instances, and each instance builds its own TCP connection, connects, authenticates, tears it
 * down and retries with a staged backoff. An atomic login status gates login, reconnect and room
 * joins; connection, ping and token callbacks move it between states. Outgoing one-to-one and
 * group messages register a listener under their stanza id, which is settled later by a server
 * ack, a failure or a scheduled timeout. Stanzas that cannot go out yet wait in a pending queue
 * that is flushed after authentication, and incoming group messages are handled one at a time per
 * room.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;

import io.reactivex.Scheduler;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.dev.shortvideo.util.RecordToastUtils;
import zenmeto.cn.xiaohui.helper.log.LogUploadHelper;
import zenmeto.cn.xiaohui.im.FailedQueueResendProcessor;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.helper.DestoryMsgHelper;
import zenmeto.cn.xiaohui.im.helper.ReaderMessageHelper;
import zenmeto.cn.xiaohui.im.smack.ack.AllRcvReadAckIq;
import zenmeto.cn.xiaohui.im.smack.ack.GetAllRecReadAckIq;
import zenmeto.cn.xiaohui.im.smack.ack.GetMsgReaderIQ;
import zenmeto.cn.xiaohui.im.smack.ack.QueryAfterUpdateIq;
import zenmeto.cn.xiaohui.im.smack.ack.QueryUnReadMsgIQ;
import zenmeto.cn.xiaohui.im.smack.ack.QueryUserOnlineIq;
import zenmeto.cn.xiaohui.im.smack.ack.ReadAckIq;
import zenmeto.cn.xiaohui.im.smack.ack.SetMsgReaderIQ;
import zenmeto.cn.xiaohui.im.smack.iq.IQSenderHelper;
import zenmeto.cn.xiaohui.im.smack.log.SmackGroupMsgReceiveLog;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.FailSendMsgBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.OpenfireConnetEventBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RecvSendAckBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.XmppSendMsgBean;
import zenmeto.cn.xiaohui.system.AppManager;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.debugger.ReflectionDebuggerFactory;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sm.predicates.Predicate;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONObject;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Instances are obtained through getInstance and share the static registry, so
 * tryReconnect(boolean), logoutAll and the error callback can see every client, not just the one
 * they were called on.
 */
public class SmackClient {

    private static final String TAG = "SmackClient";
    /**
     * Reply timeout in milliseconds (30,000) applied with setReplyTimeout, so blocking requests
     * such as server pings and room joins give up after 30 seconds.
     */
    private static final long CONNECTION_REPLY_TIMEOUT = 30 * 1000;
    /**
     * Socket connect timeout in milliseconds (6,000) passed to the connection configuration.
     */
    private static final int CONNECTION_TIMEOUT = 6 * 1000;
    /**
     * getInstance removes and logs out every entry whose user name differs from the requested
     * account's, so after each call the registry only holds clients for one user name.
     */
    private static final Map<XMPPAccount,SmackClient> SMACK_CLIENTS = new ConcurrentHashMap<>();
    public static final String RESOURCE_NAME = "xiaohui";
    private static final StanzaFilter INCOMING_HEADLINE_FILTER;
    private static final StanzaFilter INCOMING_IQ_RESULT_FILTER;
    private static final StanzaFilter PRESENCE_FILTER;

    /**
     * Ceiling for retryCount in tryReconnect; it equals Integer.MAX_VALUE, and retryCount goes
     * back to 0 on each successful authentication.
     */
    private static final int RETRY_MAX_COUNT = 0x7fffffff;
    private final String xmppDomain;
    /**
     * Host and port are not final because loginCall fills them from the current user's chat server
     * when the account leaves them empty or zero; the filled values stay for later logins.
     */
    private String xmppHost;
    private int xmppHostPort;
    private final String resourceName;
    private final String password;
    private final String userName;
    public XMPPAccount xmppAccount;
    /**
     * Null whenever the client is logged out; logout clears it and loginCall creates a fresh
     * connection through createXMPPConnection.
     */
    private XMPPTCPConnection mConnection;
    /**
     * Pending send listeners keyed by stanza id. addMessageIdFeedbackListener adds entries, and
     * acks, failures and timeouts remove them; compound check-then-act steps run under
     * messageListenerLock so each listener is settled once.
     */
    private final Map<String, BaseXMPPMessageListener> stanzaIdAcknowledgedListeners = new ConcurrentHashMap<>();
    private final FailedQueueResendProcessor failedQueueResendProcessor;
    /**
     * Guards the compound operations on stanzaIdAcknowledgedListeners.
     */
    private final Object messageListenerLock = new Object();
    /**
     * Wraps the writes to loginStatus made after login attempts and in the authenticated callback.
     */
    private final Object loginCheckLock = new Object();
    /**
     * Serializes the reconnect sweeps started by tryReconnect(boolean), so two sweeps never run
     * over the clients at the same time.
     */
    private final Object netConnectLock = new Object();
    public long getAuthenticatedTime() {
        return authenticatedTime;
    }

    /**
     * Set from the app's server-synced clock each time the connection authenticates.
     */
    private long authenticatedTime;
    /**
     * Wall-clock time of the last incoming stanza seen by the chat or group filters; loginCall
     * resets it to 0 before each connect.
     */
    private long lastReceiveMessageTime;

    public void setLastReceiveMessageTime(long lastReceiveMessageTime) {
        this.lastReceiveMessageTime = lastReceiveMessageTime;
    }

    public Map<String, BaseXMPPMessageListener> getStanzaIdAcknowledgedListeners() {
        return stanzaIdAcknowledgedListeners;
    }

    public XMPPTCPConnection getXMPPTCPConnection() {
        return mConnection;
    }
    static {
        ReflectionDebuggerFactory.setDebuggerClass(SmackLogDebugger.class);
        SmackConfiguration.DEBUG = true;
        ProviderManager.addExtensionProvider("xh-data", "jabber:client", new DataExtension.Provider());
        IQProcessor.getInstance().registerIQProvider();
        INCOMING_HEADLINE_FILTER = MessageTypeFilter.HEADLINE;
        INCOMING_IQ_RESULT_FILTER = IQTypeFilter.RESULT;
        PRESENCE_FILTER = new StanzaTypeFilter(Presence.class);

        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager");
        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smack.roster.Roster");
        SmackConfiguration.addDisabledSmackClass("org.jivesoftware.smackx.disco.ServiceDiscoveryManager");
    }

    private final UserService userService;
    /**
     * A single listener instance, so the same object is added to each connection's ChatManager.
     */
    private final IncomingChatMessageListener incomingChatMessageListener = this::receivedIncomingChatMessageSafe;
    /**
     * Starts as INIT, which shouldDoLogin accepts, so the first login() call goes ahead.
     */
    private final AtomicReference<SmackLoginStatus> loginStatus = new AtomicReference<>(SmackLoginStatus.INIT);
    /**
     * Room id to a one-thread executor. Entries are created in parsePacketSafe and removed by the
     * handler after idle time, always under synchronized(groupThreadPools).
     */
    private final Map<String, ThreadPoolExecutor> groupThreadPools = new ConcurrentHashMap<>();
    /**
     * A plain counter read and bumped by tryReconnect to choose the backoff delay; the
     * authenticated callback resets it to 0.
     */
    private int retryCount = 0;
    private PingManager mPingManager;
    private static final int GROUP_THREAD_POOLS_CODE = 1;
    private static final int GROUP_THREAD_POOLS_TIMEOUT = 60 * 1000;
    private static final int SEND_QUERY_ALL_CONVERSATION_STATUS_IQ = 2;
    /**
     * 10 seconds expressed in milliseconds (10 × 1,000 = 10,000), the period of the unread-status
     * query loop.
     */
    private static final int SEND_QUERY_ALL_CONVERSATION_STATUS_IQ_INTERVAL = ((int) DateUtils.SECOND_IN_MILLIS) * 10;
    /**
     * Runs on the main looper and handles two codes: releasing an idle per-room executor, and
     * re-sending the all-conversations unread query.
     */
    private final Handler smackClientHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == GROUP_THREAD_POOLS_CODE) {
                String roomId = (String) msg.obj;
                synchronized (groupThreadPools) {
                    ThreadPoolExecutor executorService = groupThreadPools.get(roomId);
                    // A room's executor is released only when nothing is waiting in its queue;
                    // parsePacketSafe cancels the pending release whenever it queues new work, and
                    // shutdown still lets a running task finish.
                    if (executorService != null && executorService.getQueue().size() == 0) {
                        groupThreadPools.remove(roomId);
                        executorService.shutdown();
                        Log.d("--->", "groupThreadPools release..." + roomId);
                    }
                }
            } else if (msg.what == SEND_QUERY_ALL_CONVERSATION_STATUS_IQ) {
                // sendQueryAllUnreadMsgIq posts this same code again, which makes a loop that
                // repeats every 10 seconds while the connection stays authenticated.
                sendQueryAllUnreadMsgIq();
            }
        }
    };
    /**
     * Unbounded queue of stanzas that could not be sent. Send helpers and the connection's own
     * sendStanza add to it, and sendAllPendingStanzas drains it after authentication.
     */
    private Queue<Stanza> pendingSendStanzas = new LinkedBlockingQueue<>();

    /**
     * Core and maximum size of 1 mean each room's tasks run one at a time in the order they were
     * submitted.
     */
    private static final int GROUP_THREAD_POOLS_CORE_SIZE = 1;
    private static final int GROUP_THREAD_POOLS_MAX_SIZE = 1;

    /**
     * Copies the account's connection settings into fields and creates this account's resend
     * processor. No network work happens until login().
     */
    public SmackClient(XMPPAccount xmppAccount) {
        super();
        this.xmppDomain = xmppAccount.getDomain();
        this.xmppHost = xmppAccount.getHost();
        this.xmppHostPort = xmppAccount.getPort();
        this.resourceName = xmppAccount.getResourceName();
        this.password = xmppAccount.getPassword();
        this.userName = xmppAccount.getUserName();
        this.xmppAccount = xmppAccount;
        this.userService = UserService.getInstance();
        this.failedQueueResendProcessor = new FailedQueueResendProcessor(xmppAccount);
    }

    /**
     * Returns the registry's client for this account and creates it on first use. As a side effect
     * it evicts clients of other user names. Example: the registry holds a client for user alice,
     * and getInstance is called for bob; alice's client is removed and logged out on an IO thread,
     * then a new client for bob is created and stored.
     */
    public static SmackClient getInstance(XMPPAccount xmppAccount) {

        if (SMACK_CLIENTS.size() > 0) {
            Set<XMPPAccount> xmppAccounts = SMACK_CLIENTS.keySet();
            Iterator<XMPPAccount> iterator = xmppAccounts.iterator();

            while (iterator.hasNext()) {
                XMPPAccount account = iterator.next();
                if (!account.getUserName().equals(xmppAccount.getUserName())) {

                    SmackClient smackClient = SMACK_CLIENTS.get(account);
                    if (smackClient != null) {
                        ThreadPoolUtils.executeOnIo(new Runnable() {

                            @Override
                            public void run() {
                                smackClient.logout(SmackLoginStatus.CLOSE_BY_USER);
                            }
                        });
                        // Removing through the key-set iterator removes the map entry. The logout
                        // above runs asynchronously, so the evicted client may still be
                        // disconnecting after this returns.
                        iterator.remove();
                    }
                }
            }
        }

        SmackClient smackClient = SMACK_CLIENTS.get(xmppAccount);
        if (smackClient == null) {
            // Double-checked creation: the lock-free get handles the common case, and the second
            // get under the lock makes sure concurrent callers for the same account all receive
            // one instance.
            synchronized (SMACK_CLIENTS) {
                smackClient = SMACK_CLIENTS.get(xmppAccount);
                if (smackClient == null) {
                    smackClient = new SmackClient(xmppAccount);
                    LogUtils.i(TAG, xmppAccount + ": " + smackClient);
                    SMACK_CLIENTS.put(xmppAccount, smackClient);

                }
            }
        }
        return smackClient;

    }


    /**
     * Sweeps every registered client, not only this one, on a short-task thread. Clients closed by
     * the user or in the middle of a login are skipped; the rest are reconnected at once if their
     * connection is missing, dropped or unauthenticated. Nothing happens when the app reports no
     * network.
     */
    public void tryReconnect(boolean andAlarm)
    {
        if (!XiaohuiApp.getApp().isConnected()) {
            LogUtils.w(TAG, "can not send available because network is not available");
            return;
        }
        //网络变化，所有client都重连一下
        ThreadPoolUtils.executeOnShortTask(() ->
        {
            synchronized (netConnectLock)
            {
                for (SmackClient smackClient : SMACK_CLIENTS.values())
                {
                    SmackLoginStatus status = smackClient.loginStatus.get();
                    if (status != SmackLoginStatus.CLOSE_BY_USER && status != SmackLoginStatus.LOGINING)
                    {
                        XMPPTCPConnection connection = smackClient.mConnection;
                        if (connection == null || !connection.isConnected() || !connection.isAuthenticated())
                        {
                            // A delay of 0 means logout with LOST_CONNECTION followed by login on
                            // this sweep thread, all while netConnectLock is held.
                            smackClient.tryReconnectDelay(0);
                        }
                    } else {
                        LogUtils.i(TAG, "smackClient loginStatus=" + status);
                    }
                }
            }
        });
    }

    /**
     * Schedules each client's logout on an IO thread and clears the registry at once.
     * connectionClosedOnError treats an empty registry as a user logout, so these disconnects do
     * not start reconnects.
     */
    public static void logoutAll() {
        try {
            for (SmackClient client : SMACK_CLIENTS.values()) {
                ThreadPoolUtils.executeOnIo(()->{
                    client.logout(SmackLoginStatus.CLOSE_BY_USER);
                });
            }
            SMACK_CLIENTS.clear();
        } catch (Exception e) {
            LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * Settles a pending send when an incoming chat message carries the same stanza id. The
     * listener is removed under the lock before its success callback (code 0), so a later ack or
     * timeout for that id finds nothing and does nothing.
     */
    private void sendChatletxCoupleChatSucceed(org.jivesoftware.smack.packet.Message message) {
        String msgId = message.getStanzaId();
        synchronized (messageListenerLock) {
            if (StringUtils.isNotBlank(msgId) && stanzaIdAcknowledgedListeners.containsKey(msgId)) {
                BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.remove(msgId);
                if (xmppMessageListener != null) {
                    xmppMessageListener.callback(0, message.getStanzaId(), R.string.user_im_send_apply_successful, message);

                }
            }
        }
    }

    /**
     * Entry point for incoming one-to-one messages, used both by ChatManager and by
     * filterPacketSafe for body-less chat stanzas. Exceptions are caught and logged so the calling
     * Smack thread keeps running.
     */
    private void receivedIncomingChatMessageSafe(EntityBareJid messageFrom, org.jivesoftware.smack.packet.Message message, Chat chat) {
        try {
            String fromDomain = messageFrom.getDomain().toString();
            String toUser = message.getTo().getLocalpartOrNull().toString();
            String curUser = UserService.getInstance().getCurrentUser().getImUser();
            String xmppUser = xmppAccount.getUserName();
            // Updated before any filtering, so every chat message that reaches here counts as
            // activity.
            lastReceiveMessageTime = System.currentTimeMillis();
            LogUtils.d(TAG , "receiving a couple message:type="+ message.getType() +" curUser=" + curUser + " msgId="+message.getStanzaId());
            if (org.jivesoftware.smack.packet.Message.Type.normal == message.getType())
            {
                // A normal-type message that carries an upload-log command is consumed here and
                // never reaches the message receivers.
                if (parseUploadLog(message)) return;
            }
            AbstractMessageReceiver messageReceiver = CoupleChatMsgReceiver.getInstance();
            // Only messages from the fixed chat service domain that have a stanza id and pass the
            // receiver's pre-check are dispatched; others skip to the ack check below.
            if ("chat.example".equals(fromDomain)
                    && !TextUtils.isEmpty(message.getStanzaId())
                    && messageReceiver.doCheckBeforeReceive(xmppAccount , message)) {
                // With a known current user, the message must be addressed to that user and this
                // client must belong to that user; otherwise it is dropped before both the
                // dispatch and the ack check. With no current user this check is skipped.
                if (!TextUtils.isEmpty(curUser)){
                    if (!(curUser.equals(toUser) && curUser.equals(xmppUser))){
                        LogUtils.w(TAG , "couple message error:curUser="+curUser +" toUser="+ toUser + " xmppUser="+xmppUser);
                        return;
                    }
                }
                AbstractMessageReceiver.receivedMessage(xmppAccount , message , mConnection);
            }
            // Runs for every message that was not dropped above, including ones that were not
            // dispatched, so an echo of a sent message can settle its pending listener.
            sendChatletxCoupleChatSucceed(message);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Returns true only when the xh-data extension holds JSON whose data-type is uploadLog. In
     * that case it schedules a log upload for that logTime on an IO thread, with the current
     * user's id, name and mobile. Malformed JSON is logged and returns false, so the message
     * continues on the normal path.
     */
    private boolean parseUploadLog(org.jivesoftware.smack.packet.Message message)
    {
        ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
        if (extension instanceof DataExtension)
        {
            DataExtension dataExtension = (DataExtension) extension;
            String extendData = dataExtension.getData();
            try {
                JSONObject jsonObject = new JSONObject(extendData);
                String dataType = jsonObject.optString("data-type");
                if ("uploadLog".equals(dataType))
                {
                    String logTime = jsonObject.optString("logTime");
                    ThreadPoolUtils.executeOnIo(() -> {
                        User currentUser = UserService.getInstance().getCurrentUser();
                        Map<String, String> userInfo =new ArrayMap<>();
                        userInfo.put("userId", UserService.getInstance().getCurrentUserId());
                        userInfo.put("userName", currentUser.getTrueName());
                        userInfo.put("mobile", currentUser.getMobile());
                        LogUploadHelper.uploadLogFileByNow(Utils.getApp(), logTime, userInfo, false );
                    });
                    return true;
                }
            } catch (Exception e)
            {
                LogUtils.e(TAG, e.toString());
            }
        }
        return false;
    }

    /**
     * Drains the pending queue on the single-task executor. It stops as soon as the connection is
     * missing or unauthenticated, leaving the remaining stanzas queued for the next
     * authentication. Send exceptions are logged and the loop moves on.
     */
    private void sendAllPendingStanzas() {

        //放到新线程发送， 避免耗时处理引起主线程调用
        ThreadPoolUtils.executeOnSingle(() -> {
            while (pendingSendStanzas.size() > 0) {
                if (mConnection == null || !mConnection.isAuthenticated()) {
                    break;
                }
                Stanza stanza = pendingSendStanzas.poll();
                if (stanza == null) {
                    break;
                }
                try {
                    // This thread is not the main thread, so the connection's override sends
                    // inline instead of handing the stanza off again.
                    mConnection.sendStanza(stanza);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
            }

        });
    }

    /**
     * Asks the server whether the login token is still valid. If it is, a client still marked
     * AUTHENTICATED is switched to LOST_CONNECTION and reconnected; the compare-and-set allows
     * only one reconnect. If it is not, the user is logged out, every pending main-handler task is
     * dropped, and on the main thread activities are finished with a LOGOUT result unless the
     * login screen is on top. A float-destroy event is posted in both of these cases.
     */
    public void tryCheckToken()
    {
        UserApiService.getInstance().checkToken((response)->
        {
            LogUtils.i(TAG, "token is available : body=" + response.getBody());
            // After a stream conflict, connectionClosedOnError skips its own status change, so the
            // status is usually still AUTHENTICATED here and this compare-and-set succeeds.
            if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION))
            {
                tryReconnect();
            }
        }, (code,msg) ->
        {
            // token无效，直接退出重新登录
            UserApiService.getInstance().logout();
            LogUtils.i(TAG, "token is invalid,logout with errCode=" + code +" msg=" + msg);
            ThreadUtils.getMainHandler().removeCallbacksAndMessages(null);
            XiaohuiApp.getApp().postMain(()->
            {
                Activity topActivity = AppManager.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.getClass().equals(LoginActivity.class))
                {
                    RecordToastUtils.s(XiaohuiApp.getApp().getString(R.string.login_token_invalid_for_another_login));
                    AppManager.getInstance().finishAllActivity(Activity.RESULT_OK,
                            new Intent().putExtra("RESULT", "LOGOUT"),
                            MainActivity.class);
                }
                new DestroyFloatEvent().post();
            });

        });
    }

    /**
     * Backoff by call count. The counter is bumped before the delay is chosen: call 1 retries at
     * once, calls 2 to 10 wait 3 s, calls 11 to 20 wait 10 s, calls 21 to 50 wait 30 s, and later
     * calls wait 60 s. Example: the 15th failure in a row gives retryCount 15 and a 10-second
     * delay.
     */
    public void tryReconnect()
    {
        if (retryCount++ < RETRY_MAX_COUNT)
        {
            int delaySeconds = 0;
            if (retryCount == 1)
            {
                // 第一次，立即重试
            }
            else if (retryCount <= 10)
            {
                // 第一个阶段 3秒重试几次
                delaySeconds = 3;
            }
            else if (retryCount <= 20)
            {
                // 第二阶段， 10秒重试几次
                delaySeconds = 10;
            }
            else if (retryCount <= 50)
            {
                // 第三阶段，30秒重试几次
                delaySeconds = 30;
            }
            else
            {
                // 最后阶段，60秒重试
                delaySeconds = 60;
            }
            LogUtils.d(TAG, "retryCount:" + retryCount + " delaySeconds=" + delaySeconds);
            tryReconnectDelay(delaySeconds);
        }
    }


    /**
     * Always tears down the current connection first, which sets LOST_CONNECTION when a connection
     * exists. Then it logs in, either later on the IO scheduler or right away on the caller's
     * thread when the delay is 0 or less.
     */
    public void tryReconnectDelay(int delaySeconds)
    {
        logout(SmackLoginStatus.LOST_CONNECTION);

        if (delaySeconds > 0)
        {
            Scheduler mainScheduler = ThreadExecutorUtil.getInstance().getIoPoolScheduler();
            mainScheduler.scheduleDirect(()->{
                login();
            }, delaySeconds, TimeUnit.SECONDS);
        } else {
            login();
        }
    }

    /**
     * Synchronized on the client, so it never overlaps with logout or another login. It may do
     * blocking DNS, socket and authentication work, hence the worker-thread annotation.
     */
    @WorkerThread
    public synchronized void login() {

        if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER) {
            LogUtils.i(TAG, "loginStatus: CLOSE_BY_USER");
            return;
        } else if (loginStatus.get() == SmackLoginStatus.AUTHENTICATED) {
            LogUtils.i(TAG, "loginStatus: AUTHENTICATED");
            return;
        }

        //判断用户是否切换
        String currentUserName = UserService.getInstance().getCurrentUser().getImUser();
        // Stops when a different, non-empty user is now current. An empty current user does not
        // stop the login.
        if (!userName.equals(currentUserName) && !TextUtils.isEmpty(currentUserName)) {
            LogUtils.i(TAG, "userName=" + userName + ", currentUserName=" + currentUserName );
            return;
        }
        if (!NetworkUtils.isConnected()) {
            LogUtils.i(TAG, "Network unavailable");
            return;
        }
        LogUtils.i(TAG, "login() Called begin");
        // shouldDoLogin switches the status to LOGINING; a client that is already logging in,
        // authenticated or closed by the user stops here.
        if (!shouldDoLogin()) {
            return;
        }

        // Posted after the status has become LOGINING, so listeners of the event can see that a
        // login is in progress.
        EventBus.getDefault().post(new XmppStatusEvent());
        try {
            // A connection that still reports connected or authenticated is disconnected and
            // cleared here, so loginCall always works with a fresh connection.
            if (mConnection != null && (mConnection.isConnected() || mConnection.isAuthenticated())) {
                LogUtils.w(TAG, "user connection has been lost but the 'connected' or 'authenticated' variable isn't correct");
                logout(SmackLoginStatus.LOST_CONNECTION);
            }
            LogUtils.i(TAG, "loginCall..");
            loginCall();
        } catch (Exception e) {
            LogUtils.d(TAG, "login failed and reconnect\n" + e);
            synchronized (loginCheckLock) {
                if (loginStatus.get() != SmackLoginStatus.CLOSE_BY_USER) {
                    loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                }
            }
            tryReconnect();
        }


    }

    /**
     * Accepts any status other than LOGINING, AUTHENTICATED and CLOSE_BY_USER, which includes INIT
     * and LOST_CONNECTION, and records LOGINING before returning true.
     */
    private boolean shouldDoLogin() {
        SmackLoginStatus currLoginStatus = loginStatus.get();
        if (SmackLoginStatus.LOGINING != currLoginStatus
                && SmackLoginStatus.AUTHENTICATED != currLoginStatus
                && SmackLoginStatus.CLOSE_BY_USER != currLoginStatus) {
            synchronized (loginCheckLock) {
                LogUtils.i(TAG, "user is " + currLoginStatus + " try to login ...");
                loginStatus.set(SmackLoginStatus.LOGINING);
                return true;
            }
        } else {
            LogUtils.i(TAG, "user is already " + currLoginStatus);
            return false;
        }
    }


    /**
     * Builds a new connection and registers all listeners on it. The host name is resolved here
     * with a blocking DNS lookup, and a failed lookup throws an UnknownHostException, which is an
     * IOException, up to login. The configuration uses TLS when the server offers it, turns
     * compression off, sends presence on login and turns stream management off by default.
     */
    private void createXMPPConnection() throws IOException {
        DomainBareJid domain = JidCreate.domainBareFrom(xmppDomain);
        InetAddress host = InetAddress.getByName(xmppHost);

        XMPPTCPConnection.setUseStreamManagementDefault(false);
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain)
                .setHostAddress(host)
                .setPort(xmppHostPort)
                .setResource(resourceName)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setDebuggerFactory(ReflectionDebuggerFactory.INSTANCE)
                .setCompressionEnabled(false)
                .setUsernameAndPassword(userName, password)
                .setConnectTimeout(CONNECTION_TIMEOUT)
                .setSendPresence(true)
                .build();


        // The subclass takes sends off the main thread and queues stanzas instead of throwing when
        // the connection is down.
        mConnection = new XMPPTCPConnection(conf) {

            final IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();

            // The served Smack keeps its stream-management state to itself and offers no hooks for
            // these four, so they override nothing; stream management is off above in any case.
            public String readSmSessionId() {
                return imChatDataDao.readSmSessionId(xmppAccount);
            }

            public long readClientHandledStanzasCount() {
                return imChatDataDao.readClientHandledStanzasCount(xmppAccount);
            }

            public void updateSmSessionId(String smSessionId) {
                imChatDataDao.updateSmSessionId(xmppAccount, smSessionId);
            }

            public void updateClientHandledStanzasCount(long clientHandledStanzasCount) {
                imChatDataDao.updateClientHandledStanzasCount(xmppAccount, clientHandledStanzasCount);
            }

            @Override
            public void sendStanza(Stanza stanza) {
                if (ThreadUtils.isMainThread()) {
                    ThreadPoolUtils.executeOnSingle(() -> sendStanzaInner(stanza));
                } else {
                    sendStanzaInner(stanza);
                }
            }

            // A stanza that cannot go out, because the connection is down or the send raised
            // NotConnectedException or InterruptedException, is queued for sendAllPendingStanzas.
            // The contains check keeps one queued entry per stanza as judged by equals.
            private void sendStanzaInner(Stanza stanza) {
                if (isConnected()) {
                    try {
                        super.sendStanza(stanza);
                    } catch (SmackException.NotConnectedException | InterruptedException e) {
                        if (pendingSendStanzas.contains(stanza)==false)
                        {
                            pendingSendStanzas.offer(stanza);
                        }
                    }
                } else {
                    if (pendingSendStanzas.contains(stanza)==false)
                    {
                        pendingSendStanzas.offer(stanza);
                    }
                }
            }
        };


        // USER mode makes Smack put this user's own JID in the from attribute of outgoing stanzas.
        mConnection.setFromMode(XMPPConnection.FromMode.USER);
        // Turns off Smack's built-in reconnection for newly created connections, leaving
        // reconnects to this class's backoff.
        disableReconnectionListener();
        mConnection.addConnectionListener(smackConnectionListener);
        mConnection.setReplyTimeout(CONNECTION_REPLY_TIMEOUT);
        // The ack predicate only has an effect when stream management is active, and it is off by
        // default above.
        mConnection.addRequestAckPredicate(Predicate.forMessagesOrAfter5Stanzas());

        // Every listener is attached before connect, so the first stanzas after login are caught.
        // Each new connection gets its own set of registrations.
        addChatIncomeListener();
        addHeadlineIncomeListener();
        addIncomeIqResultListener();
        addPingFailedListener();
        addMucMsgListener();
        addUnavailablePresenceListener();
    }


    /**
     * Connects and authenticates. An empty user name throws InterruptedException, which login
     * turns into a backoff retry. Without a usable host and port, even after the fallback, the
     * status becomes LOST_CONNECTION and the backoff starts without an exception.
     */
    private void loginCall() throws IOException, XMPPException, SmackException, InterruptedException {

        // 未配置地址或端口时，使用当前用户聊天服务器的配置
        if (TextUtils.isEmpty(xmppHost) || xmppHostPort == 0) {
            User currentUser = UserService.getInstance().getCurrentUser();
            ChatServerInfo currentChatServer = ChatServerService.getInstance().getChatServer(currentUser.getChatServerId());
            // Written back into the fields, so later logins reuse the chat server address without
            // looking it up again.
            xmppHost = currentChatServer.getOpenfireXmppHost();
            xmppHostPort = currentChatServer.getOpenfireXmppPort();
        }
        LogUtils.d(TAG, "Connecting to server " + xmppHost + ":" + xmppHostPort);
        LogUtils.i(TAG, "userName:" + userName + " password:******  logining");
        if (TextUtils.isEmpty(userName)) {
            throw new InterruptedException("userName is null, user maybe logout!");
        }

        if (!TextUtils.isEmpty(xmppHost) && xmppHostPort != 0) {
            if (mConnection == null) {
                createXMPPConnection();
            }
            LogUtils.i(TAG, "Calling connect : " + mConnection);
            if (mConnection != null && !mConnection.isConnected()) {
                try {
                    // Stores the connect start time under start_connect_time in the data_analyst
                    // key-value store; sendOpenFireConnetEvent runs after authentication.
                    addOpenFireConnetEvent();
                    LogUtils.i(TAG, "mConnection connect begin");
                    // 连接前要对lastReceiveMessageTime时间戳进行归0
                    lastReceiveMessageTime = 0;
                    mConnection.connect();
                    LogUtils.i(TAG, "mConnection connect end");
                } catch (SmackException.AlreadyConnectedException e) {
                    LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
                } catch (SmackException.NoResponseException e) {
                    String message = e.getMessage();
                    if (message != null && message.contains("establishing TLS")) {
                        LogUtils.e(TAG, "establishing TLS timeout and clean the connection", e);
                    } else if (message != null && message.contains("SASL mechanisms stream feature from server")) {
                        LogUtils.e(TAG, "SASL mechanisms stream feature from server timeout and clean the connection", e);
                    }
                    // Rethrown after logging, so login's catch sets LOST_CONNECTION and schedules
                    // a retry.
                    throw e;
                }
            }
            EventBus.getDefault().post(new XmppStatusEvent());
            // Authentication only; the AUTHENTICATED status is set later by the connection
            // listener's authenticated callback.
            doLogin();
            LogUtils.i(TAG, "login() Called end");
        } else {
            synchronized (loginCheckLock) {
                if (loginStatus.get() != SmackLoginStatus.CLOSE_BY_USER) {
                    loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                }
            }
            tryReconnect();
        }
    }

    private void addOpenFireConnetEvent(){
        KeyValueDao dao = KeyValueDao.getDao("data_analyst");
        dao.save("start_connect_time", Long.valueOf(System.currentTimeMillis()));
    }

    private void sendOpenFireConnetEvent(){
        if(BaseDataAnalystBean.isNeedAdd()){
            OpenfireConnetEventBean.addDataAnalystBean();
        }
    }

    /**
     * Returns true only when the connection is authenticated and the server answers a ping. The
     * ping blocks for up to the reply timeout, and a ping exception is logged and returns false.
     */
    public boolean isAuthedAndPingable() {
        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
            PingManager pingManager = PingManager.getInstanceFor(mConnection);
            try {
                return pingManager.pingMyServer();
            } catch (SmackException | InterruptedException e) {
                LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
                LogUtils.e(TAG, "ping server failed and try to reconnect");
            }
        }
        return false;
    }


    /**
     * Both checks read the live connection. They do not read loginStatus, so they can differ from
     * it while a login or reconnect is in progress.
     */
    public boolean isAuthed() {
        if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
            return true;
        }
        return false;
    }

    public boolean isConnected() {
        if (mConnection != null && mConnection.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Authenticates only a connection that is connected but not yet authenticated; any other state
     * is just logged. A missing response is handled here as LOST_CONNECTION plus a backoff retry
     * and is not rethrown. Other failures, such as a rejected password, propagate to login's
     * catch.
     */
    private void doLogin() throws XMPPException, SmackException, IOException, InterruptedException {
        if (mConnection != null && mConnection.isConnected() && !mConnection.isAuthenticated()) {

            try {
                LogUtils.i(TAG, "mConnection login begin");
                mConnection.login();
                LogUtils.i(TAG, "mConnection login end");
            } catch (SmackException.NoResponseException e) {
                String message = String.valueOf(e.getMessage());
                LogUtils.e(TAG, message, e);
                if (message.contains("stream resumed element")) {
                    LogUtils.e(TAG, "resume timeout and clean the connection");
                }
                if (message.contains("stream compression feature")) {
                    LogUtils.e(TAG, "stream compression feature timeout and clean the connection");

                }

                synchronized (loginCheckLock) {
                    LogUtils.e(TAG, "login with no response...");
                    loginStatus.set(SmackLoginStatus.LOST_CONNECTION);
                }
                tryReconnect();
            } catch (SmackException.AlreadyLoggedInException e) {
                LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
                LogUtils.e(TAG, userName + " try to login, and " + mConnection.getUser() + " is logged in");
            }
        } else {
            LogUtils.i(TAG, "doLogin mConnection=" + mConnection);
            if (mConnection != null) {
                LogUtils.i(TAG, "doLogin mConnection isConnected=" + mConnection.isConnected()
                        + ", isAuthenticated=" + mConnection.isAuthenticated());
            }
        }
    }

    /**
     * Synchronized with login. With no connection, only CLOSE_BY_USER is recorded and other
     * statuses are left as they are. Otherwise the resend processor stops and the new status is
     * stored before the disconnect, so the close callback that follows sees CLOSE_BY_USER and
     * returns, or sees a status that is no longer AUTHENTICATED and does not reconnect again.
     */
    public synchronized void logout(SmackLoginStatus loginStatus) {
        if (mConnection == null) {
            if (loginStatus == SmackLoginStatus.CLOSE_BY_USER) {
                this.loginStatus.set(loginStatus);
            }
            return;
        }

        LogUtils.i(TAG, "user logout normally:" + loginStatus);
        failedQueueResendProcessor.end();

        this.loginStatus.set(loginStatus);

        if (mPingManager != null) {
            // Unregistered so the ping manager of the old connection cannot start a reconnect
            // after this client has moved on.
            mPingManager.unregisterPingFailedListener(pingContinuityFailedListener);
            mPingManager = null;
        }

        if (mConnection != null) {
            LogUtils.i(TAG, "Connection Disconnecting");
            mConnection.disconnect();
        }
        this.mConnection = null;
        LogUtils.i(TAG, "mConnection = null");
    }

    /**
     * Changes a global Smack default, so it affects every connection created afterwards, not just
     * this client's.
     */
    public void disableReconnectionListener() {
        ReconnectionManager.setEnabledPerDefault(false);
    }


    /**
     * ChatManager is per connection, so this must run again for each new connection, as
     * createXMPPConnection does.
     */
    public void addChatIncomeListener() {
        ChatManager chatManager = ChatManager.getInstanceFor(mConnection);
        chatManager.addIncomingListener(incomingChatMessageListener);
    }

    /**
     * Headline messages go to a processor built for this account and connection, running on
     * Smack's async listener threads.
     */
    private void addHeadlineIncomeListener() {
        StanzaListener headLineProcessor = HeadLineProcessor.getInstance().getHeadLineProcessor(xmppAccount, mConnection);
        mConnection.addAsyncStanzaListener(headLineProcessor, INCOMING_HEADLINE_FILTER);
    }

    /**
     * IQ results go to the IQ processor built for this account and connection, also on async
     * listener threads.
     */
    private void addIncomeIqResultListener() {
        StanzaListener iqProcessor = IQProcessor.getInstance().getIQProcessor(xmppAccount, mConnection);
        mConnection.addAsyncStanzaListener(iqProcessor, INCOMING_IQ_RESULT_FILTER);
    }

    /**
     * When the server reports this user's own bare identity as unavailable, the client answers
     * with available presence. The filter matches the local part against userName and the domain
     * against xmppDomain, and ignores the resource.
     */
    private void addUnavailablePresenceListener() {
        mConnection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) {
                LogUtils.e(TAG, "receive unavailable presence from server:" + packet);
                try {
                    mConnection.sendStanza(new Presence(Presence.Type.available));
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
                }
            }
        }, (packet) -> {
            if (packet instanceof Presence) {
                Presence.Type type = ((Presence) packet).getType();
                if (Presence.Type.unavailable.equals(type)) {
                    Jid from = packet.getFrom();
                    Localpart localpart = from.getLocalpartOrNull();
                    Domainpart domain = from.getDomain();
                    if (localpart != null && domain != null) {
                        boolean matchUserName = Objects.equals(userName, localpart.toString());
                        boolean matchDomain = Objects.equals(xmppDomain, domain.toString());
                        if (matchUserName && matchDomain) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }


    /**
     * Tells the chat service that a history entry was read. It is sent right away when
     * authenticated and queued otherwise, so it goes out after the next authentication. A null
     * history sends nothing.
     */
    public void sendSetReadAckIq(ChatHistory chatHistory) {
        if (chatHistory != null) {
            ReadAckIq readAckIq = new ReadAckIq(chatHistory);
            readAckIq.setTo("chat.example");
            // The no-argument setter gives the IQ a newly generated id, so each call produces a
            // separate request.
            readAckIq.setStanzaId();
            readAckIq.setType(org.jivesoftware.smack.packet.IQ.Type.set);
            if (mConnection != null && mConnection.isAuthenticated()) {
                try {
                    LogUtils.i(TAG, "Reset conversation and history unread status success...sendAckIQ to openfire server");
                    mConnection.sendStanza(readAckIq);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                pendingSendStanzas.offer(readAckIq);
            }
        }
    }


    /**
     * Requests the receive and read ack state for the given conversations. It is sent when
     * authenticated and queued otherwise.
     */
    public void sendGetReadAckIq(List<String> conversationIds) {
        GetAllRecReadAckIq getAllRecReadAckIq = new GetAllRecReadAckIq(conversationIds);
        getAllRecReadAckIq.setTo("chat.example");
        getAllRecReadAckIq.setStanzaId();
        getAllRecReadAckIq.setType(org.jivesoftware.smack.packet.IQ.Type.get);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                LogUtils.i(TAG, "send GetAllRecReadAckIq...");
                mConnection.sendStanza(getAllRecReadAckIq);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(getAllRecReadAckIq);
        }

    }

    /**
     * Marks a batch of history entries as read in one IQ. It is sent when authenticated and queued
     * otherwise.
     */
    public void sendSetAllReadAckIq(List<ChatHistory> chatHistorys) {
        AllRcvReadAckIq allReadAckIq = new AllRcvReadAckIq(chatHistorys);
        allReadAckIq.setTo("chat.example");
        allReadAckIq.setStanzaId();
        allReadAckIq.setType(org.jivesoftware.smack.packet.IQ.Type.set);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(allReadAckIq);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(allReadAckIq);
        }

    }

    /**
     * Reports reader state for several messages at once. It is sent when authenticated and queued
     * otherwise.
     */
    public void sendSetMsgReaderIq(List<ReaderIQBean> readerIQBeans) {
        SetMsgReaderIQ readerIQ = new SetMsgReaderIQ(readerIQBeans);
        readerIQ.setTo("chat.example");
        readerIQ.setStanzaId();
        readerIQ.setType(org.jivesoftware.smack.packet.IQ.Type.set);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(readerIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(readerIQ);
        }
    }

    /**
     * Single-bean form of the reader-state report, with the same queueing behaviour.
     */
    public void sendSetMsgReaderIq(ReaderIQBean readerIQBean) {
        SetMsgReaderIQ readerIQ = new SetMsgReaderIQ(readerIQBean);
        readerIQ.setTo("chat.example");
        readerIQ.setStanzaId();
        readerIQ.setType(org.jivesoftware.smack.packet.IQ.Type.set);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(readerIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(readerIQ);
        }
    }

    /**
     * Queries reader state for several messages. Unlike the set calls, nothing is sent or queued
     * when the connection is not authenticated.
     */
    public void sendGetMsgReaderIq(List<ReaderIQBean> readerIQBeans) {
        GetMsgReaderIQ readerIQ = new GetMsgReaderIQ(readerIQBeans);
        readerIQ.setTo("chat.example");
        readerIQ.setStanzaId();
        readerIQ.setType(org.jivesoftware.smack.packet.IQ.Type.get);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(readerIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Single-bean reader query. It is also dropped when the connection is not authenticated.
     */
    public void sendGetMsgSenderIq(ReaderIQBean readerIQBean) {
        GetMsgReaderIQ readerIQ = new GetMsgReaderIQ(readerIQBean);
        readerIQ.setTo("chat.example");
        readerIQ.setStanzaId();
        readerIQ.setType(org.jivesoftware.smack.packet.IQ.Type.get);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(readerIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Sends the user-settings query to the given bare JID, and does nothing unless authenticated.
     * The authenticated callback calls it with the admin account of the chat domain to fetch all
     * group data.
     */
    public void sendQueryAfterUpdateIq(String targetAtDomain) {

        if (mConnection == null || !mConnection.isAuthenticated()) {
            return;
        }
        QueryAfterUpdateIq queryGroupIq = new QueryAfterUpdateIq();
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(targetAtDomain);
        } catch (XmppStringprepException e) {
            LogUtils.e(TAG, e);
        }
        queryGroupIq.setTo(jid);
        queryGroupIq.setStanzaId();
        queryGroupIq.setType(org.jivesoftware.smack.packet.IQ.Type.get);

        if (mConnection != null) {
            try {
                LogUtils.i(TAG, "send query all group iq....name space: userSetting...to get all group data from server");
                mConnection.sendStanza(queryGroupIq);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(queryGroupIq);
        }

    }

    /**
     * Asks the chat service for the unacknowledged messages of one conversation. It returns at
     * once when the connection is not authenticated.
     */
    public void sendUnackMsgByConversationIq(String conversationId) {

        if (mConnection == null || !mConnection.isAuthenticated()) {
            return;
        }
        QueryUnReadMsgIQ unReadMsgIQ = new QueryUnReadMsgIQ(conversationId);
        unReadMsgIQ.setTo("chat.example");
        unReadMsgIQ.setStanzaId();
        unReadMsgIQ.setType(org.jivesoftware.smack.packet.IQ.Type.get);

        if (mConnection != null) {
            try {
                mConnection.sendStanza(unReadMsgIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(unReadMsgIQ);
        }

    }

    /**
     * Queries unread state for all conversations, using an empty conversation id, then schedules
     * itself again after 10 seconds. When not authenticated, the query is queued once and the loop
     * stops; the authenticated callback calls this again, which restarts it. Example:
     * authenticated at time 0, the queries go out at 0, 10, 20 seconds and so on until the
     * connection drops.
     */
    private void sendQueryAllUnreadMsgIq() {
        QueryUnReadMsgIQ unReadMsgIQ = new QueryUnReadMsgIQ("");
        unReadMsgIQ.setTo("chat.example");
        unReadMsgIQ.setStanzaId();
        unReadMsgIQ.setType(org.jivesoftware.smack.packet.IQ.Type.get);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                LogUtils.i(TAG, "send query conversation read status iq...");
                mConnection.sendStanza(unReadMsgIQ);
            } catch (SmackException.NotConnectedException e) {
                LogUtils.e(TAG, e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e);
            }
        } else {
            pendingSendStanzas.offer(unReadMsgIQ);
            // The pending loop message is cancelled, so the loop does not keep running while the
            // client is offline.
            smackClientHandler.removeMessages(SEND_QUERY_ALL_CONVERSATION_STATUS_IQ);
            return;
        }

        // Removing before posting keeps a single loop even when several callers trigger this
        // method.
        smackClientHandler.removeMessages(SEND_QUERY_ALL_CONVERSATION_STATUS_IQ);
        smackClientHandler.sendEmptyMessageDelayed(SEND_QUERY_ALL_CONVERSATION_STATUS_IQ,SEND_QUERY_ALL_CONVERSATION_STATUS_IQ_INTERVAL);
    }

    /**
     * Sends an ack to the target as a headline message with an empty body. Because the type is
     * headline, addMessageIdFeedbackListener schedules its timeout but does not put the listener
     * into the acknowledgement map. Here the send runs on the caller's thread.
     */
    public void sendAckMessage(String messageId, String extendData, String targetUserAtDomain) {

        try {

            EntityBareJid jid = JidCreate.entityBareFrom(targetUserAtDomain);
            String extendDataWithoutIllegalXMLChar = StringUtils.filterIllegalXMLChar(extendData);
            org.jivesoftware.smack.packet.Message message = getMessage(messageId, "", extendDataWithoutIllegalXMLChar, jid, null,
                    org.jivesoftware.smack.packet.Message.Type.headline , false);
            LogUtils.d(TAG, "Sending ack message to :" + targetUserAtDomain + " messageId=" + messageId + " extendData=" + extendData + " message.toXML="+message.toXML(null));
            sendCoupleMessage(message, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int code, String stanzaId, int messageResId, org.jivesoftware.smack.packet.Message message) {
                    LogUtils.i(TAG, "ack send result:code="+code +" stanzaId="+stanzaId);
                }
            });
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }
    public void sendCoupleMessage(String messageId, String body, String extendData, String targetUserAtDomain, BaseXMPPMessageListener callbackListener) {
        sendCoupleMessage(messageId, body, extendData, targetUserAtDomain, org.jivesoftware.smack.packet.Message.Type.chat, callbackListener);
    }

    /**
     * Adds timing data to the extend JSON before sending. Public accounts also get destroy_time
     * from the destroy helper. mobile_create_time takes create_time when it is non-zero and
     * otherwise the server-synced time; client_create_time is the device clock. Example: extend
     * data without create_time gives optLong 0, so mobile_create_time becomes the synced time.
     * Every exception, malformed JSON included, goes through sendFailed with the same reason
     * string.
     */
    public void sendCoupleMessage(String messageId, String body, String extendData, String targetUserAtDomain, org.jivesoftware.smack.packet.Message.Type messageType, BaseXMPPMessageListener callbackListener) {
        LogUtils.d("SendMsg>>" + TAG, "Sending couple message to :" + targetUserAtDomain + " messageId=" + messageId + " body=" + body);
        try {
            User currentUser = UserService.getInstance().getCurrentUser();
            JSONObject object = new JSONObject(extendData);
            if (currentUser.isPublic()){
                long destroyTime = DestoryMsgHelper.getInstance().getDestroyState(targetUserAtDomain);
                object.put("destroy_time", destroyTime);
            }
            long mobileCreateTime = SystemTimeService.getInstance().getAppccSystemTime();
            long createTime = object.optLong("create_time");
            if(0!=createTime){
                object.put("mobile_create_time", createTime);
            }else {
                object.put("mobile_create_time", mobileCreateTime);
            }
            object.put("client_create_time", System.currentTimeMillis());
            extendData = object.toString();
            EntityBareJid jid = JidCreate.entityBareFrom(targetUserAtDomain);
            //去掉非法字符
            body = StringUtils.filterIllegalXMLChar(body);
            extendData = StringUtils.filterIllegalXMLChar(extendData);
            org.jivesoftware.smack.packet.Message message = getMessage(messageId, body, extendData, jid, null, messageType
                    , false);
            // The send runs on the single-task executor, so this method returns without doing
            // network I/O.
            ThreadPoolUtils.executeOnSingle(() ->{
                sendCoupleMessage(message, callbackListener);
            });
        } catch (Exception e1) {
            sendFailed(messageId, "XmppStringprepException");
        }

    }

    /**
     * Registers the pending listener before sending, so a fast ack can find it. A missing
     * connection or a transient error hands the message to tryAgainOrNot, which removes the
     * listener. A malformed JID is a permanent failure reported through sendFailed.
     */
    private void sendCoupleMessage(org.jivesoftware.smack.packet.Message message, BaseXMPPMessageListener callbackListener) {
        LogUtils.i("SendMsg>>" + TAG, "send couple message. messageId=" + message.getStanzaId() + ",message=" + message.getBody());
        XmppSendMsgBean.addDataAnalystBean(message);
        Jid to = message.getTo();
        String targetUserAtDomain = to.getLocalpartOrNull() + "@" + to.getDomain();

        try {
            addMessageIdFeedbackListener(message, callbackListener);
            if (mConnection == null) {
                tryAgainOrNot(message.getStanzaId());
                return;
            }
            EntityBareJid jid = JidCreate.entityBareFrom(targetUserAtDomain);
            ChatManager chatManager = ChatManager.getInstanceFor(mConnection);
            // Turns on the XHTML-IM flag on the connection's ChatManager; chatWith gets or creates
            // the chat with the target before the raw stanza is sent.
            chatManager.setXhmtlImEnabled(true);
            chatManager.chatWith(jid);
            if (message.getBody() == null) {
                message.setBody("");
            }
            mConnection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(TAG, "sendCoupleMessage had not connect exception and retry. id:" + message.getStanzaId());
            tryAgainOrNot(message.getStanzaId());
        } catch (XmppStringprepException e) {
            LogUtils.e(TAG, "sendCoupleMessage failed because happed xmpp string exception. id:" + message.getStanzaId());
            sendFailed(message.getStanzaId(), "XmppStringprepException");
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "sendCoupleMessage had an exception and retry. id:" + message.getStanzaId() + " exception:" + e.toString());
            tryAgainOrNot(message.getStanzaId());
        }
    }

    /**
     * Removes the pending listener and lets it decide whether to retry. If the id was already
     * settled by an ack or a timeout, nothing happens.
     */
    private void tryAgainOrNot(String messageId) {
        synchronized (messageListenerLock) {
            BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.remove(messageId);
            if (xmppMessageListener != null) {
                xmppMessageListener.sendFailedWithTryAgainOrNot();
            }
        }
    }


    /**
     * Builds a group message and sends it on the single-task executor. A locally stored room with
     * type 3 sets the servant flag in the data extension. A malformed room JID fails the message
     * at once.
     */
    public void sendGroupMessage(String messageId, String body, String extendData, String roomAtDomain, String groupName, Long subjectId, BaseXMPPMessageListener callbackListener) {

        LogUtils.d(TAG, "Sending group message to :" + roomAtDomain + " messageId=" + messageId + " body=" + body);
        try {
            EntityBareJid mucId = JidCreate.entityBareFrom(roomAtDomain);
            body = StringUtils.filterIllegalXMLChar(body);
            extendData = StringUtils.filterIllegalXMLChar(extendData);
            boolean isServant = false;

            ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(userName + "@" + xmppDomain, roomAtDomain);

            /**
             * roomType等于3，可能是服务号群聊.公共账号群
             */
            if (chatRoom != null && 3 ==chatRoom.getRoomType()){
                isServant =true;
            }

            org.jivesoftware.smack.packet.Message message = getMessage(messageId, body, extendData, mucId, subjectId,
                    org.jivesoftware.smack.packet.Message.Type.groupchat, isServant);
            ThreadPoolUtils.executeOnSingle(() ->{
                sendGroupMessage(message, callbackListener);
            });

        } catch (XmppStringprepException e) {
            LogUtils.e(TAG, "Send group message failed. messageId=" + messageId +" exception:"+e.toString(), e);
            sendFailed(messageId, "XmppStringprepException");
        }

    }

    /**
     * Joins the room if needed, then sends through the room. Transient problems (no connection, no
     * response, interruption, an error presence on join, or a join refused because the client is
     * not AUTHENTICATED) go to tryAgainOrNot. A target that is not a group chat service, or a bad
     * JID, fails permanently through sendFailed.
     */
    private void sendGroupMessage(org.jivesoftware.smack.packet.Message message, BaseXMPPMessageListener callbackListener) {
        XmppSendMsgBean.addDataAnalystBean(message);
        Jid toRoomAtDomain = message.getTo();
        String roomAtDomain = toRoomAtDomain.getLocalpartOrNull() + "@" + toRoomAtDomain.getDomain().toString();
        addMessageIdFeedbackListener(message, callbackListener);
        if (mConnection == null) {
            tryAgainOrNot(message.getStanzaId());
            return;
        }
        try {
            EntityBareJid mucId = JidCreate.entityBareFrom(roomAtDomain);
            MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(mucId);
            // Passing true asks for the room history since the latest local successful message
            // when the join actually happens.
            boolean joinSuccess = tryJoin(multiUserChat, true);
            if (joinSuccess) {

                if (message.getBody() == null) {
                    message.setBody("");
                }
                multiUserChat.sendMessage(message);
            } else {
                tryAgainOrNot(message.getStanzaId());
            }
        } catch (SmackException.NotConnectedException e) {
            LogUtils.e(TAG, "sendGroupMessage had not connect exception and retry. id:" + message.getStanzaId());
            tryAgainOrNot(message.getStanzaId());
        } catch (SmackException.NoResponseException | InterruptedException e) {
            LogUtils.e(TAG, "sendGroupMessage had an exception and retry. id:" + message.getStanzaId() + " exception:" + e.toString());
            tryAgainOrNot(message.getStanzaId());
        } catch (MultiUserChatException.NotAMucServiceException | XmppStringprepException e) {
            LogUtils.e(TAG, "sendGroupMessage had an exception and failed. id:" + message.getStanzaId() + " exception:" + e.toString());
            sendFailed(message.getStanzaId(), "MultiUserChatException.NotAMucServiceException | XmppStringprepException");
        } catch (XMPPException.XMPPErrorException e) {
            LogUtils.e(TAG, "join room failed with receive a error presence response.id:" + message.getStanzaId());
            tryAgainOrNot(message.getStanzaId());
        }
    }

    /**
     * Saves and broadcasts the failure first, then calls the listener with code -3. The listener
     * is read with get, not removed, so it stays in the map. Analytics are recorded only when the
     * listener carried a message.
     */
    public void sendFailed(String messageId, String failReason) {
        LogUtils.e(TAG, "message send failed. messageId:" + messageId);
        CommonMessageService.getInstance().saveAndBroadcastFailed(messageId, xmppAccount);
        synchronized (messageListenerLock) {
            BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.get(messageId);
            org.jivesoftware.smack.packet.Message messageIm = null;
            if (xmppMessageListener != null) {
                messageIm = xmppMessageListener.getMessage();
                xmppMessageListener.callback(-3, messageId, R.string.user_im_send_failed, messageIm);
            }
            if (messageIm != null) {
                FailSendMsgBean.addDataAnalystBean(messageIm, failReason);
            }
        }
    }


    /**
     * Saves the acked message and calls the listener with code 0. The listener is removed, except
     * for complex chatlet display listeners, which are put back so later callbacks for the same id
     * still reach them.
     */
    public void sendSucceed(org.jivesoftware.smack.packet.Message message) {
        LogUtils.i(TAG, "message send success. messageId=" + message.getStanzaId());
        CommonMessageService.getInstance().sendSuccessWithAck(message, xmppAccount);
        synchronized (messageListenerLock) {
            BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.remove(message.getStanzaId());
            if (xmppMessageListener != null) {
                if (xmppMessageListener instanceof AbstractComplexChatletDisplayListener) {
                    stanzaIdAcknowledgedListeners.put(message.getStanzaId(), xmppMessageListener);
                }
                xmppMessageListener.callback(0, message.getStanzaId(), R.string.user_im_send_apply_successful, message);
                RecvSendAckBean.addDataAnalystBean(message, message.getStanzaId());
            }
        }

    }

    /**
     * Same as the one-argument form, but passes the server's create time, which may be null, to
     * the persistence call.
     */
    public void sendSucceed(org.jivesoftware.smack.packet.Message message,Long createTime) {
        LogUtils.i(TAG, "message send success. messageId=" + message.getStanzaId());
        CommonMessageService.getInstance().sendSuccessWithAck(message, xmppAccount,createTime);
        synchronized (messageListenerLock) {
            BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.remove(message.getStanzaId());
            if (xmppMessageListener != null) {
                if (xmppMessageListener instanceof AbstractComplexChatletDisplayListener) {
                    stanzaIdAcknowledgedListeners.put(message.getStanzaId(), xmppMessageListener);
                }
                xmppMessageListener.callback(0, message.getStanzaId(), R.string.user_im_send_apply_successful, message);
                RecvSendAckBean.addDataAnalystBean(message, message.getStanzaId());
            }
        }

    }


    /**
     * Joins a room in the background on the short-task pool without requesting history. Errors,
     * including a failed join, are only logged.
     */
    public void tryJoin(String roomAtDomain) {
        ThreadPoolUtils.executeOnShortTask(() -> {
            try {
                MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
                EntityBareJid mucId = JidCreate.entityBareFrom(roomAtDomain);
                MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(mucId);
                tryJoin(multiUserChat, false);
            } catch (Exception e) {
                LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
            }
        });

    }

    /**
     * Joins at most once per room. The joined flag is checked before and inside the room's
     * monitor, so concurrent senders to one room trigger a single join, and the status must be
     * AUTHENTICATED at both checks. A join with no response is followed by one leave and one more
     * join; a second failure propagates to the caller. Status listeners are added after each
     * successful join, and any already-joined room returns true.
     */
    private boolean tryJoin(MultiUserChat multiUserChat, boolean needHistorySince)
        throws XmppStringprepException, XMPPException.XMPPErrorException,
            SmackException.NoResponseException, SmackException.NotConnectedException,
            InterruptedException, MultiUserChatException.NotAMucServiceException
    {
        String groupAtDomain = multiUserChat.getRoom().toString();
        if (multiUserChat.isJoined() == false)
        {
            if (loginStatus.get() != SmackLoginStatus.AUTHENTICATED)
            {
                LogUtils.i(TAG, "join room failed:" + groupAtDomain + ", current status is " +loginStatus.get());
                return false;
            }
            synchronized (multiUserChat)
            {
                if (multiUserChat.isJoined() == false)
                {
                    if (loginStatus.get() != SmackLoginStatus.AUTHENTICATED)
                    {
                        LogUtils.i(TAG, "no need to join room:" + groupAtDomain + ", current status is " +loginStatus.get());
                        return false;
                    }
                    LogUtils.i(TAG, "begin to join room:" + groupAtDomain);
                    MucEnterConfiguration.Builder enterConfigurationBuilder = getJoinBuilder(groupAtDomain,
                            multiUserChat, needHistorySince);
                    MucEnterConfiguration enterConfiguration = enterConfigurationBuilder.build();
                    try
                    {
                        multiUserChat.join(enterConfiguration);
                        multiUserChat.addParticipantStatusListener(JoinRoomProcessor.xmppParticipantStatusListener);
                        multiUserChat.addUserStatusListener(new XMPPUserStatusListener(multiUserChat.getRoom()));
                    } catch (SmackException.NoResponseException e)
                    {
                        // exit first then join it.
                        multiUserChat.leave();
                        multiUserChat.join(enterConfiguration);
                        multiUserChat.addParticipantStatusListener(JoinRoomProcessor.xmppParticipantStatusListener);
                        multiUserChat.addUserStatusListener(new XMPPUserStatusListener(multiUserChat.getRoom()));
                    }
                    return true;
                } else
                {
                    LogUtils.i(TAG, "user had joined room:" + groupAtDomain);
                    return true;
                }
            }
        } else
        {
            LogUtils.i(TAG, "user had already joined room:" + groupAtDomain);
            return true;
        }
    }

    /**
     * Uses the account's user name as the room nickname. With needHistorySince, history is
     * requested from the create time of the newest successful local message in the room, or with
     * null when there is none; otherwise no history is requested. Each join waits up to 15
     * seconds.
     */
    @NonNull
    private MucEnterConfiguration.Builder getJoinBuilder(String groupAtDomain, MultiUserChat multiUserChat, boolean needHistorySince) throws XmppStringprepException {
        Resourcepart nickName = Resourcepart.from(xmppAccount.getUserName());
        MucEnterConfiguration.Builder enterConfigurationBuilder = multiUserChat.getEnterConfigurationBuilder(nickName);
        if (needHistorySince) {
            ChatHistory newestHistory = IMChatDataDao.getInstance().getLatestSuccessChatHistory(userName, groupAtDomain, xmppAccount.getCompanyId());
            enterConfigurationBuilder.requestHistorySince(newestHistory != null ? newestHistory.getCreateTime() : null);
        } else {
            enterConfigurationBuilder.requestNoHistory();
        }
        enterConfigurationBuilder.timeoutAfter(15000L);
        return enterConfigurationBuilder;
    }

    /**
     * Attaches the message to its listener and schedules a timeout after
     * ReSendProcessor.SEND_TIMEOUT seconds. The timeout removes the listener and calls timeout
     * only if the id is still pending, so an earlier ack turns it into a no-op. Only chat and
     * groupchat listeners are stored in the map.
     */
    private void addMessageIdFeedbackListener(org.jivesoftware.smack.packet.Message message, BaseXMPPMessageListener callbackListener) {
        callbackListener.setMessage(message);
        String messageId = message.getStanzaId();
        Runnable runnable = () -> {
            synchronized (messageListenerLock) {
                BaseXMPPMessageListener xmppMessageListener = stanzaIdAcknowledgedListeners.remove(messageId);
                if (xmppMessageListener != null) {
                    xmppMessageListener.timeout();
                }
            }
        };
        callbackListener.setTimoutRunnable(runnable);
        Scheduler computationScheduler = ThreadExecutorUtil.getInstance().getComputationScheduler();
        //超时未收到服务器ack时回调timeout
        computationScheduler.scheduleDirect(runnable, ReSendProcessor.SEND_TIMEOUT, TimeUnit.SECONDS);
        synchronized (messageListenerLock) {
            if (org.jivesoftware.smack.packet.Message.Type.groupchat.equals(message.getType())) {
                stanzaIdAcknowledgedListeners.put(messageId, callbackListener);
            } else if (org.jivesoftware.smack.packet.Message.Type.chat.equals(message.getType())) {
                stanzaIdAcknowledgedListeners.put(messageId, callbackListener);
            }
        }
    }

    public void receiptMessageAckFromServer(String msgId) {
        receiptMessageAckFromServer(msgId, null);
    }

    /**
     * Looks up the pending listener without removing it. sendSucceed does the removal, so a
     * listener without a stored message stays pending until its timeout.
     */
    public void receiptMessageAckFromServer(String msgId, Long createTime) {
        BaseXMPPMessageListener messageListener = null;
        synchronized (messageListenerLock) {
            if (stanzaIdAcknowledgedListeners.containsKey(msgId)) {
                messageListener = stanzaIdAcknowledgedListeners.get(msgId);
            }
        }
        if (messageListener != null && messageListener.getMessage() != null) {
            sendSucceed(messageListener.getMessage(), createTime);
        }
    }


    /**
     * Builds a message whose stanza id is the caller's message id, which is what lets acks be
     * matched to pending listeners. The xh-data extension carries the sender's domain, user,
     * avatar and id, the subject id and a display name. The display name is isNickName unless that
     * is empty or isMultiChat is 1. Example: isNickName "Lee" with no isMultiChat (optInt default
     * -1) gives "Lee", while isMultiChat 1 gives the user's real name.
     */
    @NonNull
    private org.jivesoftware.smack.packet.Message getMessage(String messageId, String body, String extendData, EntityBareJid jid, Long subjectId, org.jivesoftware.smack.packet.Message.Type messageType, boolean isServant) {
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(jid, messageType);
        message.setStanzaId(messageId);
        User currentUser = userService.getCurrentUser();
        String avatarURL = currentUser.getAvatarURL();
        String xiaouhiId = currentUser.getXiaohuiHao();
        JSONObject jsonObject = JSONConstructor.builder(extendData).build();
        int multiChat = jsonObject.optInt("isMultiChat", -1);
        String groupNickName = jsonObject.optString("isNickName");

        String nickName = TextUtils.isEmpty(groupNickName) || multiChat == 1 ? currentUser.getTrueName() : groupNickName;
        DataExtension dataExtension = new DataExtension(extendData, xmppDomain, userName, avatarURL, xiaouhiId, subjectId, nickName, null, isServant);

        String robotName = xmppAccount.getRobotNameAtDomain();
        boolean isTXTMsg = false;
        String dataType = jsonObject.optString("data-type");
        if (jsonObject.has("isMultiChat")){
            int isMultiChat = jsonObject.optInt("isMultiChat");
            // A negative or missing isMultiChat leaves the extension's multi-chat field unset.
            if (isMultiChat >= 0){
                dataExtension.setMultiChat(String.valueOf(isMultiChat));
            }
        }

        if (jsonObject.has("is_inline")){
            dataExtension.setIsInline(jsonObject.optBoolean("is_inline"));
        }

        if ("text".equals(dataType)) {
            isTXTMsg = true;
        }
        // The robot flag is set only for text messages addressed to the account's robot.
        if (robotName != null && jid.equals(robotName) && isTXTMsg) {
            dataExtension.setFromRobot(true);
        }

        message.addExtension(dataExtension);
        message.setBody(body);
        return message;
    }


    /**
     * Handles the lifecycle of each connection this client creates: it finishes the login work
     * after authentication and decides whether a close should start a reconnect.
     */
    private final SmackConnectionListener smackConnectionListener = new SmackConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            super.authenticated(connection, resumed);
            EventBus.getDefault().post(new XmppStatusEvent());
            LogUtils.i(TAG, " smack authenticated[" + connection.getConnectionCounter() + "] resumed:" + resumed);
            authenticatedTime = SystemTimeService.getInstance().getAppccSystemTime();
            try {
                sendOpenFireConnetEvent();
            } catch (Exception e) {
                LogUtils.e(TAG,String.valueOf(e.getMessage()),e);
            }

            // A resumed session is not guaranteed to announce presence again, so available
            // presence is sent here explicitly.
            if(resumed){
                try {
                    SmackClient.this.mConnection.sendStanza(new Presence(Presence.Type.available));
                }catch (Exception e){
                    LogUtils.e(TAG,String.valueOf(e.getMessage()),e);
                }
            }
            // Set before the resend and query steps below, because tryJoin refuses to join rooms
            // in any other status.
            synchronized (loginCheckLock) {
                loginStatus.set(SmackLoginStatus.AUTHENTICATED);
            }

            ImNotificationHandler.getInstance().resetVibrateOnceForOfflineMsgs();
            //重新发送离线消息状态给服务器
            ReaderMessageHelper.getInstance().reSendMessageReaderState();
            try {
                ReSendProcessor.getInstance().reSendGoingMessages(SmackClient.this, true);
                LogUtils.i(TAG, "ReSendProcessor time to reSend going message");
            } catch (Exception e) {
                LogUtils.e(TAG, String.valueOf(e.getMessage()));
            }

            failedQueueResendProcessor.start();
            // A successful authentication ends the backoff, so the next failure retries at once
            // again.
            retryCount = 0;
            sendQueryAfterUpdateIq("admin@chat.example");
            // Starts the 10-second unread-status loop.
            sendQueryAllUnreadMsgIq();

            //返回发送离线消息的接收状态
            IQSenderHelper.getInstance().sendFailedMsgStatusIQ();
            // Stanzas queued while offline go out now, on the single-task executor.
            if (pendingSendStanzas.size() > 0) {
                sendAllPendingStanzas();
            }
            LogUtils.i(TAG, "ServerPingWithAlarmManager.create..start ping pong.");
            //拉取消息状态--已读功能
            MessageReadStatusProcessor.getInstance().sendGetReadStatusForHasUnreadCoundConversation();
        }

        @Override
        public void connectionClosed() {
            super.connectionClosed();
            // A close caused by logout(CLOSE_BY_USER) is expected and starts nothing.
            if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER) {
                LogUtils.i(TAG, "connection maybe closed by user logout.");
                return;
            }

            LogUtils.e(TAG, "connection maybe closed by server.");
            failedQueueResendProcessor.end();

            // The compare-and-set makes sure that only one of the close, error and ping-failure
            // paths starts a reconnect for a given lost session.
            if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION))
            {
                LogUtils.w(TAG, "connection closed by server normally and try to reconnect");
                tryReconnect();
            }
        }


        @Override
        public void connectionClosedOnError(Exception e) {
            super.connectionClosedOnError(e);
            // An empty registry means logoutAll has run, so errors from those disconnects do not
            // start reconnects.
            if (loginStatus.get() == SmackLoginStatus.CLOSE_BY_USER || SMACK_CLIENTS.isEmpty()) {
                LogUtils.i(TAG, "connection maybe closed by user logout.");
                return;
            }

            LogUtils.e(TAG, "connection closed by error and try to reconnect:" + e.toString(), e);

            boolean isNeedReconnect = true;
            if (e instanceof XMPPException.StreamErrorException) {
                XMPPException.StreamErrorException xmppEx = (XMPPException.StreamErrorException) e;
                StreamError error = xmppEx.getStreamError();
                if (StreamError.Condition.undefined_condition == error.getCondition()) {
                    MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
                    // leave() forgets the room first, so the rooms are joined again after the
                    // reconnect even though the dead connection cannot send the leave.
                    for (EntityBareJid joinedRoom : multiUserChatManager.getJoinedRooms()) {
                        try {
                            multiUserChatManager.getMultiUserChat(joinedRoom).leave();
                        } catch (SmackException.NotConnectedException | InterruptedException leaveError) {
                            LogUtils.w(TAG, "room " + joinedRoom + " left without a presence");
                        }
                    }

                } else if (StreamError.Condition.conflict == error.getCondition()) {
                    // 连接冲突时先校验token，token有效才重连
                    LogUtils.i(TAG, "receiver StreamError.Condition.conflict and try to check token.");
                    // A stream conflict does not reconnect directly. tryCheckToken reconnects only
                    // if the token is still valid, and otherwise logs the user out.
                    isNeedReconnect = false;
                    tryCheckToken();
                }
            }

            failedQueueResendProcessor.end();
            if (isNeedReconnect && loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION)) {
                tryReconnect();
            }
        }


    };

    /**
     * Called by the ping manager when server pings keep failing. It reconnects only if the session
     * was still marked AUTHENTICATED.
     */
    private final PingFailedListener pingContinuityFailedListener = new PingFailedListener() {
        @Override
        public void pingFailed() {
            if (loginStatus.compareAndSet(SmackLoginStatus.AUTHENTICATED, SmackLoginStatus.LOST_CONNECTION)) {
                LogUtils.e(TAG, "continue ping failed and try to reconnect...");
                tryReconnect();
            }
        }
    };


    /**
     * Handles the server's copy of a message this client sent. A not_acceptable error goes to the
     * retry decision, and other errors are only logged. Without an error, chatlet data types
     * (checked in data type or type, ignoring case) count as delivered through sendSucceed, and
     * everything else is treated as a server ack for that id.
     */
    public void msgSendingFeedback(org.jivesoftware.smack.packet.Message message) {
        StanzaError error = message.getError();
        if (error != null) {
            StanzaError.Condition condition = error.getCondition();
            if (condition != null && StanzaError.Condition.not_acceptable.equals(condition)) {
                LogUtils.w(TAG, "openfire reject the message :" + message.toXML(null));
                tryAgainOrNot(message.getStanzaId());
            }else {
                LogUtils.e(TAG, "openfire receive the message feedback with unknown error:" + message.toXML(null));
            }
        } else {
            LogUtils.i(TAG,"message send from me without error and we try to receive it again if it not exits locally");
            ExtensionElement extension = message.getExtension("xh-data", "jabber:client");
            if (extension instanceof DataExtension) {
                DataExtension dataExtension = (DataExtension) extension;
                String xhDataValue = dataExtension.getData();
                if (!TextUtils.isEmpty(xhDataValue)) {
                    ExtendData extendData = new ExtendData(xhDataValue);
                    String type = extendData.getType();
                    if (extendData.getDataType().equalsIgnoreCase("ChatLet") || type.equalsIgnoreCase("ChatLet")) {
                        sendSucceed(message);
                    } else {
                        receiptMessageAckFromServer(message.getStanzaId());
                    }
                }
            }
        }

    }

    /**
     * Builds the room object on the current connection and hands it to the join-and-fetch helper.
     * A malformed room JID is only logged.
     */
    public void joinRoomOnCreate(String roomAtDomain) {
        MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
        try {
            EntityBareJid mucId = JidCreate.entityBareFrom(roomAtDomain);
            MultiUserChat multiUserChat = multiUserChatManager.getMultiUserChat(mucId);
            JoinRoomProcessor.joinRoomToFetch(userName, multiUserChat, 0L, roomAtDomain);
        } catch (XmppStringprepException e) {
            LogUtils.e(TAG, String.valueOf(e.getMessage()), e);
        }

    }

    /**
     * Pings the server every 30 seconds. The stored manager lets logout unregister the failure
     * listener later.
     */
    public void addPingFailedListener() {
        mPingManager = PingManager.getInstanceFor(mConnection);
        mPingManager.setPingInterval(30);
        mPingManager.registerPingFailedListener(pingContinuityFailedListener);
    }

    /**
     * The filter runs for every message stanza. It records activity time and lets filterPacketSafe
     * decide, and only accepted messages reach the sync listener that calls parsePacketSafe.
     */
    public void addMucMsgListener() {
        StanzaFilter GROUP_INCOMING_MESSAGE_FILTER = new AndFilter(StanzaTypeFilter.MESSAGE, (packet) -> {
            lastReceiveMessageTime = System.currentTimeMillis();
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                return filterPacketSafe((org.jivesoftware.smack.packet.Message) packet);
            }
            return false;
        });

        mConnection.addSyncStanzaListener(packet -> {
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                parsePacketSafe((org.jivesoftware.smack.packet.Message)packet);
            }
        }, GROUP_INCOMING_MESSAGE_FILTER);
    }

    /**
     * Passes every message to the group feedback check first, which may call msgSendingFeedback.
     * It accepts group chat messages from the conference subdomain that have an id, belong to the
     * current user and pass the receiver's check. Chat messages from a bare entity with no bodies
     * are handed to the one-to-one path and rejected here. Everything else, including exceptions,
     * returns false.
     */
    private boolean filterPacketSafe(org.jivesoftware.smack.packet.Message message) {
        try {
            GroupChatMsgReceiver.getInstance().groupMessageFeedback(xmppAccount, message, (msgFeedback) -> {
                msgSendingFeedback(msgFeedback);
            });
            String fromDomain = message.getFrom().getDomain().toString();
            String toUser = message.getTo().getLocalpartOrNull().toString();
            String curUser = UserService.getInstance().getCurrentUser().getImUser();
            String xmppUser = xmppAccount.getUserName();
            LogUtils.d(TAG , "pre receive a group message:type="+ message.getType() +" curUser=" + curUser + " msgId="+message.getStanzaId()+" body="+message.getBody());
            if (org.jivesoftware.smack.packet.Message.Type.groupchat.equals(message.getType()) && "conference.chat.example".equals(fromDomain) && !TextUtils.isEmpty(message.getStanzaId())) {
                if (!TextUtils.isEmpty(curUser)){
                    if (!(curUser.equals(toUser) && curUser.equals(xmppUser))){
                        LogUtils.d(TAG , "group message error:curUser="+curUser +" toUser="+ toUser + " xmppUser="+xmppUser);
                        return false;
                    }
                }
                SmackGroupMsgReceiveLog.getInstance().appendSmackFilterLogStart(message);
                AbstractMessageReceiver groupMsgReceiver = GroupChatMsgReceiver.getInstance();
                boolean shouldReceive = groupMsgReceiver.doCheckBeforeReceive(xmppAccount,message);
                LogUtils.d(TAG,"check group message. messageId="+message.getStanzaId() + " shouldReceive="+ shouldReceive);
                SmackGroupMsgReceiveLog.getInstance().appendSmackFilterLogEnd(message,shouldReceive);
                return shouldReceive;
            }else if (org.jivesoftware.smack.packet.Message.Type.chat.equals(message.getType())){
                EntityBareJid bareJid = message.getFrom().asEntityBareJidIfPossible();
                if (bareJid != null && message.getBodies().isEmpty()){
                    this.receivedIncomingChatMessageSafe(bareJid, message ,null);
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "filterPacketSafe Exception " + e);
        }
        return false;


    }

    /**
     * Messages from a room unknown locally are dispatched at once on this thread. Messages from
     * known rooms go to that room's single-thread executor, so each room's messages are handled in
     * arrival order without blocking other rooms. The executor's queue is bounded only by
     * Integer.MAX_VALUE.
     */
    private void parsePacketSafe(org.jivesoftware.smack.packet.Message message) {
        try {

            Jid messageFrom = message.getFrom();
            LogUtils.d(TAG,"receiving a group message. messageId="+message.getStanzaId() + " from="+messageFrom);
            User user = UserService.getInstance().getCurrentUser();
            if (user == null || messageFrom == null || TextUtils.isEmpty(messageFrom.toString()))
            {
                LogUtils.w(TAG,"parsePacketSafe user is null");
                return;
            }
            String userAtDomain = user.getUserAtDomain();
            String fromRoomAtDomain = messageFrom.getLocalpartOrNull() + "@" + messageFrom.getDomain().toString();
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(userAtDomain, fromRoomAtDomain);
            if (chatRoomEntity == null)
            {
                AbstractMessageReceiver.receivedMessage(xmppAccount, message, mConnection);
            } else
            {
                String roomId = chatRoomEntity.getImRoomName();
                synchronized (groupThreadPools) {
                ThreadPoolExecutor singleThreadExecutor = groupThreadPools.get(roomId);
                if (singleThreadExecutor == null)
                {
                    singleThreadExecutor = new ThreadPoolExecutor(GROUP_THREAD_POOLS_CORE_SIZE, GROUP_THREAD_POOLS_MAX_SIZE,
                            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(Integer.MAX_VALUE), new ThreadFactorySafe("groupThreadPools"));
                    groupThreadPools.put(roomId, singleThreadExecutor);
                }
                // Cancels any pending release for the room, so its executor is not shut down while
                // new work is being queued.
                smackClientHandler.removeMessages(GROUP_THREAD_POOLS_CODE, roomId);
                singleThreadExecutor.execute(() ->
                {
                    String toUser = message.getTo().getLocalpartOrNull().toString();
                    String curUser = UserService.getInstance().getCurrentUser().getImUser();
                    String xmppUser = xmppAccount.getUserName();
                    // && binds tighter than ||, so the message is dispatched when there is no
                    // current user and it is addressed to this client's user, or when the
                    // addressee, the current user and this client's user are all the same.
                    // Example: no current user, addressed to this client's user, so it is
                    // dispatched.
                    if (TextUtils.isEmpty(curUser)
                            && toUser.equals(xmppUser)
                            || toUser.equals(curUser)&&xmppUser.equals(toUser))
                    {
                        AbstractMessageReceiver.receivedMessage(xmppAccount, message, mConnection);
                    }
                    smackClientHandler.removeMessages(GROUP_THREAD_POOLS_CODE, roomId);
                    Message msg = Message.obtain();
                    msg.what = GROUP_THREAD_POOLS_CODE;
                    msg.obj = roomId;
                    // Each finished task pushes the release back, so the executor is released 60
                    // seconds after its last task if its queue is empty by then.
                    smackClientHandler.sendMessageDelayed(msg, GROUP_THREAD_POOLS_TIMEOUT);
                });
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Asks whether a user is online. It is sent when authenticated and queued otherwise.
     */
    public void sendQueryOnlineIq(String userID) {
        QueryUserOnlineIq queryGroupIq = new QueryUserOnlineIq(userID);
        queryGroupIq.setTo("chat.example");
        queryGroupIq.setStanzaId();
        queryGroupIq.setType(org.jivesoftware.smack.packet.IQ.Type.get);
        if (mConnection != null && mConnection.isAuthenticated()) {
            try {
                mConnection.sendStanza(queryGroupIq);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            pendingSendStanzas.offer(queryGroupIq);
        }

    }

    /**
     * Resends a stored message through the path that matches its type, on the caller's thread. The
     * stanza id is reused, so the server's ack still matches the listener registered again on that
     * path.
     */
    public void doReSendFailedMessage(BaseXMPPMessageListener messageListener) {
        org.jivesoftware.smack.packet.Message message = messageListener.getMessage();
        if (org.jivesoftware.smack.packet.Message.Type.groupchat.equals(message.getType())) {
            LogUtils.i(TAG, "do resend group message:" + message.getStanzaId());
            sendGroupMessage(message, messageListener);
        } else {
            LogUtils.i(TAG, "do resend couple message:" + message.getStanzaId());
            sendCoupleMessage(message, messageListener);
        }
    }

    /**
     * Hands the listener to this account's resend processor, which the authenticated callback
     * starts and logout and the close callbacks stop.
     */
    public void addFailedQueueForResend(BaseXMPPMessageListener xmppMessageListener) {
        failedQueueResendProcessor.resend(xmppMessageListener);
    }
}
