/*
 * Keeps the meeting's signalling WebSocket open, sends JSON text through it and turns each
 * received message into calls on MeetingServiceImpl. Text sent while disconnected is buffered and
 * replayed after the socket opens. Incoming text is split into JSON items and filtered by error
 * and recipient. The init item runs on a shared executor, and every other item runs on a
 * single-thread executor kept per sender, so one sender's signals are handled in arrival order.
 * Non-init items wait on initLock until an init item has been handled, then doMessage dispatches
 * them by type to synchronized handlers. A main-looper Handler drives the ping watchdog, the paced
 * replay of buffered data and the release of idle per-sender executors.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Response;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.websocket.WSocketClient;
import zenmeto.cn.xiaohui.videomeeting.base.websocket.WSocketClientDelegate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Receives open, close, error and message callbacks from the WSocketClient it creates, acting as
 * that client's delegate. After dispose, a later connect clears disposed, and per-sender executors
 * are created again on demand.
 */
public class WebSocketImpl implements WSocketClientDelegate, IDispose {

    public static final String TAG = "xhmeeting";
    private MeetingServiceImpl service;
    private Context context;
    private String url;
    private int reconnectTimes = 4;
    /**
     * Created on the first send while disconnected and cleared by close. It holds at most 1024
     * strings; once full, offer returns false and further data is dropped without notice.
     */
    private Queue<String> pendingSendDataQueue = null;
    private WSocketClient client;
    /**
     * Set true by onOpen and back to false only by reset. send writes straight to the client only
     * while it is true.
     */
    private boolean connected = false;
    /**
     * Set true under initLock's monitor once an init signal has been handled. close and reset put
     * it back to false, so later non-init signals wait again for the next init. connect reads it
     * to decide whether to re-send the member list.
     */
    private boolean inited = false;
    /**
     * Set by dispose so that signal threads waiting for init give up. connect clears it again.
     */
    private boolean disposed = false;

    /**
     * 1006 is the WebSocket close code for an abnormal closure. Only this code makes onClose ask
     * the service to reopen the connection.
     */
    private final static int COLSE_RESULT_CODE = 1006;
    /**
     * Ping watchdog. The message is rescheduled on open and on every ping, and if it ever fires
     * the service reopens the socket.
     */
    public static final int MESSAGE_RECONNECT_DELAY = 1;
    public static final int MESSAGE_SEND_PENDING_DATA = 3;
    /**
     * Message whose obj is a sender id; when it fires, that sender's executor is released if
     * nothing is queued on it. The delay below is in milliseconds.
     */
    public static final int SIGNAL_THREAD_POOLS_TIMEOUT_CODE = 4;
    public static final int SIGNAL_THREAD_POOLS_TIMEOUT = 10000;
    /**
     * Maps a sender id (the from field, or janus when it is empty) to its single-thread executor.
     * Lookup, creation and release all happen inside synchronized blocks on this map, so onMessage
     * and the handler never interleave on one entry.
     */
    private final Map<String, ThreadPoolExecutor> signalThreadPools = new ConcurrentHashMap<>();
    /**
     * Only its object monitor is used, through synchronized, wait and notifyAll, not its lock
     * methods. It pairs the waits on inited and disposed with the notifications that end them.
     */
    private ReentrantLock initLock = new ReentrantLock();
    /**
     * Bound to the main looper, so all three message kinds run on the main thread, one at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == MESSAGE_RECONNECT_DELAY) {
                // Reached only when no ping arrived within the ping interval since the last open
                // or ping.
                service.reopenWebSocketConnect();
            } else if (msg.what == MESSAGE_SEND_PENDING_DATA) {
                // Drains the buffer one item per message, 30 ms apart: each sent item schedules
                // the next, and the chain stops when the queue is empty or poll returns null.
                // Example: three buffered items go out about 0, 30 and 60 ms after onOpen.
                if (pendingSendDataQueue != null && pendingSendDataQueue.size() > 0) {
                    String data = pendingSendDataQueue.poll();
                    if (data != null) {
                        // If connected has been reset in the meantime, send puts the item back
                        // into the buffer instead of writing it.
                        send(data);
                        handler.sendEmptyMessageDelayed(MESSAGE_SEND_PENDING_DATA, 30);
                    }
                }
            } else if (msg.what == SIGNAL_THREAD_POOLS_TIMEOUT_CODE) {
                String fromId = (String) msg.obj;
                // Holding the map lock here means onMessage cannot queue a new item on an executor
                // while that executor is being removed. Items arriving after the removal get a
                // fresh executor.
                synchronized (signalThreadPools) {
                    ThreadPoolExecutor executorService = signalThreadPools.get(fromId);
                    if (executorService != null) {
                        // Only an executor with an empty queue is released. shutdown still lets a
                        // task that is already running finish. If items arrived since the timer
                        // was armed, the entry stays, and their tasks arm the timer again.
                        if (executorService.getQueue().size() == 0) {
                            signalThreadPools.remove(fromId);
                            executorService.shutdown();
                            LogUtils.d(TAG, "signalThreadPools release..." + fromId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Takes the context from the service and creates the client with this object as its delegate.
     * No connection is opened until connect.
     */
    public WebSocketImpl(MeetingServiceImpl service, String url) {
        this.service = service;
        this.context = this.service.getContext();
        this.url = url;
        this.client = new WSocketClient(this);
    }

    /**
     * Opens the socket only when a url is set and the socket is not already connected. Otherwise,
     * if an init has already been handled, it only re-sends the current member list to the UI.
     * Exceptions from the client are logged, not rethrown.
     */
    public void connect() {
        if (this.url != null && !connected) {
            // The service reuses this object for its next meeting after dispose.
            disposed = false;
            try {
                client.connect(this.url);
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
        } else {
            if (inited) {
                service.sendMeetingMembersEventToUI();
            }
        }
    }

    /**
     * Closes first, which empties the pending buffer and resets connected and inited. Anything
     * buffered before the reconnect is therefore lost, and later non-init signals wait for a fresh
     * init. The new url is stored even if connect then throws.
     */
    public void reconnect(String url) {
        close();
        try {
            this.url = url;
            client.connect(this.url);
        } catch (Exception e) {
            MeetingLog.e(TAG, "reconnect websocket failed:" + e.toString());
        }
    }

    public String getUrl() {
        return this.url;
    }

    //------------websocket------------
    public void send(String data) {
        // With null data or no client, nothing is sent or buffered.
        if (data == null || client == null) {
            return;
        }
        if (connected) {
            client.send(data);
        } else {
            MeetingLog.i(TAG, "send failed! websocket is disconnected. send data=" + data);
            if (pendingSendDataQueue == null) {
                pendingSendDataQueue = new LinkedBlockingQueue<>(1024);
            }
            // Identical strings are buffered only once, so text sent twice while disconnected goes
            // out once after reconnecting.
            if (!pendingSendDataQueue.contains(data)) {
                pendingSendDataQueue.offer(data);
            }
        }
    }

    /**
     * Closes the client, drops buffered data, then resets the flags and cancels the pending ping
     * watchdog. Cancelling the watchdog keeps a deliberately closed socket from being reopened by
     * it.
     */
    public void close() {
        MeetingLog.i(TAG, "web socket is closed. ");
        if (client != null) {
            client.close();
        }
        if (pendingSendDataQueue != null) {
            pendingSendDataQueue.clear();
        }
        reset();
    }

    /**
     * Leaves disposed and the per-sender executors untouched; only connection and init state and
     * the watchdog are reset.
     */
    private void reset() {
        connected = false;
        inited = false;
        reconnectTimes = 4;
        handler.removeMessages(MESSAGE_RECONNECT_DELAY);
    }

    @Override
    public void onOpen() {
        MeetingLog.i(TAG, "web socket is connected. ");
        connected = true;
        reconnectTimes = 4;
        handler.removeMessages(MESSAGE_RECONNECT_DELAY);
        // If no ping arrives within the service's ping interval, the watchdog message makes the
        // service reopen the socket.
        handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_DELAY, service.getWsPingInterval());
        service.webSocketConnected();
        if (pendingSendDataQueue != null && pendingSendDataQueue.size() > 0) {
            handler.removeMessages(MESSAGE_SEND_PENDING_DATA);
            handler.sendEmptyMessage(MESSAGE_SEND_PENDING_DATA);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        MeetingLog.i(TAG, "code=" + code + " reason=" + reason);
        if (code == COLSE_RESULT_CODE) {
            service.reopenWebSocketConnect();
        }
    }

    @Override
    public void onError(Throwable t, Response response) {
        if (t != null) {
            MeetingLog.e(TAG, t.toString() + " / " + (response != null ? response.toString() : ""));
        }
    }

    @Override
    public void onMessage(String message) {
        try {
            String data = message.trim();
            JSONArray items;
            if (data.startsWith("[") && data.endsWith("]")) {
                items = new JSONArray(data);
            } else {
                items = new JSONArray();
                items.put(new JSONObject(message));
            }

            int count = items.length();
            for (int i = 0; i < count; i ++) {
                final JSONObject item = items.getJSONObject(i);
                JSONObject error = item.optJSONObject("error");
                int errorCode;
                // An item whose error.code is non-zero goes to the UI as an error, with the item's
                // type copied into the error object, and is not dispatched. An error object whose
                // code is 0 or missing is ignored, and the item is handled normally.
                if (error != null && (errorCode = error.optInt("code")) != 0) {
                    MeetingLog.i(TAG, "receive error:" + item.toString());
                    error.put("type", item.optString("type", ""));
                    service.sendErrorEventToUI(error);
                } else {
                    String to = item.optString("to", "");
                    // Items whose to field is rejected by isMe are skipped. whiteboardQuit is the
                    // exception: it is handled whatever its recipient.
                    if (!service.isMe(to)) {
                        String type = item.optString("type", "");
                        if (!"whiteboardQuit".equals(type)) {
                            MeetingLog.d(TAG, context.getString(R.string.not_to_me) + to);
                            continue;
                        }
                    }

                    String type = item.optString("type", "");
                    // ping and ping2 items are not logged here.
                    if (!"ping".equals(type) && !"ping2".equals(type)) {
                        MeetingLog.i(TAG, "received message:" + item.toString());
                    }

                    // init runs on the ThreadUtils executor rather than a per-sender executor, so
                    // it is not queued behind signals that are blocked waiting for it.
                    // isServiceRunning is checked when the task runs, not when it is queued.
                    if ("init".equals(type)) {
                        ThreadUtils.runOnExecutor(() -> {
                            if (service.isServiceRunning()) {
                                receivedInitSignal(item);
                            }
                        });
                    } else {
                        String from = item.optString("from", "");
                        // Items without a sender share the executor keyed janus.
                        if (TextUtils.isEmpty(from)) {
                            from = "janus";
                        }
                        synchronized (signalThreadPools) {
                            ThreadPoolExecutor singleThreadExecutor = signalThreadPools.get(from);
                            if (singleThreadExecutor == null) {
                                // Each sender gets one thread and an unbounded queue. Items from
                                // one sender are handled one at a time in arrival order, while
                                // different senders run in parallel until they reach the
                                // synchronized handlers.
                                singleThreadExecutor =
                                        new ThreadPoolExecutor(1, 1,
                                                0L, TimeUnit.MILLISECONDS,
                                                new LinkedBlockingQueue<>(Integer.MAX_VALUE),
                                                new ThreadFactorySafe("signalThreadPools"));
                                signalThreadPools.put(from, singleThreadExecutor);
                            }
                            handler.removeMessages(SIGNAL_THREAD_POOLS_TIMEOUT_CODE, from);
                            final String fromId = from;
                            // The task waits for init inside receivedOtherSignal, so a sender's
                            // queue builds up behind it until an init has been handled.
                            singleThreadExecutor.execute(() -> {
                                if (service.isServiceRunning()) {
                                    receivedOtherSignal(item);
                                }
                                // After each task, the release timer for this sender is armed
                                // again: a new release message is queued 10 s ahead, and it
                                // releases the executor only if its queue is empty by then.
                                handler.removeMessages(SIGNAL_THREAD_POOLS_TIMEOUT_CODE, fromId);
                                Message msg = Message.obtain();
                                msg.what = SIGNAL_THREAD_POOLS_TIMEOUT_CODE;
                                msg.obj = fromId;
                                handler.sendMessageDelayed(msg, SIGNAL_THREAD_POOLS_TIMEOUT);
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * Sets inited even when doMessage throws, so waiting signals are released after a failed init
     * as well. notifyAll wakes every sender thread blocked in awaitInitedLocked.
     */
    private void receivedInitSignal(JSONObject item) {
        try {
            doMessage(item);
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        synchronized (initLock) {
            inited = true;
            initLock.notifyAll();
        }
    }

    /**
     * Every non-init signal blocks here until an init signal has been handled. It blocks again
     * after close() or reset(), which set inited back to false, so offers or candidates can never
     * reach the handlers before the meeting state exists. After dispose it is dropped.
     */
    private void receivedOtherSignal(JSONObject item) {
        // The check and the wait happen under the same monitor that receivedInitSignal uses to set
        // inited, so a notification cannot slip in between them.
        synchronized (initLock) {
            awaitInitedLocked();
            if (!inited) {
                return;
            }
        }
        // doMessage runs after leaving initLock, so a slow handler does not keep other senders'
        // threads from passing the init check.
        try {
            doMessage(item);
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * Must be called while holding initLock's monitor. An interrupt is only logged and the wait
     * resumes, so the loop leaves only once inited is true or the instance is disposed.
     */
    private void awaitInitedLocked() {
        // Both flags are checked again after every wakeup, so a spurious wakeup only loops back
        // into wait.
        while (!inited && !disposed) {
            try {
                initLock.wait();
            } catch (InterruptedException ignored) {
                MeetingLog.e(TAG, ignored);
            }
        }
    }

    /**
     * Chooses a handler by the type string and returns its result. A type with no case does
     * nothing and returns false, and a handler returns false when it rejects an item or fails on
     * it.
     */
    private boolean doMessage(JSONObject json) {
        String type = json.optString("type", "");
        MeetingLog.printMessageToLog(type, json, false);
        boolean retMsgBool = false;

        switch (type) {
            case "init":
                retMsgBool = receiveInit(json);
                break;
            case "rtcInit":
                retMsgBool = receiveRtcInit(json);
                break;
            case "join":
                retMsgBool = receiveJoin(json);
                break;
            case "control":
                retMsgBool = receiveControl(json);
                break;
            case "recontrol":
                retMsgBool = receiveRecontrol(json);
                break;
            case "connect":
                retMsgBool = receiveConnect(json);
                break;
            case "reconnect":
                retMsgBool = receiveReconnect(json);
                break;
            case "offer":
                retMsgBool = receiveOffer(json);
                break;
            case "answer":
                retMsgBool = receiveAnswer(json);
                break;
            case "candidate":
                retMsgBool = receiveCandiate(json);
                break;
            case "desktopLocalShare":
                retMsgBool = receiveDesktopLocalShare(json);
                break;
            case "desktopLocalLost":
                retMsgBool = receiveDesktopLocalLost(json);
                break;
            case "desktopLocalOffer":
                retMsgBool = receiveDesktopLocalOffer(json);
                break;
            case "desktopLocalAnswer":
                retMsgBool = receiveDesktopLocalAnswer(json);
                break;
            case "desktopLocalCandidate":
                retMsgBool = receiveDesktopLocalCandidate(json);
                break;
            case "desktopLocalQuit":
                retMsgBool = receiveDesktopLocalQuit(json);
                break;
            case "screenShareLocal":
                retMsgBool = receiveScreenShareLocal(json);
                break;
            case "screenLocalQuit":
                retMsgBool = receiveScreenLocalQuit(json);
                break;
            // desktopShare, fileShare and screenShare all go to receiveShareMaterial, tagged 2, 3
            // and 4. The streaming mode of screenShareLocal uses 6.
            case "desktopShare":
                retMsgBool = receiveShareMaterial(json, 2);
                break;
            case "desktopGrantPrivilege":
                retMsgBool = receiveDesktopGrantPrivilege(json);
                break;
            case "desktopGrantPrivilegeResult":
                retMsgBool = receiveDesktopGrantPrivilegeResult(json);
                break;
            case "windowActive":
                retMsgBool = receiveWindowActive(json);
                break;
            case "windowInactive":
                retMsgBool = receiveWindowInactive(json);
                break;
            case "fileShare":
                retMsgBool = receiveShareMaterial(json, 3);
                break;
            case "qrShare":
                retMsgBool = receiveShareQrcode(json);
                break;
            case "qrQuit":
                retMsgBool = receiveQuitShareQrcode(json);
                break;
            case "speak":
                retMsgBool = receiveSpeak(json);
                break;
            case "handup":
                retMsgBool = receiveHandup(json);
                break;
            case "sethost":
                retMsgBool = receiveSetHost(json);
                break;
            case "setmuted":   //强制设置静音（全体静音、单人静音）
                retMsgBool = receiveSetMuted(json);
                break;
            case "setCamera":   //强制设置摄像头（全体关闭摄像头、单人关闭摄像头）
                retMsgBool = receiveSetCameraEnable(json);
                break;
            case "close":
                retMsgBool = receiveClose(json);
                break;
            case "kick":
                retMsgBool = receiveKick(json);
                break;
            case "leave":
                retMsgBool = receiveLeave(json);
                break;
            case "drop":
                retMsgBool = receiveDrop(json);
                break;
            case "ping":
                retMsgBool = receivePing(json);
                break;
            case "screenShare":
                retMsgBool = receiveShareMaterial(json, 4);
                break;
            // Every whiteboard signal type is forwarded as the whole message together with its
            // type name.
            case "whiteboardShare":
            case "whiteboardDrawing":
            case "whiteboardTeamWork":
            case "whiteboardClear":
            case "whiteboardQuit":
            case "whiteboardSet":
                retMsgBool = receiveWhiteboardSignal(json, type);
                break;
            // These types forward only the data object to the UI, under the type as the event
            // name. The sender is not added.
            case "screenQuit":
            case "desktopQuit":
            case "fileQuit":       //协同（文档）退出
            case "desktopShareError":
            case "videoEvent":
            case "meetingBegin":   //参会人接收到会议开始
            case "meetingDelay":   //参会人接收到会议延时
            case "setopen":
            case "discuss":        //讨论
            case "watermark":      //水印
                retMsgBool = receiveCommonSignal(json, type);
                break;
        }
        return retMsgBool;
    }

    /**
     * Hands the whole message, not just its data, to the service.
     */
    private boolean receiveWhiteboardSignal(JSONObject msg, String type) {
        try {
            service.sendWhiteboardSignal(msg, type);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * An rtcInit from janus is ignored. From any other sender, that sender is queued for a
     * connection with 0 as the second argument, while doInitBySFU queues janus with 1.
     */
    private synchronized boolean receiveRtcInit(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            if ("janus".equals(from)) {
                return false;
            }
            service.putConnectMemberToQueue(from, 0);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Stores meeting keys from subject, replaces the member list with the de-duplicated people,
     * opens local audio and video, sends open, picks the WebRTC mode, pauses, starts connections
     * for that mode and finally pushes the member list to the UI. With no people, only the keys
     * are stored, and the method still returns true.
     */
    private synchronized boolean receiveInit(JSONObject msg) {
        JSONObject data = msg.optJSONObject("data");
        if (data == null) {
            MeetingLog.d(TAG, context.getString(R.string.data_is_null));
            return false;
        }

        JSONObject meetingInfo = data.optJSONObject("subject");
        if (meetingInfo != null) {
            service.setmMeetingKeys(meetingInfo);
        }

        JSONArray peoples = data.optJSONArray("people");
        if (peoples != null && peoples.length() > 0) {
            peoples = filterDuplicatePeoples(peoples);

            service.setmMeetingMembers(peoples);
            service.getMediaCaptureImpl().openAudioAndVideoByPreset();

            service.getSignalImpl().sendOpen("", true, true);

            // Any exception from these steps leaves receiveInit. receivedInitSignal logs it and
            // still marks inited.
            JSONObject mySelf = service.getMyselfMemberInfo();
            // A missing or empty webRtcMode means SFU. A value other than SFU or MESH, compared
            // ignoring case, starts no connections, but the members are still sent to the UI.
            String webRtcMode = mySelf.optString("webRtcMode", "");
            if (TextUtils.isEmpty(webRtcMode)) {
                webRtcMode = "SFU";
            }
            service.setmWebRtcMode(webRtcMode);

            try {
                // The pause runs while this object's monitor is held, so every other synchronized
                // handler waits through it as well.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                MeetingLog.e(TAG, e);
            }

            if ("SFU".equalsIgnoreCase(webRtcMode)) {
                doInitBySFU(mySelf, peoples);
            } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
                doInitByMESH(mySelf, peoples);
                service.putNextMemberToConnectThreadPool();
            }
            service.sendMeetingMembersEventToUI();
        }

        return true;
    }

    /**
     * Keeps the first entry for each userName, in the original order, and drops entries that are
     * not objects. Example: [{userName:a},{userName:b},{userName:a,x:1}] becomes
     * [{userName:a},{userName:b}]. Entries without a userName all read as the empty name, so only
     * the first of them is kept. Each entry is compared with every kept one, so the cost grows
     * with the square of the count.
     */
    private JSONArray filterDuplicatePeoples(JSONArray peoples) {
        JSONArray peoplesNoDuplicate = new JSONArray();
        int count = peoples.length();
        JSONObject people;
        for (int i = 0; i < count; i ++) {
            people = peoples.optJSONObject(i);
            if (people != null && !containPeople(peoplesNoDuplicate, people)) {
                peoplesNoDuplicate.put(people);
            }
        }
        return peoplesNoDuplicate;
    }

    /**
     * Linear search comparing userName values. A missing name reads as the empty string on both
     * sides.
     */
    private boolean containPeople(JSONArray peoples, JSONObject people) {
        String userName = people.optString("userName");
        int count = peoples.length();
        JSONObject existPeople;
        String existUserName;
        for (int i = 0; i < count; i ++) {
            existPeople = peoples.optJSONObject(i);
            if (existPeople != null) {
                existUserName = existPeople.optString("userName");
                if (existUserName.equals(userName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues a connection to janus only when this member publishes audio or video. rtcInit is sent
     * in either case.
     */
    private void doInitBySFU(JSONObject mySelf, JSONArray peoples) {
        boolean audioFlag = mySelf.optBoolean("audioTrackFlag");
        boolean videoFlag = mySelf.optBoolean("videoTrackFlag");
        if (audioFlag || videoFlag) {
            service.putConnectMemberToQueue("janus", 1);
        }

        service.getSignalImpl().sendRtcInit("");
    }

    /**
     * Walks every member entry, skipping non-objects, and lets connectToMemberOnMESH decide which
     * ones need a connection.
     */
    private void doInitByMESH(JSONObject mySelf, JSONArray peoples) {
        int count = peoples.length();
        JSONObject publisher;
        for (int i = 0; i < count; i ++) {
            publisher = peoples.optJSONObject(i);
            if (publisher == null) {
                continue;
            }
            connectToMemberOnMESH(publisher);
        }
    }

    /**
     * Skips this member and entries whose kicked is 1. Other members enter the waiting queue only
     * if the service reports that a connection to that userName is needed. receiveInit then calls
     * putNextMemberToConnectThreadPool once the whole list has been processed.
     */
    private void connectToMemberOnMESH(JSONObject people) {
        try {
            String userName = people.optString("userName", "");

            boolean myself = people.optBoolean("myself");
            if (myself) {
                return;
            }
            int kicked = people.optInt("kicked");
            if (kicked == 1) {
                return;
            }

            boolean need = service.needCreateConnectionToUserNameOnMESH(userName);
            if (need) {
                service.addMemberToWaitingQueue(userName);
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * Records the sender's transaction, which receiveOffer, receiveAnswer and receiveCandiate
     * later require to match. When offerName names this member, this side creates the offer toward
     * the sender; otherwise it waits for the sender's offer.
     */
    private synchronized boolean receiveConnect(JSONObject msg) {
        try {
            String from = msg.optString("from", "");

            JSONObject data = msg.optJSONObject("data");
            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }
            String transaction = data.optString("transaction", "");
            // A later connect from the same sender replaces the stored transaction, so signals
            // still carrying the previous one are dropped.
            service.putTransaction(from, transaction);
            String offerName = data.optString("offerName", "");
            if (service.isMe(offerName)) {
                service.getSignalImpl().createOffer(from);
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Items whose transaction differs from the stored one are discarded with false. Example: after
     * connect stored t2, an offer carrying t1 is ignored.
     */
    private synchronized boolean receiveOffer(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String transaction = data.optString("transaction", "");
            String oldTrans = service.getTransaction(from);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                return false;
            }

            final PeerConnectionWrapper connectionWrapper = service.getMemberPeerConnection(from);
            if (connectionWrapper != null) {
                JSONObject offer = data.getJSONObject("offer");
                String type = offer.optString("type", "");
                String sdp = offer.optString("sdp", "");
                // The answer is created only in the success callback, after the remote description
                // has been set. When the sender has no peer connection, the offer is dropped, but
                // true is still returned.
                connectionWrapper.setRemoteDescription(
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp),
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(int code, String message, String data) {
                                connectionWrapper.createAnswer(from);
                            }

                            @Override
                            public void onError(int errCode, String errMessage) {
                                MeetingLog.e(TAG, "errCode=" + errCode + " errMessage" + errMessage);
                            }
                        });
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Applies the same transaction check as receiveOffer. The answer completes an offer sent from
     * this side, so only the remote description is set, and its outcome is only logged.
     */
    private synchronized boolean receiveAnswer(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String transaction = data.optString("transaction", "");
            String oldTrans = service.getTransaction(from);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                return false;
            }

            PeerConnectionWrapper wrapper = service.getMemberPeerConnection(from);
            if (wrapper != null) {
                JSONObject answer = data.getJSONObject("answer");
                String type = answer.optString("type", "");
                String sdp = answer.optString("sdp", "");
                wrapper.setRemoteDescription(
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp),
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(int code, String message, String data) {
                                MeetingLog.e(TAG, "setRemoteDescription ok. cod=" + code);
                            }

                            @Override
                            public void onError(int errCode, String errMessage) {
                                MeetingLog.e(TAG, "setRemoteDescription failed. errCode=" + errCode + " errMessage" + errMessage);
                            }
                        });
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Sends the sender and its flip value back through the signal layer; no local state changes
     * here.
     */
    private synchronized boolean receiveReconnect(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            String flip = msg.optString("flip", "");
            service.getSignalImpl().sendReconnect(from, flip);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Adds the sender to the data before it goes to the UI as a set-host event.
     */
    private synchronized boolean receiveSetHost(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }
            data.put("from", from);
            service.sendSetHostEventToUI(data);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Drops candidates that carry a stale transaction. When absent, sdpMLineIndex defaults to 0,
     * and sdpMid and candidate default to empty strings.
     */
    private synchronized boolean receiveCandiate(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }
            String transaction = data.optString("transaction", "");
            String oldTrans = service.getTransaction(from);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                return false;
            }

            PeerConnectionWrapper wrapper = service.getMemberPeerConnection(from);
            if (wrapper != null) {
                JSONObject candidate = data.getJSONObject("candidate");
                String sdpMid = candidate.optString("sdpMid", "");
                int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
                String sdp = candidate.optString("candidate", "");

                IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                wrapper.addIceCandidate(iceCandidate);
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Forwards only data.person. A missing data or person object throws and yields false.
     */
    private synchronized boolean receiveJoin(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            JSONObject person = data.getJSONObject("person");
            service.sendMeetingJoinMemberToUI(person);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Requests the QR code for data.opener asynchronously and returns true before the result
     * arrives. The UI event is sent only when the callback reports code 0 with a body whose own
     * JSON code is also 0.
     */
    private synchronized boolean receiveShareQrcode(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            String opener = data.optString("opener", "");

            final ICallback<String> callback = new ICallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    if (code == 0 && data != null) {
                        try {
                            JSONObject json = new JSONObject(data);
                            int rcode = json.optInt("code");
                            if (rcode == 0) {
                                service.sendShareQrcodeEventToUI(json);
                            }
                        } catch (Exception e) {
                            MeetingLog.e(TAG, e);
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    MeetingLog.e(TAG, "getShareQrcode failed. errCode=" + errCode + " errMessage" + errMessage);
                }
            };
            service.getShareMaterialImpl().getShareQrcode(opener, callback);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Sends an empty object to the UI, whatever the message contains.
     */
    private synchronized boolean receiveQuitShareQrcode(JSONObject msg) {
        JSONObject data = new JSONObject();
        service.sendQuitShareQrcodeEventToUI(data);
        return true;
    }

    /**
     * Speak signals sent by this member are ignored; others reach the UI with the sender added.
     */
    private synchronized boolean receiveSpeak(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            if (service.isMe(from)) {
                return false;
            }
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            service.sendCommonEventToUI(data, "speak");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Tags the data with the sender and lets the service update that member's audio and video
     * flags.
     */
    private synchronized boolean receiveControl(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);

            service.updateMemberAudioAndVideoFlag(data);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Routes by sender: a recontrol from this member updates this member's own permissions, and
     * otherwise the sending member's permissions are updated.
     */
    private synchronized boolean receiveRecontrol(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);

            if (!service.isMe(from)) {
                service.updateMemberAllowAudioAndVideoEnable(data);
            } else {
                service.updateMyselfAllowAudioAndVideoEnable(data);
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * This handler and the next forward the data with the sender added, under their own event
     * names.
     */
    private synchronized boolean receiveDesktopGrantPrivilege(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            service.sendCommonEventToUI(data, "desktopGrantPrivilege");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    private synchronized boolean receiveDesktopGrantPrivilegeResult(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            service.sendCommonEventToUI(data, "desktopGrantPrivilegeResult");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Applies the mute as the string true or false, with null for the camera setting, then
     * forwards the data. put with a null value removes disableCamera, so the event carries the
     * mute state without a camera key.
     */
    private synchronized boolean receiveSetMuted(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }
            boolean muted = data.optBoolean("muted");
            service.setMuted(String.valueOf(muted), null);

            data.put("disableCamera", null);
            service.sendCommonEventToUI(data, "setmuted");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Camera control reuses the setmuted event: disable is renamed to disableCamera and muted is
     * removed, so the UI tells the two apart by which key is present. Example: data {disable:true}
     * is applied as setMuted(null, "true") and sent as {disableCamera:true}.
     */
    private synchronized boolean receiveSetCameraEnable(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }
            boolean disable = data.optBoolean("disable");
            service.setMuted(null, String.valueOf(disable));

            data.remove("disable");
            data.put("muted", null);
            data.put("disableCamera", disable);
            service.sendCommonEventToUI(data, "setmuted");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * The UI event is sent only when the sender was still a member. It carries the removed
     * member's data rather than the message.
     */
    private synchronized boolean receiveDrop(JSONObject msg) {
        try {
            String from = msg.optString("from", "");

            JSONObject data = service.removeMeetingMemberIfExist(from);
            if (data != null) {
                service.sendCommonEventToUI(data, "drop");
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Each ping pushes the watchdog deadline back by one ping interval. No reply is sent from
     * here.
     */
    private synchronized boolean receivePing(JSONObject msg) {
        handler.removeMessages(MESSAGE_RECONNECT_DELAY);
        handler.sendEmptyMessageDelayed(MESSAGE_RECONNECT_DELAY, service.getWsPingInterval());
        return true;
    }

    private synchronized boolean receiveWindowActiveWithOutCodeDigger(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            int type = data.optInt("type");
            if (type == 1 || type == 99) {
                String from = msg.optString("from", "");
                data.put("from", from);

                String targetMemberUserName;
                if (type == 1) {
                    targetMemberUserName = data.optString("id", "");
                } else {
                    targetMemberUserName = from;
                }
                JSONObject memberInfo = service.getMemberInfo(targetMemberUserName);
                if (memberInfo != null) {
                    data.put("nickName", memberInfo.optString("nickName", ""));
                } else {
                    data.put("nickName", targetMemberUserName);
                }
            }
            service.sendWindowActiveEventToUI(data);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Handling depends on data.type. Type 1 adds the sender and the nickName of member data.id, or
     * the id itself when that member is unknown. Type 2 marks the sender's desktop share info
     * active and forwards the data unchanged. Type 6 is ignored when this member sent it and
     * otherwise replaces the data with the stored material for data.id. Type 5 is dropped with
     * false, and any other type is forwarded unchanged.
     */
    private synchronized boolean receiveWindowActive(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            int type = data.optInt("type");
            if (type == 1) {
                data.put("from", from);
                String targetMemberUserName = data.optString("id", "");
                JSONObject memberInfo = service.getMemberInfo(targetMemberUserName);
                if (memberInfo != null) {
                    data.put("nickName", memberInfo.optString("nickName", ""));
                } else {
                    data.put("nickName", targetMemberUserName);
                }
            } else if (type == 2) {
                PeerConnectionWrapper desktopLocalShare = service.getDesktopPeerConnection(from);
                if (desktopLocalShare != null && desktopLocalShare.getLocalDesktopInfo() != null) {
                    desktopLocalShare.getLocalDesktopInfo().put("active", true);
                }
            } else if (type == 6) {
                String id = data.optString("id");
                if (service.isMe(from)) {
                    return false;
                }
                // When no material is stored for the id, data becomes null and no event is sent,
                // yet true is returned.
                data = service.getShareMaterialImpl().getShareMaterial(id);
            } else if (type == 5) {
                return false;
            }
            if (data != null) {
                service.sendWindowActiveEventToUI(data);
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Forwards the data with the sender added.
     */
    private synchronized boolean receiveWindowInactive(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            String from = msg.optString("from", "");
            data.put("from", from);
            service.sendWindowInactiveEventToUI(data);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Creates a desktop peer connection for the sender and stores the share data on it, tagged
     * type 99 with the sender and nickName. The inner try lets the connection be registered even
     * if building that info fails. A later type 2 windowActive marks this info active.
     */
    private synchronized boolean receiveDesktopLocalShare(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            final PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(service);
            peerConnectionWrapper.createPeerConnectionForDesktopLocalShared(from);
            try {
                JSONObject data = msg.getJSONObject("data");
                data.put("type", 99);
                data.put("from", from);
                JSONObject memberInfo = service.getMemberInfo(from);
                if (memberInfo != null) {
                    data.put("nickName", memberInfo.optString("nickName", ""));
                }
                peerConnectionWrapper.setLocalDesktopInfo(data);
            } catch (Exception e) {
                MeetingLog.e(TAG, e);
            }
            service.putDesktopPeerConnection(from, peerConnectionWrapper);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Replaces the sender's desktop connection with a new one that keeps the previous share info.
     * Returns false if the sender had no desktop connection.
     */
    private synchronized boolean receiveDesktopLocalLost(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            PeerConnectionWrapper oldPeerConnectionWrapper = service.getDesktopPeerConnection(from);
            if (oldPeerConnectionWrapper == null) {
                return false;
            }
            final PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(service);
            peerConnectionWrapper.createPeerConnectionForDesktopLocalShared(from);
            peerConnectionWrapper.setLocalDesktopInfo(oldPeerConnectionWrapper.getLocalDesktopInfo());
            service.putDesktopPeerConnection(from, peerConnectionWrapper);

            JSONObject data = msg.getJSONObject("data");
            String offerName = data.optString("offerName", "");
            service.isMe(offerName);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Unlike receiveOffer, no transaction is checked. The answer is created once the remote
     * description has been set successfully.
     */
    private synchronized boolean receiveDesktopLocalOffer(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            final PeerConnectionWrapper wrapper = service.getDesktopPeerConnection(from);
            if (wrapper != null) {
                JSONObject offer = data.getJSONObject("offer");
                String type = offer.optString("type", "");
                String sdp = offer.optString("sdp", "");
                wrapper.setRemoteDescription(
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp),
                        new ICallback<String>() {
                            @Override
                            public void onSuccess(int code, String message, String data) {
                                wrapper.createAnswer(from);
                            }

                            @Override
                            public void onError(int errCode, String errMessage) {
                                MeetingLog.e(TAG, "setRemoteDescription failed. errCode=" + errCode + " errMessage" + errMessage);
                            }
                        });
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    private synchronized boolean receiveDesktopLocalAnswer(JSONObject msg) {
        return true;
    }

    /**
     * Adds the candidate to the sender's desktop connection without a transaction check. If the
     * sender has no such connection, the candidate is ignored but true is returned.
     */
    private synchronized boolean receiveDesktopLocalCandidate(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            if (data == null) {
                MeetingLog.d(TAG, context.getString(R.string.data_is_null));
                return false;
            }

            PeerConnectionWrapper wrapper = service.getDesktopPeerConnection(from);
            if (wrapper != null) {
                JSONObject candidate = data.getJSONObject("candidate");
                String sdpMid = candidate.optString("sdpMid", "");
                int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
                String sdp = candidate.optString("candidate", "");

                IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                wrapper.addIceCandidate(iceCandidate);
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Forwards the data with the sender added as a local desktop quit event.
     */
    private synchronized boolean receiveDesktopLocalQuit(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);

            service.sendQuitLocalDesktopEventToUI(data);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    private synchronized boolean receiveShareMaterialWithOutCodeDigger(JSONObject msg, int type) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String id = data.optString("id", "");
            if (id.startsWith("desktop") || id.startsWith("_") || id.startsWith("codedigger")) {
                data.put("from", from);
                data.put("type", type);

                service.receiveFileAndUrlMatarial(data);
                return true;
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * In streaming mode, the message is treated as shared material of type 6; the nested
     * synchronized call re-enters this object's monitor. In webrtc mode, a share from this member,
     * or one marked myself, sets the share info and current material id. A share from anyone else
     * is tagged with the sender and type 98. Other modes do nothing but still return true.
     */
    private synchronized boolean receiveScreenShareLocal(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String mode = data.optString("mode");
            if ("streaming".equals(mode)) {
                receiveShareMaterial(msg, 6);
            } else if ("webrtc".equals(mode)) {
                boolean myself = data.optBoolean("myself");
                if (service.isMe(from) || myself) {
                    service.setScreenShareInfoAndCurrentMaterialId(data);

                } else {
                    data.put("from", from);
                    data.put("type", 98);
                    service.setScreenShareInfo(data);
                }
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Requires a non-empty data.id. The stored material for that id replaces the message data when
     * available, and otherwise the message data is sent. An empty id returns false with no event.
     */
    private synchronized boolean receiveScreenLocalQuit(JSONObject msg) {
        try {
            msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            String id = data.optString("id", "");
            if (!TextUtils.isEmpty(id)) {
                JSONObject matarialData = service.getShareMaterialImpl().getShareMaterial(id);
                if (matarialData != null) {
                    data = matarialData;
                }
                service.sendCommonEventToUI(data, "screenLocalQuit");
                return true;
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Requires a non-empty data.id. The data is tagged with the sender and the numeric type chosen
     * by the caller, then handed to the service. A missing data object throws, which is logged and
     * gives false.
     */
    private synchronized boolean receiveShareMaterial(JSONObject msg, int type) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            String id = data.optString("id", "");
            if (!TextUtils.isEmpty(id)) {
                data.put("from", from);
                data.put("type", type);

                service.receiveFileAndUrlMatarial(data);
                return true;
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Updates the sender's time in the member list before notifying the UI.
     */
    private synchronized boolean receiveHandup(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            service.updateMemberTimeByName(from);

            service.sendCommonEventToUI(data, "handup");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Forwards the data as is, under the given signal name, without adding the sender.
     */
    private synchronized boolean receiveCommonSignal(JSONObject msg, String signalName) {
        try {
            JSONObject data = msg.getJSONObject("data");
            service.sendCommonEventToUI(data, signalName);
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Forwards the data unchanged as a close event.
     */
    private synchronized boolean receiveClose(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            service.sendCommonEventToUI(data, "close");
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * from is the member being kicked. The event is sent only if that member existed, and it
     * carries the member's data plus data.reason. The finally block runs even when building the
     * event fails, so a kick naming this member still closes the service.
     */
    private synchronized boolean receiveKick(JSONObject msg) {
        String from = null;
        try {
            from = msg.optString("from", "");
            JSONObject member = service.removeMeetingMemberIfExist(from);
            if (member != null) {
                JSONObject data = msg.getJSONObject("data");
                String reson = data.optString("reason", "");
                member.put("reason", reson);
                service.sendCommonEventToUI(member, "kick");
            }
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
            return false;
        } finally {
            if (service.isMe(from)) {
                service.close(null);
            }
        }
        return true;
    }

    /**
     * The UI event is sent only if the sender was still a member, and it carries the removed
     * member's data.
     */
    private synchronized boolean receiveLeave(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject member = service.removeMeetingMemberIfExist(from);
            if (member != null) {
                service.sendCommonEventToUI(member, "leave");
            }
            return true;
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * Order matters. close runs first and resets inited. disposed is then set under initLock and
     * every waiter is woken, so blocked signal threads return without handling their item. Only
     * then are the executors stopped with shutdownNow, which interrupts their threads and discards
     * queued items. An item arriving afterwards gets a fresh executor.
     */
    @Override
    public void dispose() {
        try {
            close();
        } catch (Exception e) {
            MeetingLog.e(TAG, e);
        }
        synchronized (initLock) {
            disposed = true;
            initLock.notifyAll();
        }
        synchronized (signalThreadPools) {
            for (ThreadPoolExecutor executor : signalThreadPools.values()) {
                executor.shutdownNow();
            }
            signalThreadPools.clear();
        }
    }
}
