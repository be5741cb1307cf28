/*
 * Runs one video meeting session on the client: it holds the member roster parsed from server
 * JSON, the WebRTC peer connections and media streams for each member and each desktop share, and
 * the view containers those streams render into, and it turns signalling results into listener
 * callbacks for the UI. The constructor builds the capture, share-material, operator, signal,
 * handler, audio and binder helpers, and each one gets this instance to call back into. Setup runs
 * through setWebSocketUrl and setKeyAndUserName, then openWebSocketConnect, while meeting info,
 * ICE config and members arrive through JSON setters that must come in that order. Connection work
 * runs on executor threads and view work is posted through meetingHandler, which is why most maps
 * are concurrent. close flips two flags at once and then tears everything down on an executor,
 * leaving the collections and helpers null, so the instance is not reusable afterwards.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import jp.wasabeef.glide.transformations.BlurTransformation;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.binder.MeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;
import zenmeto.cn.xiaohui.videomeeting.base.meeting.MeetingHandler;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Implements IDispose only so that dispose can delegate to close(null), which tears down without a
 * completion callback.
 */
public class MeetingServiceImpl implements IDispose {
    public static final String TAG = "xhmeeting";

    private Context mContext;
    private MeetingService mService = null;

    private String mWebApiUrl = null;
    private String mWebSocketUrl = null;
    /**
     * mKey, mUserName and mAudience are written together by setKeyAndUserName, and only when both
     * key and name are non-empty.
     */
    private String mKey = null;
    private String mUserName = null;
    private boolean mAudience = false;
    /**
     * Meeting info JSON from the server; setMuted writes the "muted" and "disableCamera" values
     * back into it as strings, and readers use optBoolean, which accepts those strings.
     */
    private JSONObject mMeetingInfo = null;
    private JSONArray mIceServers = null;
    /**
     * Built once by setIceServersInfo and nulled again by reset, so the next session's ICE servers
     * can replace it.
     */
    private PeerConnection.RTCConfiguration mRtcConfig = null;
    private JSONObject mMeetingKeys = null;

    /**
     * Same JSONObject instances as in mSortedMeetingMembers, so a put on a member found through
     * either collection is seen through both.
     */
    private Map<String, JSONObject> mMeetingMembers = new ConcurrentHashMap<>();//uerName
    /**
     * Display order: the host first, then this client's own entry, then the other members in the
     * order the server sent them.
     */
    private List<JSONObject> mSortedMeetingMembers = new CopyOnWriteArrayList<>();//uerName
    private JSONObject mMyselfInfo = null;
    /**
     * Keyed by member userName, or by the literal "janus" for the single server-side connection
     * used in SFU mode.
     */
    private Map<String, PeerConnectionWrapper> mMemberPeerConnectionMap = new ConcurrentHashMap<>();//uerName
    private Map<String, PeerConnectionWrapper> mDesktopPeerConnectionMap = new ConcurrentHashMap<>();//uuid
    private Map<String, String> mTransactionMap = new ConcurrentHashMap<>();//uerName
    /**
     * Soft references, so a container the UI drops can be collected; every reader checks get()
     * before use.
     */
    private Map<String, SoftReference<ViewGroup>> mVideoContainerMap = new ConcurrentHashMap<>();//uerName
    private ViewGroup mDirectPlayVideoRenderContainer = null;
    private boolean mDirectPlaying = false;
    /**
     * Selects the stream source for direct play: types 1 and 98 read member streams and
     * connections, and type 99 reads the desktop maps keyed by uuid.
     */
    private int mDirectPlayType = 0;
    private String mDirectPlayId;
    private Map<String, MediaStream> mMemberMediaStreamMap = new ConcurrentHashMap<>();//uerName
    /**
     * Created lazily by addDesktopMediaStream as a plain HashMap, unlike the concurrent member
     * stream map.
     */
    private Map<String, MediaStream> mDesktopMediaStreamMap = null;//uuid
    /**
     * Set true by the constructor and false by close; while false, putConnectMemberToQueue and
     * openWebSocketConnect do nothing.
     */
    private boolean mServiceRunning = false;
    /**
     * While true, callListeners drops every event, so the UI gets nothing during and after close.
     */
    private boolean mPendingClose = false;

    /**
     * Keyed by the listener's hashCode as a string and pruned in callListeners once a soft
     * reference has been cleared.
     */
    private Map<String, SoftReference<IMeetingListener>> mListeners = new HashMap<String, SoftReference<IMeetingListener>>();
    private WebSocketImpl mWebSocket = null;
    private SignalImpl mSignalImpl = null;
    private MediaCaptureImpl mMediaCapture = null;
    private ShareMaterialImpl mShareMaterial = null;
    private MeetingOperatorImpl mMeetingOperator = null;
    private AudioModuleManager audioModuleManager = null;
    private IBinder iBinder = null;

    /**
     * Milliseconds; setmMeetingInfo replaces it with the server's "wsPingInterval" value, given in
     * seconds, when that value is positive.
     */
    private int wsPingInterval = 45 * 1000;
    private String mWebRtcMode = null;
    private int maxAudioVolume;
    /**
     * Stays at -1 until setAudioVolume is first called; setLastAudioVolume uses -1 to tell that no
     * volume was ever set.
     */
    private int minAudioVolume = -1;
    private int currentAudioVolume;
    /**
     * Multiplier in setMediaStreamAudioVolume: volume = current * 10 / max, so current 7 of max 14
     * gives a track volume of 5.0.
     */
    private float scaleMultiple = 10;
    /**
     * Bounded to 256 names; offer returns false when the queue is full, so further names are not
     * queued.
     */
    private Queue<String> waitingConnectToMembers = new LinkedBlockingQueue<>(256);
    private MeetingHandler meetingHandler = null;
    /**
     * -1 means no calling state has been reported; once it is set, hasVoice lets remote audio play
     * only while it is 0.
     */
    private int callingState = -1;
    private int videoMeetingLiveCurrentRotation = 0;

    private static final int AVATAR_DEFAULT_WIDTH = 56;
    private static final String HINT_COVER_BACKGROUND_COLOR = "#05000000";
    private JSONObject screenShareInfo;
    /**
     * Blurred copy of the avatar for the background image; errors, loading and a null model all
     * show the default avatar drawable.
     */
    RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(25, 3))
            .error(R.drawable.avatar_default)
            .placeholder(R.drawable.avatar_default)
            .fallback(R.drawable.avatar_default);
    /**
     * Center-cropped foreground avatar with the same default-avatar fallbacks as the blurred
     * background.
     */
    RequestOptions requestOptionsAvatar = RequestOptions.centerCropTransform()
            .error(R.drawable.avatar_default)
            .placeholder(R.drawable.avatar_default)
            .fallback(R.drawable.avatar_default);

    /**
     * Every helper receives this instance, and mServiceRunning is true from construction, so
     * connections may be queued before any socket exists.
     */
    public MeetingServiceImpl(Context context, MeetingService service) {
        mContext = context;
        mService = service;
        mServiceRunning = true;
        mMediaCapture = new MediaCaptureImpl(this);
        mShareMaterial = new ShareMaterialImpl(this);
        mMeetingOperator = new MeetingOperatorImpl(this);
        mSignalImpl = new SignalImpl(this);
        meetingHandler = new MeetingHandler(this);
        audioModuleManager = new AudioModuleManager(context,this);
        iBinder = new MeetingBinder(this);
    }

    public Map<String, PeerConnectionWrapper> getMemberPeerConnectionMap() {
        return mMemberPeerConnectionMap;
    }

    public void removeTryReconnectDelay(String userName) {
       meetingHandler.removeTryReconnectDelay(userName);
    }

    public void removeTryReconnectDesktopDelay(String userName) {
       meetingHandler.removeTryReconnectDesktopDelay(userName);
    }

    public void runOnMainThread(Runnable action) {
       // Always queues the action on meetingHandler without checking the caller's thread, so even
       // a caller already on the handler's thread runs it later, not inline.
       meetingHandler.post(action);
    }

    /** 此方法在线程池执行环境*/
    public void putNextMemberToConnectThreadPool() {
        if(waitingConnectToMembers != null) {
            String item = waitingConnectToMembers.poll();
            if(item != null) {
                ThreadUtils.runOnExecutor(() -> putConnectMemberToQueue(item, 1));
            }
            MeetingLog.d(TAG, "putNextMemberToConnectThreadPool=" + item);
        }
    }

    //此方法在多线程环境中运行

    public void putConnectMemberToQueue(String userName, int connectType) {
        // Delegates with no extra data; the three-argument form does the real work.
        putConnectMemberToQueue(userName, connectType, null);
    }

    //此方法在多线程环境中运行

    public void putConnectMemberToQueue(String userName, int connectType, Object extraData) {
        // After close no new connection is built, even for names already queued.
        if (!mServiceRunning) {
            return;
        }

        // "janus" is the SFU server connection and has no roster entry, so only real member names
        // must be present in mMeetingMembers to proceed.
        if(!"janus".equals(userName)) {
            JSONObject memberInfo = getMemberInfo(userName);
            if (memberInfo == null) {
                return;
            }
        }

        // The reconnect-delay message is scheduled before the connection exists;
        // removeTryReconnectDelay with the same name cancels it.
        meetingHandler.sendTryReconnectDelay(userName, connectType, extraData);
        PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(this);
        peerConnectionWrapper.createPeerConnection(userName, connectType, extraData);
        // putMemberPeerConnection closes any earlier wrapper stored for this name, so each name
        // keeps at most one open wrapper in the map.
        putMemberPeerConnection(userName, peerConnectionWrapper);
        // The RTC init signal goes out only for connectType 1 or 2, while the connect signal goes
        // out for every type.
        if (1 == connectType || 2 == connectType) {
            getSignalImpl().sendRtcInit(userName);
        }
        getSignalImpl().sendConnect(userName);
    }

    public void addMemberToWaitingQueue(String userName) {
        // A name that is already waiting is not offered again, so repeated reconnect requests do
        // not grow the queue with copies.
        if (!waitingConnectToMembers.contains(userName)) {
            //线程安全
            waitingConnectToMembers.offer(userName);
        }
    }

    public MediaCaptureImpl getMediaCaptureImpl() {
        return mMediaCapture;
    }

    public ShareMaterialImpl getShareMaterialImpl() {
        return mShareMaterial;
    }

    public MeetingOperatorImpl getMeetingOperatorImpl() {
        return mMeetingOperator;
    }

    public SignalImpl getSignalImpl() {
        return mSignalImpl;
    }

    public WebSocketImpl getWebSocketImpl() {
        return mWebSocket;
    }

    public AudioModuleManager getAudioModuleManager(){
        return audioModuleManager;
    }

    public IBinder getIBinder() {
        return iBinder;
    }

    public void setmWebRtcMode(String mWebRtcMode) {
        this.mWebRtcMode = mWebRtcMode;
    }

    public String getWebRtcMode() {
        return mWebRtcMode;
    }

    public void addMeetingListener(IMeetingListener listener) {
        if (listener == null) {
            return;
        }
        // Listeners are told apart only by hashCode, so a second listener with the same hash is
        // ignored and the first keeps receiving events.
        String key = String.valueOf(listener.hashCode());
        if (mListeners != null && !mListeners.containsKey(key)) {
            mListeners.put(key, new SoftReference<IMeetingListener>(listener));
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getWebApiUrl() {
        return mWebApiUrl;
    }

    public void setWebApiUrl(String webApiUrl) {
        if (!TextUtils.isEmpty(webApiUrl)) {
            mWebApiUrl = webApiUrl;
        }
    }

    public String getWebSocketUrl() {
        // Requires setWebSocketUrl to have run first, since the stored base URL is dereferenced
        // here.
        String webSocketUrl = mWebSocketUrl;
        if (webSocketUrl.indexOf("?") > 0) {
            webSocketUrl += "&";
        } else {
            webSocketUrl += "?";
        }
        // pid is the current time, so every call yields a different URL; key and userName are
        // inserted as they are, without URL encoding.
        webSocketUrl += String.format("key=%s&userName=%s&pid=%d&client=9&apiVersion=%d", getKey(), getUserName(), System.currentTimeMillis(), 1);
        return webSocketUrl;
    }

    public void setWebSocketUrl(String webSocketUrl) {
        if (!TextUtils.isEmpty(webSocketUrl)) {
            mWebSocketUrl = webSocketUrl;
        }
    }

    public void setKeyAndUserName(String key, String userName, boolean isAudience) {
        // If either value is empty, all three fields keep their previous values, including
        // mAudience.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(userName)) {
            return;
        }
        mKey = key;
        mUserName = userName;
        mAudience = isAudience;
    }

    /**
     * Ends the session's state but leaves the helper objects in place: the socket is disposed
     * first, then handler message code 2 is removed, and peer connections are closed before the
     * stream maps are emptied.
     */
    public void reset() {
        try {
            if (mWebSocket != null) {
                mWebSocket.dispose();
            }
            if (meetingHandler != null) {
                meetingHandler.removeMessages(2);
            }
            // Each resetPeerConnectionMap call also releases MeetingConnectionStatusHelper, so one
            // reset releases it twice.
            resetPeerConnectionMap(mDesktopPeerConnectionMap);
            resetPeerConnectionMap(mMemberPeerConnectionMap);
            // The stream maps are only cleared here; their MediaStream objects are not disposed in
            // this method.
            if (mDesktopMediaStreamMap != null) {
                mDesktopMediaStreamMap.clear();
            }
            if (mMemberMediaStreamMap != null) {
                mMemberMediaStreamMap.clear();
            }
            if (mMediaCapture != null) {
                mMediaCapture.dispose();
            }
            if (mMeetingOperator != null) {
                mMeetingOperator.dispose();
            }
            if (mShareMaterial != null) {
                mShareMaterial.dispose();
            }
            if (mSignalImpl != null) {
                mSignalImpl.dispose();
            }
            if (mMeetingMembers != null) {
                mMeetingMembers.clear();
            }
            if (mSortedMeetingMembers != null) {
                mSortedMeetingMembers.clear();
            }
            if (mTransactionMap != null) {
                mTransactionMap.clear();
            }
            if (mVideoContainerMap != null) {
                mVideoContainerMap.clear();
            }
            if (waitingConnectToMembers != null) {
                waitingConnectToMembers.clear();
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        mIceServers = null;
        mMeetingInfo = null;
        mMeetingKeys = null;
        mMyselfInfo = null;
        mRtcConfig = null;
        mWebRtcMode = null;
        screenShareInfo = null;
    }

    /**
     * Disposes every stream in the map, logging and continuing past any stream whose dispose
     * throws, then empties the map.
     */
    private void resetMediaStreamMap(Map<String, MediaStream> mediaStreamMap) {
        if (mediaStreamMap != null) {
            Set<Map.Entry<String, MediaStream>> entries = mediaStreamMap.entrySet();
            for (Iterator<Map.Entry<String, MediaStream>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, MediaStream> item = it.next();
                if (item != null && item.getValue() != null) {
                    try {
                        item.getValue().dispose();
                    } catch (Exception ex) {
                        MeetingLog.e(TAG, ex);
                    }
                }
            }
            mediaStreamMap.clear();
        }
    }

    /**
     * Closes each wrapper before clearing, so no wrapper leaves the map still open; a null map is
     * skipped, including the helper release.
     */
    private void resetPeerConnectionMap(Map<String, PeerConnectionWrapper> peerConnectionMap) {
        if (peerConnectionMap != null) {
            Set<Map.Entry<String, PeerConnectionWrapper>> entries = peerConnectionMap.entrySet();
            for (Iterator<Map.Entry<String, PeerConnectionWrapper>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, PeerConnectionWrapper> item = it.next();
                if (item != null && item.getValue() != null) {
                    item.getValue().close();
                }
            }
            peerConnectionMap.clear();
            MeetingConnectionStatusHelper.INSTANCE.release();
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Synchronized with itself only. Stores the meeting-wide switches, applies them to every other
     * member's allow values, and then, unless this client is host, to its own capture and allow
     * values. A value other than "true" or "false" (any case) changes nothing for that switch.
     */
    public synchronized void setMuted(String muted, String disableCamera) {
        //控制模式：未设置、按每个人自己的具体设置执行
        //控制模式：全员同意并打开、全员拒绝并关闭
        if (mMeetingInfo != null) {
            try {
                if (isBoolean(muted)) {
                    mMeetingInfo.put("muted", muted);
                }
                if (isBoolean(disableCamera)) {
                    mMeetingInfo.put("disableCamera", disableCamera);
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
        setAllMemberAllowMicAndCameraDisable(true, muted, disableCamera);
        // Precondition: the roster containing this client must already be loaded, since the own
        // member info is read without a null check.
        JSONObject myselfInfo = getMyselfMemberInfo();
        boolean isHost = myselfInfo.optBoolean("host");
        if (isHost) {//主持人自己不受影响
            return;
        }
        doPresetAudioVideoFrag(myselfInfo, muted, disableCamera);
    }

    /**
     * Maps muted "true" to allowMic "false" and closes own audio capture if it is on; muted
     * "false" only records allowMic "true". Camera works the same way. E.g. muted "true" with
     * audioTrackFlag true calls openAudio(false, null) and stores allowMic 0; a non-boolean muted
     * leaves allowMic null, so it is not written.
     */
    private void doPresetAudioVideoFrag(JSONObject myselfInfo,String muted, String disableCamera) {
        boolean audioTrackFlag = myselfInfo.optBoolean("audioTrackFlag");
        boolean videoTrackFlag = myselfInfo.optBoolean("videoTrackFlag");
        String allowMic = null;
        if (isBoolean(muted)) {
            if (Boolean.valueOf(muted)) {
                allowMic = "false";
                doPresetAudioFlag(false,audioTrackFlag);
            } else {
                allowMic = "true";
                doPresetAudioFlag(true,audioTrackFlag);
            }
        }
        String allowCamera = null;
        if (isBoolean(disableCamera)) {
            if (Boolean.valueOf(disableCamera)) {
                allowCamera = "false";
                doPresetVideoFlag(false,videoTrackFlag);
            } else {
                allowCamera = "true";
                doPresetVideoFlag(true,videoTrackFlag);
            }
        }
        setMemberAllowMicAndCameraEnable(mUserName, allowMic, allowCamera);
    }

    /**
     * Only ever closes capture: when audio is disallowed and the track is currently on. Allowing
     * audio never reopens it.
     */
    private void doPresetAudioFlag(boolean allowAudio,boolean trackFlag){
        if(!allowAudio){
            if(trackFlag){
                mMediaCapture.openAudio(false,null);
            }
        }
    }

    private void doPresetVideoFlag(boolean allowVideo,boolean trackFlag){
        if(!allowVideo){
            if(trackFlag){
                mMediaCapture.openVideo(false,null);
            }
        }
    }

    /**
     * With onlyMember true this client's own entry is skipped. A host keeps its allow value only
     * while its track is on: a host with audio on is untouched, a host with audio off is set like
     * everyone else. muted "true" gives 0 and "false" gives 1; one failing put ends the loop for
     * the remaining members.
     */
    private void setAllMemberAllowMicAndCameraDisable(boolean onlyMember, String muted, String disableCamera) {
        try {
            int length = mSortedMeetingMembers.size();
            for (int i = 0; i < length; i++) {
                JSONObject item = mSortedMeetingMembers.get(i);
                String userName = item.optString("userName", "");
                if (onlyMember && mUserName.equals(userName)) {
                } else {
                    boolean isHost = item.optBoolean("host");
                    boolean audioTrackFlag = item.optBoolean("audioTrackFlag");
                    boolean videoTrackFlag = item.optBoolean("videoTrackFlag");
                    if (isBoolean(muted)) {
                        if (!isHost || !audioTrackFlag) {
                            item.put("allowMic", Boolean.valueOf(muted) ? 0 : 1);
                        }
                    }
                    if (isBoolean(disableCamera)) {
                        if (!isHost || !videoTrackFlag) {
                            item.put("allowCamera", Boolean.valueOf(disableCamera) ? 0 : 1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * A host is never reported muted; otherwise the meeting's "muted" value is read, which may be
     * the string stored by setMuted.
     */
    public boolean getMuted() {
        boolean isHost = isHost();
        if (isHost) {
            return false;
        }
        return mMeetingInfo != null ? mMeetingInfo.optBoolean("muted") : false;
    }

    public boolean isHost() {
        JSONObject myselfInfo = getMyselfMemberInfo();
        if (myselfInfo != null) {
            return myselfInfo.optBoolean("host");
        } else {
            return false;
        }
    }

    /**
     * Precondition: jsonObject is non-null, since its size is logged first.
     */
    public void setmMeetingInfo(JSONObject jsonObject) {
        MeetingLog.d(TAG, "MeetingInfo Size=" + jsonObject.toString().length());
        mMeetingInfo = jsonObject;
        try {
            // getLong throws when "preStartAt" is missing, and because both steps share one try,
            // the ping interval below is then not read either.
            long preStartAt = jsonObject.getLong("preStartAt");
            long curTime = System.currentTimeMillis();
            // A start time in the future replaces any pending message code 0 with one delayed by
            // the gap; e.g. preStartAt = now + 60000 fires after 60 s. A start time in the past
            // schedules nothing.
            long delay = preStartAt - curTime;
            if (delay > 0) {
                meetingHandler.removeMessages(0);
                meetingHandler.sendEmptyMessageDelayed(0, delay);
            }

            // Given in seconds: 30 becomes 30000 ms; 0 or a missing key keeps the current
            // interval.
            int wsPingInterval = jsonObject.optInt("wsPingInterval");
            if (wsPingInterval > 0) {
                this.wsPingInterval = wsPingInterval * 1000;
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    public JSONObject getMeetingInfo() {
        return mMeetingInfo;
    }

    public int getWsPingInterval() {
        return wsPingInterval;
    }

    public void setmMeetingKeys(JSONObject jsonObject) {
        mMeetingKeys = jsonObject;
    }

    /**
     * Only the first call carrying "iceServers" builds a configuration; later calls are ignored
     * until reset nulls mRtcConfig. An empty or missing array still builds a configuration with no
     * ICE servers.
     */
    public void setIceServersInfo(JSONObject iceServersInfo) {
        //防止多次创建，需要判断mRtcConfig是否空
        if (iceServersInfo.has("iceServers") && mRtcConfig == null) {
            mIceServers = iceServersInfo.optJSONArray("iceServers");
            List<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();

            if (mIceServers != null && mIceServers.length() > 0) {
                int len = mIceServers.length();
                for (int i = 0; i < len; i++) {
                    // Entries that are not JSON objects are skipped; a missing "urls" is passed to
                    // the builder as an empty string.
                    JSONObject item = mIceServers.optJSONObject(i);
                    if (item != null) {
                        String urls = item.optString("urls", "");
                        String credential = item.optString("credential", "");
                        String userName = item.optString("username", "");

                        //创建IceServer
                        PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(urls);
                        // Password and username are set only when non-empty, so servers without
                        // credentials get neither.
                        if (!TextUtils.isEmpty(credential)) {
                            builder = builder.setPassword(credential);
                        }
                        if (!TextUtils.isEmpty(userName)) {
                            builder = builder.setUsername(userName);
                        }
                        PeerConnection.IceServer iceServer = builder.createIceServer();
                        iceServers.add(iceServer);
                    }
                }
            }

            mRtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            // With TCP candidates disabled and continual gathering, candidates are UDP only and
            // keep being gathered after the first set, so later network changes can still produce
            // candidates.
            mRtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;//控制是否也使用tcp candidates
            mRtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            // DTLS-SRTP is always on in the served WebRTC, which has no switch for it.
            mRtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            mRtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            mRtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            mRtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        }
    }

    public PeerConnection.RTCConfiguration getRTCConfiguration() {
        return mRtcConfig;
    }

    /**
     * The socket is created once, with the URL built at that moment; later calls reuse the same
     * socket and its original URL and just call connect again.
     */
    public void openWebSocketConnect() {
        if (isServiceRunning()) {
            if (mWebSocket == null) {
                String webSocketUrl = getWebSocketUrl();
                mWebSocket = new WebSocketImpl(this, webSocketUrl);
            }
            MeetingLog.i(TAG, "connecting webSocket:" + mWebSocket.getUrl());
            mWebSocket.connect();
        } else {
            MeetingLog.i(TAG, "openWebSocketConnect failed. mServiceRunning=false");
        }
    }

    public void webSocketConnected() {
    }

    public void reopenWebSocketConnect() {
        // Builds a fresh URL with a new pid and a trailing "&replace" flag; without an existing
        // socket nothing happens.
        String webSocketUrl = getWebSocketUrl();
        webSocketUrl += "&replace";
        if (mWebSocket != null) {
            mWebSocket.reconnect(webSocketUrl);
        }
    }

    public void setmPendingClose(boolean mPendingClose) {
        this.mPendingClose = mPendingClose;
    }

    /**
     * true means the data was handed to the socket, not that it was delivered; false only when no
     * socket exists yet.
     */
    public boolean sendToWebSocket(String data) {
        if (mWebSocket != null) {
            mWebSocket.send(data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds both roster collections from the server list. The sorted list keeps host first,
     * then this client, then others: e.g. [A, Me, H] gives [A], then [Me, A], then [H, Me, A]; and
     * [H, Me] puts Me at index 1 behind H. Precondition: setmMeetingInfo has already run for a
     * non-audience client, because the muted flags are read from it.
     */
    public void setmMeetingMembers(JSONArray members) {
        //其中多线程操作了 mMeetingMembers
        if (members == null) {
            return;
        }
        try {
            mMeetingMembers.clear();
            mSortedMeetingMembers.clear();
            int length = members.length();
            int hostIndex = -1;
            for (int i = 0; i < length; i++) {
                JSONObject item = members.optJSONObject(i);
                if (item != null) {
                    // A member without "userName" is keyed by the empty string.
                    String userName = item.optString("userName", "");
                    mMeetingMembers.put(userName, item);

                    boolean isHost = item.optBoolean("host");
                    boolean isMyself = item.optBoolean("myself");
                    if (isMyself) {
                        mMyselfInfo = item;
                        mMyselfInfo.put("audience", mAudience);
                        // An audience client never sends media: both track flags are false and
                        // both allow values are 0.
                        if(mAudience) {
                            mMyselfInfo.put("audioTrackFlag", false);
                            mMyselfInfo.put("videoTrackFlag", false);
                            mMyselfInfo.put("allowMic", 0);
                            mMyselfInfo.put("allowCamera", 0);
                        } else {
                            //控制模式：未设置、按每个人自己的具体设置执行
                            //控制模式：全员同意并打开、全员拒绝并关闭
                            boolean muted = mMeetingInfo.optBoolean("muted");
                            // The local allowMic is true when the stored allowMic is 0; a missing
                            // value counts as 1.
                            boolean allowMic = mMyselfInfo.optInt("allowMic", 1) == 0 ? true : false;
                            // The capture's initial audio flag is kept for a host, or when the
                            // meeting is not muted and the stored allowMic is not 0; otherwise the
                            // initial flag is forced off. E.g. muted false with allowMic 1 keeps
                            // it, and muted true for a non-host turns it off.
                            if (!muted && !allowMic || isHost) {
                                mMyselfInfo.put("audioTrackFlag", getMediaCaptureImpl().getInitAudioFlag());
                            } else {
                                getMediaCaptureImpl().setInitAudioFlag(false);
                                mMyselfInfo.put("audioTrackFlag", false);
                            }

                            boolean disableCamera = mMeetingInfo.optBoolean("disableCamera");
                            // Same rule as audio, using "disableCamera" and the stored
                            // allowCamera.
                            boolean allowCamera = mMyselfInfo.optInt("allowCamera", 1) == 0 ? true : false;
                            if (!disableCamera && !allowCamera || isHost) {
                                mMyselfInfo.put("videoTrackFlag", getMediaCaptureImpl().getInitVideoFlag());
                            } else {
                                getMediaCaptureImpl().setInitVideoFlag(false);
                                mMyselfInfo.put("videoTrackFlag", false);
                            }
                        }

                        mSortedMeetingMembers.add(hostIndex == -1 ? 0 : 1, item);
                        LogUtils.i(TAG, "myself=" + mMyselfInfo.toString());
                    } else if (isHost) {
                        hostIndex = i;
                        mSortedMeetingMembers.add(0, item);
                    } else {
                        mSortedMeetingMembers.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Wraps the live sorted member objects in a "people" array and sends them as
     * MEETING_MEMBER_LIST.
     */
    public void sendMeetingMembersEventToUI() {
        JSONObject data = new JSONObject();
        try {
            JSONArray people = new JSONArray();
            List sortedMeetingMembers = getMeetingMembers();
            if (sortedMeetingMembers != null) {
                int length = sortedMeetingMembers.size();
                for (int i = 0; i < length; i++) {
                    people.put(sortedMeetingMembers.get(i));
                }
            }
            data.put("people", people);
            callListeners(IMeetingListener.ACTION_CODE.MEETING_MEMBER_LIST.ordinal(), data);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Replaces any earlier entry for the same userName and keeps its position. E.g. with [H, Me,
     * A, B], a rejoining A (index 2) goes back to index 2; a rejoining B (index 3) finds size 3
     * after removal, fails the bounds check, and is appended, which is index 3 again. A joining
     * host always goes to index 0.
     */
    public void sendMeetingJoinMemberToUI(JSONObject meetingJoinMember) {
        if (mMeetingMembers != null) {
            try {
                String userName = meetingJoinMember.optString("userName", "");
                JSONObject oldMeetingMember = mMeetingMembers.get(userName);
                mMeetingMembers.put(userName, meetingJoinMember);

                //重新连接进来的成员，需要找到旧的成员的位置，把新的成员放到旧的成员的位置
                int oldIndex = -1;
                if (oldMeetingMember != null) {
                    if (mSortedMeetingMembers.contains(oldMeetingMember)) {
                        oldIndex = mSortedMeetingMembers.indexOf(oldMeetingMember);
                        mSortedMeetingMembers.remove(oldMeetingMember);
                    }
                }
                boolean isHost = meetingJoinMember.optBoolean("host");
                if (isHost) {//加入的是主持人
                    mSortedMeetingMembers.add(0, meetingJoinMember);
                } else {
                    if (oldIndex >= 0 && oldIndex < mSortedMeetingMembers.size()) {
                        mSortedMeetingMembers.add(oldIndex, meetingJoinMember);
                    } else {
                        mSortedMeetingMembers.add(meetingJoinMember);
                    }
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
        // The join event is sent even when the roster update above failed.
        callListeners(IMeetingListener.ACTION_CODE.SOMEONE_JOIN.ordinal(), meetingJoinMember);
    }

    //其中多线程操作了 mMeetingMembers
    public JSONObject removeMeetingMemberIfExist(String userName) {
        JSONObject removedItem = null;
        if (mMeetingMembers != null && userName != null) {
            if (mDirectPlaying && mDirectPlayType == 1 && userName.equals(mDirectPlayId)) {
                // Switches the direct-play view to the avatar; because setDirectPlayVideoStream
                // sets mDirectPlaying back to true, the two fields are cleared after it.
                setDirectPlayVideoStream(userName, 1, mDirectPlayVideoRenderContainer, false);
                if (mShareMaterial.isCurrentWindowActive(userName)) {
                    mShareMaterial.setCurrentWindowActive(null);
                }
                mDirectPlayId = null;
                mDirectPlaying = false;
            }
            PeerConnectionWrapper userPeerConnection = mMemberPeerConnectionMap.remove(userName);
            if (userPeerConnection != null) {
                userPeerConnection.close();
            }
            removeTryReconnectDelay(userName);
            removedItem = mMeetingMembers.remove(userName);
            // For an unknown name removedItem is null, and removing null from the list leaves it
            // unchanged.
            mSortedMeetingMembers.remove(removedItem);
        }
        return removedItem;
    }

    public List getMeetingMembers() {
        return mSortedMeetingMembers;
    }

    /**
     * Replacing a wrapper closes the old one unless it is the same instance, because closing it
     * would close the new entry too.
     */
    public void putMemberPeerConnection(String userName, PeerConnectionWrapper peerConnectionWrapper) {
        if (mMemberPeerConnectionMap.containsKey(userName)) {
            PeerConnectionWrapper oldPeerConnectionWrapper = mMemberPeerConnectionMap.get(userName);
            mMemberPeerConnectionMap.put(userName, peerConnectionWrapper);
            //注意了：要这里防止验证相等
            if (oldPeerConnectionWrapper != peerConnectionWrapper) {
                oldPeerConnectionWrapper.close();
            }
        } else {
            mMemberPeerConnectionMap.put(userName, peerConnectionWrapper);
        }
    }

    /**
     * Same replacement rule as for members, but a desktop reconnect delay is scheduled on every
     * store.
     */
    public void putDesktopPeerConnection(String userName, PeerConnectionWrapper peerConnectionWrapper) {
        if (mDesktopPeerConnectionMap.containsKey(userName)) {
            PeerConnectionWrapper oldPeerConnectionWrapper = mDesktopPeerConnectionMap.get(userName);
            if (oldPeerConnectionWrapper != peerConnectionWrapper) {
                oldPeerConnectionWrapper.close();
            }
        }
        mDesktopPeerConnectionMap.put(userName, peerConnectionWrapper);
        meetingHandler.sendTryReconnectDesktopDelay(userName);
    }

    public PeerConnectionWrapper getMemberPeerConnection(String userName) {
        return mMemberPeerConnectionMap.get(userName);
    }

    public PeerConnectionWrapper getDesktopPeerConnection(String userName) {
        return mDesktopPeerConnectionMap.get(userName);
    }

    /**
     * A null name or null data is ignored, so a stored transaction is never replaced by null.
     */
    public void putTransaction(String userName, String transactionData) {
        if (userName != null && transactionData != null) {
            mTransactionMap.put(userName, transactionData);
        }
    }

    public String getTransaction(String userName) {
        return mTransactionMap.get(userName);
    }

    public void addMyselfVideoStream(MediaStream mediaStream) {
        putRemoteMediaStream(mUserName, mediaStream);

    }

    public void removeMyselfVideoStream() {
        removeMediaStream(mUserName);
    }

    /**
     * When a member's stream is replaced, the old stream's audio tracks are disabled before the
     * new one is stored. Then, if that member's share window is active, the window-active event is
     * sent again.
     */
    public void putRemoteMediaStream(String userName, MediaStream mediaStream) {
        if (TextUtils.isEmpty(userName) || mediaStream == null) {
            return;
        }
        if (mMemberMediaStreamMap != null) {
            if (mMemberMediaStreamMap.containsKey(userName)) {
                MediaStream oldMediaStream = mMemberMediaStreamMap.get(userName);
                if (oldMediaStream != null) {
                    setAudioTrackFlag(oldMediaStream, false);
                }
            }
            mMemberMediaStreamMap.put(userName, mediaStream);
            // Uses the current direct-play type, so while a desktop share (type 99) is playing the
            // lookup is done with the "_" prefixed id.
            doDelaySendWindowActiveEvent(userName, mDirectPlayType);
        }
    }

    /**
     * Desktop shares are keyed with a leading underscore: type 99 and "u1" look up "_u1". The
     * event is sent only when that id is the active window and its material is stored.
     */
    private void doDelaySendWindowActiveEvent(String userName, int type) {
        String id = userName;
        if (type == 99) {
            id = "_" + userName;
        }
        if (mShareMaterial.isCurrentWindowActive(id)) {
            JSONObject shareMaterialItem = mShareMaterial.getShareMaterial(id);
            if (shareMaterialItem != null) {
                sendWindowActiveEventToUI(shareMaterialItem);
            }
        }
    }

    /**
     * Unlike member streams, an existing desktop stream for the uuid is simply replaced, without
     * touching its audio.
     */
    public void addDesktopMediaStream(String uuid, MediaStream mediaStream) {
        if (TextUtils.isEmpty(uuid) || mediaStream == null) {
            return;
        }
        if (mDesktopMediaStreamMap == null) {
            mDesktopMediaStreamMap = new HashMap<>();
        }
        mDesktopMediaStreamMap.put(uuid, mediaStream);
        doDelaySendWindowActiveEvent(uuid, 99);
    }

    public void removeMediaStream(String userName) {
        if (mMemberMediaStreamMap != null) {
            mMemberMediaStreamMap.remove(userName);
        }
    }

    /**
     * Binds a container to a member. The container's tag holds a ViewRenderHolder; when the holder
     * last showed a different member, that member's mapping is dropped and this one is stored, so
     * each name maps to one container. Video is shown only when the member is not sharing their
     * screen in-app, has videoTrackFlag set and is connected (this client always counts as
     * connected); otherwise the avatar is shown and the renderer hidden.
     */
    public void setMemberVideoRenderView(String userName, ViewGroup viewGroup) {
        if (TextUtils.isEmpty(userName) || viewGroup == null) {
            return;
        }
        JSONObject jsonObject = getMemberInfo(userName);
        if (jsonObject == null) {
            return;
        }
        boolean videoTrackFlag = jsonObject.optBoolean("videoTrackFlag");

        ViewRenderHolder viewWrapper = (ViewRenderHolder) viewGroup.getTag();
        if (viewWrapper == null) {
            viewWrapper = new ViewRenderHolder();
            viewGroup.setTag(viewWrapper);
        }
        if (!userName.equals(viewWrapper.userName)) {// 是非同一个视图呈现
            if (viewWrapper.userName != null) {
                mVideoContainerMap.remove(viewWrapper.userName);
            }
            mVideoContainerMap.put(userName, new SoftReference<>(viewGroup));
            viewWrapper.userName = userName;
            viewWrapper.type = 1;
        }
        boolean hasShareScreen = false;
        JSONObject jsonMaterial = getShareMaterialImpl().getOpeningShareMaterial();
        if (jsonMaterial != null && jsonMaterial.optInt("type") == 98) {//应用内共享屏幕
            String from = jsonMaterial.optString("from");
            if (TextUtils.equals(userName, from)) {//当前成员正在应用内共享屏幕
                hasShareScreen = true;
            }
        }
        if (!hasShareScreen && videoTrackFlag && getMemberPeerConnectionState(userName)) {//有视频，已经连接
            if (mMemberMediaStreamMap != null) {
                MediaStream mediaStream = mMemberMediaStreamMap.get(userName);
                renderVideoStreamOnMainThread(viewWrapper, mediaStream, viewGroup, isMe(userName));
                // With isHide false the avatar layers are still loaded and made visible behind the
                // video surface.
                displayAvatarOnMainThread(viewWrapper, userName, viewGroup, false);
            }
        } else {//显示头像
            displayAvatarOnMainThread(viewWrapper, userName, viewGroup, true);
        }
    }

    /**
     * Detaches every bound container: sinks are removed from the tracks in the view's tag, the
     * renderer is released, and the tag and holder are cleared, so the next renderVideoStream
     * finds a null tag and initialises the renderer again. Afterwards the map is emptied and
     * remote video tracks are disabled.
     */
    public void unbindAllMemberVideoStream() {
        Set<Map.Entry<String, SoftReference<ViewGroup>>> entries = mVideoContainerMap.entrySet();
        for (Iterator<Map.Entry<String, SoftReference<ViewGroup>>> it = entries.iterator();
             it.hasNext(); ) {
            Map.Entry<String, SoftReference<ViewGroup>> item = it.next();
            if (item != null && item.getValue() != null && item.getValue().get() != null) {
                ViewGroup viewGroup = item.getValue().get();

                SurfaceViewRenderer localSurfaceView = (SurfaceViewRenderer) viewGroup.findViewById(R.id.videoRender);
                List<VideoTrack> oldVideoTracks = null;
                Object old = localSurfaceView.getTag();
                if (old instanceof MediaStream) {
                    oldVideoTracks = ((MediaStream) old).videoTracks;
                }
                if (oldVideoTracks != null) {
                    int l1 = oldVideoTracks.size();
                    for (int j = 0; j < l1; j++) {
                        VideoTrack videoTrack = oldVideoTracks.get(j);
                        if (videoTrack != null) {
                            videoTrack.removeSink(localSurfaceView);
                        }
                    }
                }

                // release runs on an IO thread, while the tag and holder are cleared at once on
                // the calling thread.
                ThreadPoolUtils.executeOnIo(localSurfaceView::release);
                localSurfaceView.setTag(null);
                Object holder = viewGroup.getTag();
                if (holder instanceof ViewRenderHolder) {
                    ((ViewRenderHolder) holder).localSurfaceView = null;
                    ((ViewRenderHolder) holder).userName = null;
                }
            }
        }
        mVideoContainerMap.clear();
        closeAllMemberVideoTracks();
    }

    /**
     * Only disables tracks, keeping the streams; this client's own stream and the current
     * direct-play member are left enabled.
     */
    private void closeAllMemberVideoTracks() {
        if (mMemberMediaStreamMap != null) {
            Set<Map.Entry<String, MediaStream>> entries = mMemberMediaStreamMap.entrySet();
            for (Iterator<Map.Entry<String, MediaStream>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, MediaStream> item = it.next();
                if (item != null && item.getKey() != null && item.getValue() != null) {
                    String userName = item.getKey();
                    if (!userName.equals(mUserName) && !userName.equals(mDirectPlayId)) {
                        List<VideoTrack> videoTracks = item.getValue().videoTracks;
                        int l1 = videoTracks.size();
                        for (int j = 0; j < l1; j++) {
                            VideoTrack videoTrack = videoTracks.get(j);
                            if (videoTrack != null) {
                                videoTrack.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This client (or an empty name, see isMe) always counts as connected; any other member needs
     * a wrapper reporting success.
     */
    private boolean getMemberPeerConnectionState(String userName) {
        if (isMe(userName)) {
            return true;
        }
        PeerConnectionWrapper peerConnectionWrapper = mMemberPeerConnectionMap.get(userName);
        if (peerConnectionWrapper != null) {
            return peerConnectionWrapper.getConnectedSuccess();
        } else {
            return false;
        }
    }

    private boolean getDesktopPeerConnectionState(String uuid) {
        PeerConnectionWrapper peerConnectionWrapper = mDesktopPeerConnectionMap.get(uuid);
        if (peerConnectionWrapper != null) {
            return peerConnectionWrapper.getConnectedSuccess();
        } else {
            return false;
        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Reads the avatar URL on the calling thread, then hides the renderer if asked and loads the
     * avatar, either inline on the main thread or posted there. A member missing from the roster
     * shows nothing.
     */
    private void displayAvatarOnMainThread(ViewRenderHolder viewWrapper, String userName, ViewGroup viewGroup, boolean isHide) {
        JSONObject jsonObject = getMemberInfo(userName);
        if (jsonObject == null) {
            return;
        }
        String avatar = jsonObject.optString("avatar", "");
        boolean isMainThread = isMainThread();
        if (isMainThread) {
            if (isHide) {
                if (viewWrapper.localSurfaceView != null) {
                    viewWrapper.localSurfaceView.setVisibility(View.GONE);
                }
            }
            displayAvatar(viewWrapper, avatar, viewGroup);
        } else {
            runOnMainThread(() -> {
                if (isHide) {
                    if (viewWrapper.localSurfaceView != null) {
                        viewWrapper.localSurfaceView.setVisibility(View.GONE);
                    }
                }
                displayAvatar(viewWrapper, avatar, viewGroup);
            });
        }
    }

    /**
     * Same flow as displayAvatarOnMainThread but always loads a fixed drawable;
     * setDirectPlayVideoStream uses it for in-app screen shares (type 98).
     */
    private void displayDefaultBackgroundOnMainThread(ViewRenderHolder viewWrapper, String userName, ViewGroup viewGroup, boolean isHide) {
        JSONObject jsonObject = getMemberInfo(userName);
        if (jsonObject == null) {
            return;
        }
        int avatarDrawable = R.drawable.icon_user_jion_meeting_info;
        boolean isMainThread = isMainThread();
        if (isMainThread) {
            if (isHide) {
                if (viewWrapper.localSurfaceView != null) {
                    viewWrapper.localSurfaceView.setVisibility(View.GONE);
                }
            }
            displayAvatar(viewWrapper, avatarDrawable, viewGroup);
        } else {
            runOnMainThread(() -> {
                if (isHide) {
                    if (viewWrapper.localSurfaceView != null) {
                        viewWrapper.localSurfaceView.setVisibility(View.GONE);
                    }
                }
                displayAvatar(viewWrapper, avatarDrawable, viewGroup);
            });
        }
    }

    /**
     * The three views are looked up once and cached in the holder. The content frame is always
     * made visible, but an empty avatar URL loads nothing, so the previous image stays.
     */
    private void displayAvatar(ViewRenderHolder viewWrapper, String avatar, ViewGroup viewGroup) {
        ImageView imageView = viewWrapper.imageView;
        ImageView avatarBackground = viewWrapper.imageViewBackground;
        FrameLayout flContent = viewWrapper.flContent;
        if (imageView == null) {
            imageView = viewGroup.findViewById(R.id.avatarImage);
            viewWrapper.imageView = imageView;
        }
        if (avatarBackground == null) {
            avatarBackground = viewGroup.findViewById(R.id.avatarBackground);
            viewWrapper.imageViewBackground = avatarBackground;
        }
        if (flContent == null) {
            flContent = viewGroup.findViewById(R.id.flContent);
            viewWrapper.flContent = flContent;
        }
        flContent.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(avatar)) {
            try {
                Glide.with(avatarBackground).load(avatar).apply(requestOptions).into(avatarBackground);
                Glide.with(imageView).load(avatar).apply(requestOptionsAvatar).into(imageView);
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Resource variant: loads the drawable on every call, since no empty check applies to a
     * resource id.
     */
    private void displayAvatar(ViewRenderHolder viewWrapper, @DrawableRes int avatar, ViewGroup viewGroup) {
        ImageView imageView = viewWrapper.imageView;
        ImageView avatarBackground = viewWrapper.imageViewBackground;
        FrameLayout flContent = viewWrapper.flContent;
        if (imageView == null) {
            imageView = viewGroup.findViewById(R.id.avatarImage);
            viewWrapper.imageView = imageView;
        }
        if (avatarBackground == null) {
            avatarBackground = viewGroup.findViewById(R.id.avatarBackground);
            viewWrapper.imageViewBackground = avatarBackground;
        }
        if (flContent == null) {
            flContent = viewGroup.findViewById(R.id.flContent);
            viewWrapper.flContent = flContent;
        }
        flContent.setVisibility(View.VISIBLE);

        try {
            Glide.with(avatarBackground).load(avatar).apply(requestOptions).into(avatarBackground);
            Glide.with(imageView).load(avatar).apply(requestOptionsAvatar).into(imageView);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex.toString());
        }
    }

    /**
     * Rounds to the nearest pixel: 56 dp at density 2.75 gives 154.0 + 0.5, truncated to 154.
     */
    public int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void renderVideoStreamOnMainThread(ViewRenderHolder viewWrapper, MediaStream mediaStream, ViewGroup viewGroup, boolean isMe) {
        // Always posts, even from the main thread, so the render happens after the current message
        // finishes.
        runOnMainThread(() -> {
            renderVideoStream(viewWrapper, mediaStream, viewGroup, isMe);
        });
    }


    /**
     * Attaches a stream's video tracks to the container's renderer, or hides the renderer when
     * there is no stream. The renderer is cached in the holder; it is initialised only when first
     * found with a null tag, which is also the state unbindAllMemberVideoStream leaves behind. The
     * view's tag holds the stream now shown, so the next call can detach its tracks.
     */
    private void renderVideoStream(ViewRenderHolder viewWrapper, MediaStream mediaStream, ViewGroup viewGroup, boolean isMe) {
        if (mediaStream != null && mediaStream.videoTracks != null) {
            SurfaceViewRenderer localSurfaceView = viewWrapper.localSurfaceView;
            if (localSurfaceView == null) {
                localSurfaceView = (SurfaceViewRenderer) viewGroup.findViewById(R.id.videoRender);
                // A container without the render view is left untouched.
                if(localSurfaceView == null) {
                    return;
                }
                viewWrapper.localSurfaceView = localSurfaceView;

                Object tag = localSurfaceView.getTag();
                if (tag == null) {
                    initSurfaceViewRenderer(viewWrapper, viewGroup, isMe);
                }
            }

            List<VideoTrack> oldVideoTracks = null;
            Object old = localSurfaceView.getTag();
            if (old instanceof MediaStream) {
                oldVideoTracks = ((MediaStream) old).videoTracks;
            }
            // Old sinks are removed only when the old stream's track list is a different object;
            // re-rendering the same stream skips the clear and removal.
            if (oldVideoTracks != null && (oldVideoTracks != mediaStream.videoTracks)) {
                localSurfaceView.clearImage();
                int l1 = oldVideoTracks.size();
                for (int j = 0; j < l1; j++) {
                    VideoTrack videoTrack = oldVideoTracks.get(j);
                    if (videoTrack != null) {
                        videoTrack.removeSink(localSurfaceView);
                    }
                }
            }
            //设置当前图像
            int l1 = mediaStream.videoTracks.size();
            for (int j = 0; j < l1; j++) {
                VideoTrack videoTrack = mediaStream.videoTracks.get(j);
                if (videoTrack != null) {
                    videoTrack.setEnabled(true);
                    videoTrack.addSink(localSurfaceView);
                }
            }
            localSurfaceView.setTag(mediaStream);

            localSurfaceView.setVisibility(View.VISIBLE);
            // Camera id 0 gives a mirrored picture, and the mirror applies only to this client's
            // own view.
            boolean isMirror = getMediaCaptureImpl().getCameraId() == 0 ? true : false;

            if(isMe) {
                viewWrapper.localSurfaceView.setMirror(isMirror);
            } else {
                viewWrapper.localSurfaceView.setMirror(false);
            }

            // Caps rendering of this view at 20 frames per second.
            viewWrapper.localSurfaceView.setFpsReduction(20);

        } else {
            SurfaceViewRenderer localSurfaceView = viewWrapper.localSurfaceView;
            if (localSurfaceView == null) {
                localSurfaceView = (SurfaceViewRenderer) viewGroup.findViewById(R.id.videoRender);
                if(localSurfaceView == null) {
                    return;
                }
                viewWrapper.localSurfaceView = localSurfaceView;
            }
            // Without a stream the last frame is cleared and rendering paused before the view is
            // hidden.
            localSurfaceView.clearImage();
            localSurfaceView.pauseVideo();
            localSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialises the renderer with the capture's EGL context. On each resolution change it
     * resizes the view, reapplies the mirror rule and reports the frame size for the bound
     * containers; initialisation errors are only logged.
     */
    private void initSurfaceViewRenderer(ViewRenderHolder viewWrapper, ViewGroup viewGroup, boolean isMe) {
        try {
            SurfaceViewRenderer surfaceView = viewWrapper.localSurfaceView;
            surfaceView.init(mMediaCapture.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {

                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    VideoMeetingCameraResizeUtils.setCameraSize(videoWidth,videoHeight,rotation,surfaceView,viewGroup);
                    boolean isMirror = getMediaCaptureImpl().getCameraId() == 0;
                    if(isMe) {
                        surfaceView.setMirror(isMirror);
                    } else {
                        surfaceView.setMirror(false);
                    }
                    MeetingConnectionStatusHelper.INSTANCE.sendFrameRatioEvent(mVideoContainerMap,videoWidth,videoHeight,viewWrapper);
                }
            });
            surfaceView.setFpsReduction(20);
            /** 开启硬件缩放 */
            surfaceView.setEnableHardwareScaler(true);

        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Stamps the current time in "updatedAt" on the first member with this name; an unknown name
     * changes nothing.
     */
    public void updateMemberTimeByName(String userName) {
        if (CommonUtils.isListEmpty(mSortedMeetingMembers)) {
            return;
        }
        for (JSONObject item : mSortedMeetingMembers) {
            if ((item.optString("userName", "")).equals(userName)) {
                try {
                    item.put("updatedAt", System.currentTimeMillis());
                } catch (Exception ex) {
                    MeetingLog.e(TAG, ex);
                }
                break;
            }
        }
    }

    /**
     * Returns null for a null name or after close, when the map is null.
     */
    public JSONObject getMemberInfo(String userName) {
        if (mMeetingMembers != null && userName != null) {
            return mMeetingMembers.get(userName);
        } else {
            return null;
        }
    }

    public JSONObject getMyselfMemberInfo() {
        return mMyselfInfo;
    }

    public boolean getAudienceIdentity() {
        return mAudience;
    }

    public void sendShareQrcodeEventToUI(JSONObject protocolData) {
        if (protocolData != null) {
            callListeners(IMeetingListener.ACTION_CODE.SWITCH_SHARE_QRCODE.ordinal(), protocolData);
        }
    }

    public void sendQuitShareQrcodeEventToUI(JSONObject protocolData) {
        callListeners(IMeetingListener.ACTION_CODE.QUIT_SHARE_QRCODE.ordinal(), protocolData);
    }

    /**
     * Applies permission changes for a member. The incoming track-flag strings are stored as allow
     * values ("true" becomes 1), a "false" also turns the member's own track flag off, and
     * protocolData is then rewritten with the member's flags and allow values before
     * AUDIO_VIDEO_STATUS_CONTROL is sent. Only a camera "false" triggers a re-render; an unknown
     * sender gets no event.
     */
    public void updateMemberAllowAudioAndVideoEnable(JSONObject protocolData) {
        if (protocolData != null) {
            try {
                String from = protocolData.optString("from", "");
                String allowMicTemp = protocolData.optString("audioTrackFlag", "");
                String allowCameraTemp = protocolData.optString("videoTrackFlag", "");

                setMemberAllowMicAndCameraEnable(from, allowMicTemp, allowCameraTemp);

                JSONObject memeberInfo = getMemberInfo(from);
                if (memeberInfo == null) {
                    return;
                }
                boolean audioTrackFlag = memeberInfo.optBoolean("audioTrackFlag");
                if ("false".equalsIgnoreCase(allowMicTemp)) {
                    if (audioTrackFlag) {
                        audioTrackFlag = false;
                        memeberInfo.put("audioTrackFlag", audioTrackFlag);
                    }
                }
                boolean videoTrackFlag = memeberInfo.optBoolean("videoTrackFlag");
                if ("false".equalsIgnoreCase(allowCameraTemp)) {
                    if (videoTrackFlag) {
                        videoTrackFlag = false;
                        memeberInfo.put("videoTrackFlag", videoTrackFlag);
                    }
                }
                protocolData.put("audioTrackFlag", audioTrackFlag);
                protocolData.put("videoTrackFlag", videoTrackFlag);
                protocolData.put("allowMic", memeberInfo.optInt("allowMic"));
                protocolData.put("allowCamera", memeberInfo.optInt("allowCamera"));
                callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), protocolData);
                if ("false".equalsIgnoreCase(allowCameraTemp)) {
                    renderMemberVideo(from);
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
    }

    /**
     * The own variant first closes this client's capture for any disallowed track that is on, then
     * runs the shared member update. A null protocolData makes the first part fail and be logged,
     * and the shared update then ignores null.
     */
    public void updateMyselfAllowAudioAndVideoEnable(JSONObject protocolData) {
        //被禁止音视频时，需要关闭自己的音视频
        try {
            String from = protocolData.optString("from", "");
            String allowMicTemp = protocolData.optString("audioTrackFlag", "");
            String allowCameraTemp = protocolData.optString("videoTrackFlag", "");

            JSONObject memeberInfo = getMemberInfo(from);
            if (memeberInfo == null) {
                return;
            }
            boolean audioTrackFlag = memeberInfo.optBoolean("audioTrackFlag");
            boolean videoTrackFlag = memeberInfo.optBoolean("videoTrackFlag");
            if(isBoolean(allowMicTemp)) {
                boolean allowAudio = Boolean.valueOf(allowMicTemp);
                doPresetAudioFlag(allowAudio,audioTrackFlag);
            }

            if(isBoolean(allowCameraTemp)) {
                boolean allowVideo = Boolean.valueOf(allowCameraTemp);
                doPresetVideoFlag(allowVideo,videoTrackFlag);
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }

        updateMemberAllowAudioAndVideoEnable(protocolData);
    }

    /**
     * Acts only when a boolean field differs from the stored value by case-insensitive string
     * compare: a stored boolean true reads as "true", so an incoming "TRUE" counts as no change,
     * while a missing stored value ("") always differs. Then it stores the flags, adds the allow
     * values, notifies, applies remote audio, re-renders if a video flag was sent, and may close
     * the connection.
     */
    public void updateMemberAudioAndVideoFlag(JSONObject protocolData) {
        if (protocolData != null) {
            try {
                String from = protocolData.optString("from", "");
                String audioTrackFlag = protocolData.optString("audioTrackFlag", "");
                String videoTrackFlag = protocolData.optString("videoTrackFlag", "");

                JSONObject memberInfo = getMemberInfo(from);
                if (memberInfo != null) {
                    boolean needExecute = false;
                    if (isBoolean(audioTrackFlag)) {
                        String curAudioTrackFlag = memberInfo.optString("audioTrackFlag");
                        if (!audioTrackFlag.equalsIgnoreCase(curAudioTrackFlag)) {
                            needExecute = true;
                        }
                    }
                    if (!needExecute) {
                        if (isBoolean(videoTrackFlag)) {
                            String curVideoTrackFlag = memberInfo.optString("videoTrackFlag");
                            if (!videoTrackFlag.equalsIgnoreCase(curVideoTrackFlag)) {
                                needExecute = true;
                            }
                        }
                    }
                    if (!needExecute) {
                        return;
                    }
                    setMemberAudioAndVideoTrackFlag(from, audioTrackFlag, videoTrackFlag);
                    //当前通知要先处理状态再发出去
                    protocolData.put("allowMic", memberInfo.optInt("allowMic"));
                    protocolData.put("allowCamera", memberInfo.optInt("allowCamera"));
                    callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), protocolData);
                    checkAudioTrackAndReduceNoise(from);
                    if (!isNull(videoTrackFlag)) {
                        renderMemberVideo(from);
                    }

                    doClosePeerConnectionByUserName(from);
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
    }

    //关闭不需要的连接与引用
    public void doClosePeerConnectionByUserName(String userName) {
        JSONObject myselfMemberInfo = getMyselfMemberInfo();
        if(myselfMemberInfo == null) {
            return;
        }
        boolean myAudioTrackFlag = myselfMemberInfo.optBoolean("audioTrackFlag");
        boolean myVideoTrackFlag = myselfMemberInfo.optBoolean("videoTrackFlag");
        String webRtcMode = getWebRtcMode();

        if("SFU".equalsIgnoreCase(webRtcMode)) {
            myAudioTrackFlag = false;
            myVideoTrackFlag = false;
        }

        JSONObject memberInfo = getMemberInfo(userName);
        if(memberInfo == null) {
            return;
        }
        boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
        boolean videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
        if (!myAudioTrackFlag && !myVideoTrackFlag && !audioTrackFlag && !videoTrackFlag) {
            boolean hasVideoMaterial = false;
            JSONObject jsonMaterial = getShareMaterialImpl().getOpeningShareMaterial();
            if (jsonMaterial != null && jsonMaterial.optInt("type") == 98) {//应用内共享屏幕
                String from = jsonMaterial.optString("from");
                if (from.equals(userName)) {//当前成员正在应用内共享屏幕
                    hasVideoMaterial = true;
                }
            }
            if (!hasVideoMaterial) {
                PeerConnectionWrapper peerConnectionWrapper = mMemberPeerConnectionMap.get(userName);
                if (peerConnectionWrapper != null) {
                    mMemberPeerConnectionMap.remove(userName);
                    peerConnectionWrapper.close();
                }
            }
        }
    }

    /**
     * Stores the strings as given, not as booleans; optBoolean still reads "true" and "false" back
     * correctly.
     */
    public void setMemberAudioAndVideoTrackFlag(String userName, String audioTrackFlag, String videoTrackFlag) {
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo != null) {
            try {
                if (isBoolean(audioTrackFlag)) {
                    memberInfo.put("audioTrackFlag", audioTrackFlag);
                }
                if (isBoolean(videoTrackFlag)) {
                    memberInfo.put("videoTrackFlag", videoTrackFlag);
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
    }

    /**
     * Enables a member's remote audio to match their audioTrackFlag, still subject to hasVoice
     * when the flag is true.
     */
    public void checkAudioTrackAndReduceNoise(String userName) {
        JSONObject memberInfo = getMemberInfo(userName);
        if (mMemberMediaStreamMap != null) {
            MediaStream mediaStream = mMemberMediaStreamMap.get(userName);
            if (memberInfo != null && mediaStream != null) {
                boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
                setAudioTrackFlag(mediaStream, audioTrackFlag);
            }
        }
    }

    /**
     * Converts "true" or "false", ignoring case, to 1 or 0; any other value leaves that field as
     * it was.
     */
    public void setMemberAllowMicAndCameraEnable(String userName, String allowMic, String allowCamera) {
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo != null) {
            try {
                if (isBoolean(allowMic)) {
                    memberInfo.put("allowMic", Boolean.valueOf(allowMic) ? 1 : 0);
                }
                if (isBoolean(allowCamera)) {
                    memberInfo.put("allowCamera", Boolean.valueOf(allowCamera) ? 1 : 0);
                }
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
    }

    /**
     * A true flag is replaced by hasVoice() for the first non-null track, and that result is used
     * for the remaining tracks; false always disables. Tracks are written only when their state
     * differs.
     */
    public void setAudioTrackFlag(MediaStream mediaStream, boolean audioTrackFlag) {
        if (mediaStream != null && mediaStream.audioTracks != null) {
            int size = mediaStream.audioTracks.size();
            for (int i = 0; i < size; i++) {
                AudioTrack audioTrack = mediaStream.audioTracks.get(i);
                if (audioTrack != null) {
                    if (audioTrackFlag) {
                        audioTrackFlag = hasVoice();
                    }
                    if (audioTrack.enabled() != audioTrackFlag) {
                        audioTrack.setEnabled(audioTrackFlag);
                    }
                    Log.d("--->", "setAudioTrackFlag.audioTrack=" + audioTrack.enabled());
                }
            }
        }
    }

    /**
     * Unlike audio, the video flag is applied as given, with no volume or call-state condition.
     */
    public void setVideoTrackFlag(MediaStream mediaStream, boolean videoTrackFlag) {
        if (mediaStream != null && mediaStream.videoTracks != null) {
            List<VideoTrack> videoTracks = mediaStream.videoTracks;
            int l1 = videoTracks.size();
            for (int i = 0; i < l1; i++) {
                VideoTrack videoTrack = videoTracks.get(i);
                if (videoTrack != null && videoTrack.enabled() != videoTrackFlag) {
                    videoTrack.setEnabled(videoTrackFlag);
                }
            }
        }
    }

    /**
     * Re-renders an already bound member with the same rule as setMemberVideoRenderView, then
     * refreshes the direct-play view if that member is its target. Screen shares (98, 99) force
     * the video flag on there, since a share has video even with the camera off.
     */
    public void renderMemberVideo(String userName) {
        JSONObject memberInfo = getMemberInfo(userName);
        boolean videoTrackFlag = false;
        if (memberInfo != null) {
            videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
        }
        boolean hasShareScreen = false;
        JSONObject jsonMaterial = getShareMaterialImpl().getOpeningShareMaterial();
        if (jsonMaterial != null && jsonMaterial.optInt("type") == 98) {//应用内共享屏幕
            String from = jsonMaterial.optString("from");
            if (TextUtils.equals(userName, from)) {//当前成员正在应用内共享屏幕
                hasShareScreen = true;
            }
        }

        SoftReference<ViewGroup> softReference = mVideoContainerMap.get(userName);
        if (softReference != null && softReference.get() != null) {
            ViewGroup viewGroup = softReference.get();
            ViewRenderHolder viewWrapper = (ViewRenderHolder) viewGroup.getTag();
            boolean connected = getMemberPeerConnectionState(userName);
            if (!hasShareScreen && videoTrackFlag && connected) {
                if (mMemberMediaStreamMap != null) {
                    MediaStream mediaStream = mMemberMediaStreamMap.get(userName);
                    renderVideoStreamOnMainThread(viewWrapper, mediaStream, viewGroup,isMe(userName));
                    displayAvatarOnMainThread(viewWrapper, userName, viewGroup, false);
                }
            } else {
                displayAvatarOnMainThread(viewWrapper, userName, viewGroup, true);
            }
        }

        if (isDirectPlaying(userName) && mDirectPlayVideoRenderContainer != null) {
            if (hasShareScreen || mDirectPlayType == 98 || mDirectPlayType == 99) {
                videoTrackFlag = true;
            }
            setDirectPlayVideoStream(userName, mDirectPlayType, mDirectPlayVideoRenderContainer, videoTrackFlag);
        }
    }

    public boolean isDirectPlaying(String userName) {
        if (userName != null) {
            return mDirectPlaying && (userName.equals(mDirectPlayId));
        } else {
            return false;
        }
    }

    /**
     * Restores this client's media after it changes. In SFU mode, turning the mic on (mediaType 0)
     * only re-enables the server connection's local audio track when it exists but is disabled;
     * otherwise the "janus" connection is rebuilt. In MESH mode every other member that needs a
     * connection is queued and the first is started; any other mode does nothing.
     */
    public void reconnectPeerConnection(int mediaType, int connectType, Object extraData) {
        String currentWebRtcMode = getWebRtcMode();
        if ("SFU".equalsIgnoreCase(currentWebRtcMode)) {
            if (mediaType == 0) {//打开麦克风
                PeerConnectionWrapper peerConnectionWrapper = mMemberPeerConnectionMap.get("janus");
                if (peerConnectionWrapper != null && peerConnectionWrapper.getLocalMediaStream() != null) {
                    MediaStream mediaStream = peerConnectionWrapper.getLocalMediaStream();
                    if (mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
                        JSONObject memberInfo = getMyselfMemberInfo();
                        boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
                        AudioTrack audioTrack = mediaStream.audioTracks.get(0);
                        if (audioTrackFlag && !audioTrack.enabled()) {
                            setAudioTrackFlag(mediaStream, true);
                            return;
                        }
                    }
                }
            }
            putConnectMemberToQueue("janus", connectType, extraData);
        } else if ("MESH".equalsIgnoreCase(currentWebRtcMode)) {
            int llen = mSortedMeetingMembers.size();
            for (int i = 0; i < llen; i++) {
                JSONObject jsonObject = mSortedMeetingMembers.get(i);
                String userName = jsonObject.optString("userName", "");
                if (!isMe(userName)) {
                    boolean createConnectionToUserNameOnMESH = needCreateConnectionToUserNameOnMESH(jsonObject);
                    if (createConnectionToUserNameOnMESH) {
                        addMemberToWaitingQueue(userName);
                    }
                }
            }
            putNextMemberToConnectThreadPool();
        }
    }

    public boolean needCreateConnectionToUserNameOnMESH(String userName) {
        JSONObject memberInfo = getMemberInfo(userName);
        return needCreateConnectionToUserNameOnMESH(memberInfo);
    }

    /**
     * A connection is needed when either side sends any audio or video; a missing own or member
     * entry gives false.
     */
    public boolean needCreateConnectionToUserNameOnMESH(JSONObject memberInfo) {
        JSONObject myInfo = getMyselfMemberInfo();
        if (myInfo != null && memberInfo != null) {
            boolean myAudioFlag = myInfo.optBoolean("audioTrackFlag");
            boolean myVideoFlag = myInfo.optBoolean("videoTrackFlag");
            boolean audioFlag = memberInfo.optBoolean("audioTrackFlag");
            boolean videoFlag = memberInfo.optBoolean("videoTrackFlag");
            if (myAudioFlag || myVideoFlag || audioFlag || videoFlag) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Precondition: this client's member info is loaded. When it sends nothing and has no share,
     * SFU closes the "janus" connection, and MESH closes connections to members that also send
     * nothing and only mutes local tracks on the rest. Otherwise own tracks are switched on, with
     * video forced on during a share.
     */
    public void doCloseAllPeerConnection(boolean hasShareScreen) {
        JSONObject myInfo = getMyselfMemberInfo();
        boolean audioTrackFlag = myInfo.optBoolean("audioTrackFlag");
        boolean videoTrackFlag = myInfo.optBoolean("videoTrackFlag");
        if (!audioTrackFlag && !videoTrackFlag && !hasShareScreen) {
            String currentWebRtcMode = getWebRtcMode();
            if ("SFU".equalsIgnoreCase(currentWebRtcMode)) {
                PeerConnectionWrapper peerConnectionWrapper = mMemberPeerConnectionMap.get("janus");
                mMemberPeerConnectionMap.remove("janus");
                if (peerConnectionWrapper != null) {
                    peerConnectionWrapper.close();
                }
            } else if ("MESH".equalsIgnoreCase(currentWebRtcMode)) {
                // Removing entries while iterating is allowed here because ConcurrentHashMap
                // iterators tolerate concurrent changes.
                Set<Map.Entry<String, PeerConnectionWrapper>> entries = mMemberPeerConnectionMap.entrySet();
                for (Iterator<Map.Entry<String, PeerConnectionWrapper>> it = entries.iterator();
                     it.hasNext(); ) {
                    Map.Entry<String, PeerConnectionWrapper> item = it.next();
                    String userName = item.getKey();
                    JSONObject memberInfo = getMemberInfo(userName);
                    if (memberInfo == null) {
                        return;
                    }
                    boolean audioFlag = memberInfo.optBoolean("audioTrackFlag");
                    boolean videoFlag = memberInfo.optBoolean("videoTrackFlag");
                    if (!audioFlag && !videoFlag) {
                        item.getValue().close();
                        mMemberPeerConnectionMap.remove(userName);
                    } else {
                        MediaStream mediaStream = item.getValue().getLocalMediaStream();
                        setAudioTrackFlag(mediaStream, false);
                        setVideoTrackFlag(mediaStream, false);
                    }
                }
            }
        } else {
            openMyAudioVideoStreamForAllPeerConnection(audioTrackFlag, videoTrackFlag || hasShareScreen);
        }
    }

    /**
     * Applies own flags to the local stream of each connection; the audio flag still passes
     * through hasVoice when true.
     */
    public void openMyAudioVideoStreamForAllPeerConnection(boolean audioTrackFlag, boolean videoTrackFlag) {
        String currentWebRtcMode = getWebRtcMode();
        if ("SFU".equalsIgnoreCase(currentWebRtcMode)) {
            PeerConnectionWrapper peerConnectionWrapper = mMemberPeerConnectionMap.get("janus");
            if (peerConnectionWrapper != null) {
                MediaStream mediaStream = peerConnectionWrapper.getLocalMediaStream();
                if (mediaStream != null) {
                    setAudioTrackFlag(mediaStream, audioTrackFlag);
                    setVideoTrackFlag(mediaStream, videoTrackFlag);
                }
            }
        } else if ("MESH".equalsIgnoreCase(currentWebRtcMode)) {
            Set<Map.Entry<String, PeerConnectionWrapper>> entries = mMemberPeerConnectionMap.entrySet();
            for (Iterator<Map.Entry<String, PeerConnectionWrapper>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, PeerConnectionWrapper> item = it.next();
                MediaStream mediaStream = item.getValue().getLocalMediaStream();
                if (mediaStream != null) {
                    setAudioTrackFlag(mediaStream, audioTrackFlag);
                    setVideoTrackFlag(mediaStream, videoTrackFlag);
                }
            }
        }
    }

    /**
     * Stores the material, then opens it only when the server marks it active and it is not
     * already the current window.
     */
    public void receiveFileAndUrlMatarial(JSONObject openedMaterialItem) {
        try {
            mShareMaterial.addShareMaterialToMap(openedMaterialItem);
            String id = openedMaterialItem.optString("id", "");
            boolean active = openedMaterialItem.optBoolean("active");
            if (active) {
                if (!mShareMaterial.isCurrentWindowActive(id)) {
                    openMaterialNow(id, openedMaterialItem);
                }
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Decides whether a window-active event opens the material. Types 2, 3, 4 and 6 use the stored
     * copy and open only if one exists; types 1 and 98 always open; type 99 opens only once the
     * sender's desktop connection is up. Any other type is stored but not opened.
     */
    public void sendWindowActiveEventToUI(JSONObject data) {
        try {
            String id = data.optString("id", "");
            int type = data.optInt("type");
            boolean openNow = false;
            switch (type) {
                case 2:
                case 3:
                case 4:
                case 6:
                    //以已保存的资料为准
                    data = mShareMaterial.getShareMaterial(id);
                    openNow = data != null;
                    break;
                case 1:
                case 98:
                    openNow = true;
                    break;
                case 99:
                    String from = data.optString("from", "");
                    openNow = isConnected(from, type);
                    break;
            }
            if (data != null) {
                mShareMaterial.addShareMaterialToMap(data);
            }
            if (openNow) {
                openMaterialNow(id, data);
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Opening a material ends direct play, then the id goes onto the opened list before the UI is
     * told.
     */
    private void openMaterialNow(String id, JSONObject data) {
        mDirectPlaying = false;
        mShareMaterial.pushToOpenedList(id);
        LogUtils.d(TAG, "openning material:" + id);
        callListeners(IMeetingListener.ACTION_CODE.SWITCH_WINDOW_ACTIVE.ordinal(), data);
    }

    /**
     * Clears the current window only if it is this id, removes it from the opened list with the
     * false flag, and notifies in either case.
     */
    public void sendWindowInactiveEventToUI(JSONObject protocolData) {
        try {
            String id = protocolData.optString("id", "");
            if (mShareMaterial.isCurrentWindowActive(id)) {
                mShareMaterial.setCurrentWindowActive(null);
                mDirectPlaying = false;
            }
            mShareMaterial.removeShareMaterialFromOpenedList(protocolData, false);

            callListeners(IMeetingListener.ACTION_CODE.QUIT_WINDOW_ACTIVE.ordinal(), protocolData);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Types 1 and 98 check member connections and 99 checks desktop connections; any other type
     * counts as not connected.
     */
    private boolean isConnected(String from, int type) {
        PeerConnectionWrapper peerConnectionWrapper = null;
        if (type == 1 || type == 98) {
            peerConnectionWrapper = mMemberPeerConnectionMap.get(from);
        } else if (type == 99) {
            peerConnectionWrapper = mDesktopPeerConnectionMap.get(from);
        }
        boolean connected = false;
        if (peerConnectionWrapper != null) {
            connected = peerConnectionWrapper.getConnectedSuccess();
        }
        return connected;
    }

    /**
     * When this id is the active window the full open path runs; otherwise the data is only stored
     * for later.
     */
    public void sendShareMaterialEventDelay(String userName, JSONObject data) {
        if (mShareMaterial.isCurrentWindowActive(userName)) {
            sendWindowActiveEventToUI(data);
        } else {
            mShareMaterial.addShareMaterialToMap(data);
        }
    }

    /**
     * Closes and drops the sender's desktop connection, removes the share from the opened list
     * with the true flag, and notifies; the desktop stream map keeps its entry.
     */
    public void sendQuitLocalDesktopEventToUI(JSONObject protocolData) {
        try {
            String from = protocolData.optString("from", "");
            if (mDesktopPeerConnectionMap.containsKey(from)) {
                PeerConnectionWrapper peerWrapper = mDesktopPeerConnectionMap.get(from);
                peerWrapper.close();
                mDesktopPeerConnectionMap.remove(from);
            }
            mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);
            callListeners(IMeetingListener.ACTION_CODE.QUIT_DIRECT_PLAY.ordinal(), protocolData);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    //避免主持人状态通知与自己显示的状态不一致
    public void sendSetHostEventToUI(JSONObject protocolData) {
        // Changes a member's host state. A new host moves to the front with both allow values set
        // to 1 and is recorded in the meeting info; a former host moves to the end and loses mic
        // or camera when the meeting disables it and that track is off. The event is sent even if
        // the update failed.
        try {
            String from = protocolData.optString("from", "");
            boolean host = protocolData.optBoolean("host");

            JSONObject memberInfo = getMemberInfo(from);
            if (memberInfo == null) {
                return;
            }
            memberInfo.put("host", host);
            mSortedMeetingMembers.remove(memberInfo);
            if (host) {
                memberInfo.put("allowMic", 1);
                memberInfo.put("allowCamera", 1);

                String nickName = memberInfo.optString("nickName", "");
                if (mMeetingInfo != null) {
                    mMeetingInfo.put("hostUserName", from);
                    mMeetingInfo.put("hostNickname", nickName);
                }
                mSortedMeetingMembers.add(0, memberInfo);
            } else {
                mSortedMeetingMembers.add(memberInfo);

                if (mMeetingInfo != null) {
                    if (mMeetingInfo.optBoolean("muted") && !memberInfo.optBoolean("audioTrackFlag")) {
                        memberInfo.put("allowMic", 0);
                    }
                    if (mMeetingInfo.optBoolean("disableCamera") && !memberInfo.optBoolean("videoTrackFlag")) {
                        memberInfo.put("allowCamera", 0);
                    }
                }
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }

        callListeners(IMeetingListener.ACTION_CODE.SWITCH_HOST.ordinal(), protocolData);
    }


    /**
     * Routes named server events to listener actions. The quit cases first remove the material
     * from the opened list; "fileQuit" also clears the current window if it is that file. Unknown
     * names and null data send nothing.
     */
    public void sendCommonEventToUI(JSONObject protocolData, String eventName) {
        if (protocolData != null) {
            switch (eventName) {
                case "desktopQuit":
                    mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);

                    callListeners(IMeetingListener.ACTION_CODE.QUIT_DESKTOP_MATERIAL.ordinal(), protocolData);
                    break;
                case "screenLocalQuit":
                    mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);

                    callListeners(IMeetingListener.ACTION_CODE.QUIT_APP_SCREEN_LOCAL_QUIT.ordinal(), protocolData);
                    break;
                case "screenQuit":
                    mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);

                    callListeners(IMeetingListener.ACTION_CODE.QUIT_PROJECT_SCREEN_MATERIAL.ordinal(), protocolData);
                    break;
                case "desktopShareError":
                    mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);

                    callListeners(IMeetingListener.ACTION_CODE.DESKTOP_SHARE_ERROR.ordinal(), protocolData);
                    break;
                case "fileQuit":
                    String id = protocolData.optString("id", "");
                    if (mShareMaterial.isCurrentWindowActive(id)) {
                        mShareMaterial.setCurrentWindowActive(null);
                    }
                    mShareMaterial.removeShareMaterialFromOpenedList(protocolData, true);

                    callListeners(IMeetingListener.ACTION_CODE.QUIT_FILE_SHARE_MATERIAL.ordinal(), protocolData);
                    break;
                case "videoEvent":
                    callListeners(IMeetingListener.ACTION_CODE.VIDEO_PROGRESS_EVENT.ordinal(), protocolData);
                    break;

                case "meetingBegin":
                    meetingBegin(protocolData);
                    callListeners(IMeetingListener.ACTION_CODE.MEETING_BEGIN.ordinal(), protocolData);
                    break;
                case "meetingDelay":
                    meetingDelay(protocolData);
                    callListeners(IMeetingListener.ACTION_CODE.MEETING_DELAY.ordinal(), protocolData);
                    break;
                case "speak":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal(), protocolData);
                    break;
                case "desktopGrantPrivilege":
                    callListeners(IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE.ordinal(), protocolData);
                    break;
                case "desktopGrantPrivilegeResult":
                    callListeners(IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE_RESULT.ordinal(), protocolData);
                    break;
                case "setmuted":
                    callListeners(IMeetingListener.ACTION_CODE.ALL_MUTED.ordinal(), protocolData);
                    break;
                case "setopen":
                    callListeners(IMeetingListener.ACTION_CODE.SWITCH_MEETING_OPEN_STATUS.ordinal(), protocolData);
                    break;
                case "handup":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_HANDUP.ordinal(), protocolData);
                    break;
                case "discuss":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_DISCUSS.ordinal(), protocolData);
                    break;
                case "kick":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_KICK.ordinal(), protocolData);
                    break;
                case "leave":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_LEAVE.ordinal(), protocolData);
                    break;
                case "drop":
                    callListeners(IMeetingListener.ACTION_CODE.SOMEONE_DROP.ordinal(), protocolData);
                    break;
                case "close":
                    callListeners(IMeetingListener.ACTION_CODE.MEETING_CLOSE.ordinal(), protocolData);
                    break;
                case "watermark":
                    callListeners(IMeetingListener.ACTION_CODE.WATER_MARK.ordinal(), protocolData);
                    break;

            }
        }
    }

    /**
     * Maps whiteboard signal names one to one onto listener actions; an unknown name or null data
     * sends nothing.
     */
    public void sendWhiteboardSignal(JSONObject protocolData, String signal) {
        if (protocolData != null) {
            switch (signal) {
                case "whiteboardShare":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_SHARE.ordinal(), protocolData);
                    break;
                case "whiteboardDrawing":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_DRAWING.ordinal(), protocolData);
                    break;
                case "whiteboardClear":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_CLEAR.ordinal(), protocolData);
                    break;
                case "whiteboardTeamWork":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_TEAMWORK.ordinal(), protocolData);
                    break;
                case "whiteboardQuit":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_QUITE.ordinal(), protocolData);
                    break;
                case "whiteboardSet":
                    callListeners(IMeetingListener.ACTION_CODE.WHITEBOARD_SET.ordinal(), protocolData);
                    break;
            }
        }
    }

    private void meetingBegin(JSONObject data) {
    }

    private void meetingDelay(JSONObject data) {
    }

    public void sendErrorEventToUI(JSONObject protocolData) {
        if (protocolData != null) {
            callListeners(IMeetingListener.ACTION_CODE.ERROR.ordinal(), protocolData);
        }
    }

    /**
     * Storing a new container re-renders any current direct play into it with the video flag
     * forced on.
     */
    public void setDirectPlayVideoContainer(ViewGroup viewGroup) {
        mDirectPlayVideoRenderContainer = viewGroup;
        if (mDirectPlaying && mDirectPlayId != null) {
            setDirectPlayVideoStream(mDirectPlayId, mDirectPlayType, viewGroup, true);
        }
    }

    /**
     * Type 1 uses the member's camera flag; types 98 and 99 drop one leading "_" ("_u1" becomes
     * "u1") and force video on. Other types render with the flag off. Returns false without a
     * container or name.
     */
    public boolean setDirectPlayInfo(String userName, int type) {
        if (mDirectPlayVideoRenderContainer != null && !TextUtils.isEmpty(userName)) {
            boolean videoTrackFlag = false;
            if (type == 1) {
                JSONObject memberInfo = getMemberInfo(userName);
                if (memberInfo != null) {
                    videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
                }
            } else if (type == 99 || type == 98) {//应用内共享屏幕
                if (userName.startsWith("_")) {
                    userName = userName.substring(1);
                }
                videoTrackFlag = true;
            }
            return setDirectPlayVideoStream(userName, type, mDirectPlayVideoRenderContainer, videoTrackFlag);
        }
        return false;
    }


    /**
     * Records the target before checking the connection, so the direct-play state changes even
     * when only the avatar can be shown. Types 1 and 98 read member streams and 99 reads desktop
     * streams. When connected with video, the stream is rendered with the avatar (or the default
     * background for 98) behind it; otherwise render is still called, which hides the renderer
     * when the stream is null, and the avatar is shown. Always returns true for a non-null
     * container.
     */
    public boolean setDirectPlayVideoStream(String userName,
                                            int type, ViewGroup viewGroup, boolean videoTrackFlag) {
        if (viewGroup == null) {
            return false;
        }
        mDirectPlaying = true;
        mDirectPlayId = userName;
        mDirectPlayType = type;
        MeetingLog.i(TAG, "mDirectPlayId=" + userName + "  mDirectPlayType=" + type + "  videoTrackFlag=" + videoTrackFlag);
        ViewRenderHolder viewWrapper = (ViewRenderHolder) viewGroup.getTag();
        if (viewWrapper == null) {
            viewWrapper = new ViewRenderHolder();
            viewGroup.setTag(viewWrapper);
        }
        viewWrapper.userName = userName;
        viewWrapper.type = type;

        MediaStream mediaStream = null;
        boolean connected = false;
        if (type == 1 || type == 98) {
            if (mMemberMediaStreamMap != null) {
                mediaStream = mMemberMediaStreamMap.get(userName);
            }
            connected = getMemberPeerConnectionState(userName);
        } else if (type == 99) {
            if (mDesktopMediaStreamMap != null) {
                mediaStream = mDesktopMediaStreamMap.get(userName);
            }
            connected = getDesktopPeerConnectionState(userName);
        }

        if (connected && videoTrackFlag) {//有视频，已经连接
            // Only type 1 showing this client's own camera can be mirrored.
            renderVideoStreamOnMainThread(viewWrapper, mediaStream, viewGroup, (type == 1 && isMe(userName)));
            if (98 == type) {
                displayDefaultBackgroundOnMainThread(viewWrapper, userName, viewGroup, false);
            } else {
                displayAvatarOnMainThread(viewWrapper, userName, viewGroup, false);
            }
        } else {//显示头像
            renderVideoStreamOnMainThread(viewWrapper, mediaStream, viewGroup, ((type == 1 && isMe(userName))));
            displayAvatarOnMainThread(viewWrapper, userName, viewGroup, true);
        }
        return true;
    }


    /**
     * Returns a new mutable map on each call, so callers may add headers freely.
     */
    public Map<String, String> getCommonHeader() {
        Map<String, String> commonHeader = new HashMap<>();
        commonHeader.put("Content-Type", "application/x-www-form-urlencoded");
        return commonHeader;
    }

    /**
     * Values come straight from the current key and userName and may be null before
     * setKeyAndUserName has run.
     */
    public Map<String, String> getCommonFormBody() {
        Map<String, String> commonFormBody = new HashMap<String, String>();
        commonFormBody.put("key", getKey());
        commonFormBody.put("userName", getUserName());
        return commonFormBody;
    }

    /**
     * Sends an event to every live listener. Nothing is sent once close has started; SOMEONE_SPEAK
     * events are not logged. One listener's exception is logged and the others still run. Cleared
     * soft references are collected during the loop and removed after it, since removing from a
     * HashMap while iterating it would throw.
     */
    public void callListeners(int action, JSONObject data) {
        if (mPendingClose) {
            return;
        }
        if (data != null && action != IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal()) {
            MeetingLog.i(TAG, "sendToUI:type=" + action + " data=" + data.toString());
        }
        if (mListeners != null && mListeners.size() > 0) {
            List<String> needDeleteKey = null;
            Set<Map.Entry<String, SoftReference<IMeetingListener>>> entries = mListeners.entrySet();
            for (Iterator<Map.Entry<String, SoftReference<IMeetingListener>>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, SoftReference<IMeetingListener>> item = it.next();
                SoftReference<IMeetingListener> listener = item.getValue();
                if (listener.get() != null) {
                    try {
                        listener.get().onMessage(action, data, null);
                    } catch (Exception ex) {
                        MeetingLog.e(TAG, ex);
                    }
                } else {
                    if (needDeleteKey == null) {
                        needDeleteKey = new ArrayList<>();
                    }
                    needDeleteKey.add(item.getKey());
                }
            }
            if (needDeleteKey != null) {
                String key;
                int l1 = needDeleteKey.size();
                for (int i = 0; i < l1; i++) {
                    key = needDeleteKey.get(i);
                    mListeners.remove(key);
                }
            }
        }
    }

    /**
     * An empty or null name counts as this client.
     */
    public boolean isMe(String userName) {
        if (TextUtils.isEmpty(userName) || userName.equals(getUserName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty, null or the text "null" in any case all count as absent.
     */
    public boolean isNull(String audioTrackFlag) {
        if (TextUtils.isEmpty(audioTrackFlag) || "null".equalsIgnoreCase(audioTrackFlag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only "true" or "false" in any case count; null and all other text give false.
     */
    public boolean isBoolean(String allowParameter) {
        if ("true".equalsIgnoreCase(allowParameter) || "false".equalsIgnoreCase(allowParameter)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores any non-empty string as given, then sends AUDIO_VIDEO_STATUS_CONTROL with the flags
     * read back through optBoolean, so a stored value other than "true" reads as false.
     */
    public void updateLocalAudioAndVideoState(String audioTrackFlag, String videoTrackFlag) {
        JSONObject memeberInfo = getMyselfMemberInfo();
        if (memeberInfo != null) {
            try {
                if (!TextUtils.isEmpty(audioTrackFlag)) {
                    memeberInfo.put("audioTrackFlag", audioTrackFlag);
                }
                if (!TextUtils.isEmpty(videoTrackFlag)) {
                    memeberInfo.put("videoTrackFlag", videoTrackFlag);
                }
                JSONObject data = new JSONObject();
                data.put("from", memeberInfo.optString("userName", ""));
                data.put("audioTrackFlag", memeberInfo.optBoolean("audioTrackFlag"));
                data.put("videoTrackFlag", memeberInfo.optBoolean("videoTrackFlag"));
                data.put("allowMic", memeberInfo.optInt("allowMic"));
                data.put("allowCamera", memeberInfo.optInt("allowCamera"));
                callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), data);
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        }
    }

    /**
     * Track volume is current * 10 / max, e.g. current 5 of max 10 gives 5.0, and 0 while max is
     * not positive. Tracks are enabled or disabled by hasVoice, and the volume is set only on
     * enabled tracks.
     */
    public void setMediaStreamAudioVolume(MediaStream mediaStream) {
        if (mediaStream != null && mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
            boolean audioTrackFlag = hasVoice();
            double volume = 0;
            if (maxAudioVolume > 0) {
                volume = (currentAudioVolume * scaleMultiple) / maxAudioVolume;
            }
            LogUtils.d(TAG,"setMediaStreamAudioVolume.audioTrack=" + audioTrackFlag + " volume=" + volume);
            int l1 = mediaStream.audioTracks.size();
            for (int i = 0; i < l1; i++) {
                AudioTrack audioTrack = mediaStream.audioTracks.get(i);
                if (audioTrack.enabled() != audioTrackFlag) {
                    audioTrack.setEnabled(audioTrackFlag);
                }
                if (audioTrackFlag){
                    audioTrack.setVolume(volume);
                }
            }
        }
    }

    /**
     * Sound is allowed above the minimum; below Android P with a maximum under 10, a volume equal
     * to the minimum also counts. E.g. min 0 and current 0 gives false normally and true on such
     * devices. Once a calling state is set, only state 0 allows sound.
     */
    private boolean hasVoice() {
        boolean audioTrackFlag = currentAudioVolume > minAudioVolume;
        //均衡音量控制
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P && maxAudioVolume < 10){
            audioTrackFlag = currentAudioVolume >= minAudioVolume;
        }
        if (audioTrackFlag && callingState != -1) {
            //仅在空闲状态下允许出声
            audioTrackFlag = callingState == 0;
        }
        return audioTrackFlag;
    }
    /**
     * Remote audio is enabled exactly when the new state is 0, ignoring volume here; the next
     * volume update applies hasVoice again.
     */
    public void setCallingState(int state) {
        callingState = state;
        if (mMemberMediaStreamMap != null) {
            int size;
            for (MediaStream remoteMediaStream : mMemberMediaStreamMap.values()) {
                if (remoteMediaStream != null && remoteMediaStream.audioTracks != null && remoteMediaStream.audioTracks.size() > 0) {
                    size = remoteMediaStream.audioTracks.size();
                    for (int i = 0; i < size; i++) {
                        AudioTrack audioTrack = remoteMediaStream.audioTracks.get(i);
                        boolean enable = state == 0;
                        if (audioTrack.enabled() != enable) {
                            audioTrack.setEnabled(enable);
                        }
                        Log.d("--->", "setCallingState.audioTrack=" + audioTrack.enabled());
                    }
                }
            }
        }
    }

    /**
     * Stores the levels, reapplies them to every remote stream, then scales the music stream with
     * integer division: current 5 of max 10 with a music maximum of 15 gives 75 / 10 = 7.
     * maxAudioVolume must be non-zero, or the division throws ArithmeticException.
     */
    public void setAudioVolume(int audioVolume, int minAudioVolume, int maxAudioVolume) {
        currentAudioVolume = audioVolume;
        this.minAudioVolume = minAudioVolume;
        this.maxAudioVolume = maxAudioVolume;

        if (mMemberMediaStreamMap != null && mMemberMediaStreamMap.size() > 0) {
            Set<Map.Entry<String, MediaStream>> entries = mMemberMediaStreamMap.entrySet();
            for (Iterator<Map.Entry<String, MediaStream>> it = entries.iterator();
                 it.hasNext(); ) {
                Map.Entry<String, MediaStream> mediaStream = it.next();
                setMediaStreamAudioVolume(mediaStream.getValue());
            }
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int musicMaxAudioVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int musicAdjustAudioVolume = (currentAudioVolume * musicMaxAudioVolume) / maxAudioVolume;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicAdjustAudioVolume, 0);
    }

    /**
     * Reapplies the last volume once one has been set; before that, a calling state of 1 disables
     * every remote audio track.
     */
    public void setLastAudioVolume() {
        if (minAudioVolume > -1) {
            setAudioVolume(currentAudioVolume, minAudioVolume, maxAudioVolume);
        } else if(callingState == 1) {
            /*防止系统来电，音频插入，无法停止播放*/
            for (Iterator<Map.Entry<String, MediaStream>> mediaStreamSet = mMemberMediaStreamMap.entrySet().iterator();
                 mediaStreamSet.hasNext(); ) {
                Map.Entry<String, MediaStream> mediaStream = mediaStreamSet.next();
                MediaStream memberMediaStream = mediaStream.getValue();
                int l1 = memberMediaStream.audioTracks.size();
                for (int i = 0; i < l1; i++) {
                    AudioTrack audioTrack = memberMediaStream.audioTracks.get(i);
                    if (audioTrack != null) {
                        audioTrack.setEnabled(false);
                    }
                }
            }
        }
    }

    public boolean isServiceRunning() {
        return mServiceRunning;
    }

    /**
     * Both flags change at once on the calling thread, so events and new connections stop before
     * teardown runs on the executor. The callback then gets success code 0, or -1 if teardown
     * threw.
     */
    public void close(final ICallback<String> callback) {
        mPendingClose = true;
        mServiceRunning = false;
        MeetingLog.d(TAG, "closing meeting......");
        ThreadUtils.runOnExecutor(() -> {
            boolean success = false;
            try {
                closeOnSubThread();
                MeetingLog.d(TAG, "meeting closed.");
                success = true;
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            } finally {
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(0, "", "Exit successfully!");
                    } else {
                        callback.onError(-1, "Exit exception!");
                    }
                }
            }
        });
    }

    /**
     * Runs reset, then drops listeners, disposes audio, closes the service and nulls every
     * collection and helper. Nothing in this class recreates them afterwards.
     */
    public void closeOnSubThread() {
        reset();
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        if(audioModuleManager != null){
            audioModuleManager.dispose();
            audioModuleManager = null;
        }
        if (iBinder != null){
            iBinder = null;
        }
        if(mService != null){
            mService.close();
            mService = null;
        }

        mDesktopPeerConnectionMap = null;
        mMemberPeerConnectionMap = null;
        mDesktopMediaStreamMap = null;
        mMemberMediaStreamMap = null;
        mMediaCapture = null;
        mMeetingOperator = null;
        mShareMaterial = null;
        mSignalImpl = null;
        mWebSocket = null;
        mMeetingMembers = null;
        mSortedMeetingMembers = null;
        mTransactionMap = null;
        mVideoContainerMap = null;
        waitingConnectToMembers = null;
        mDirectPlayId = null;
        mDirectPlaying = false;
        mDirectPlayType = 0;
        mDirectPlayVideoRenderContainer = null;
    }

    @Override
    public void dispose() {
        close(null);
    }


    /**
     * Stored as a container's view tag; it caches the container's views and records which name and
     * direct-play type the container currently shows.
     */
    public static class ViewRenderHolder {
        String userName;
        int type;
        SurfaceViewRenderer localSurfaceView;
        ImageView imageView;
        FrameLayout flContent;
        ImageView imageViewBackground;
    }

    /**
     * Precondition: screenShareInfo is non-null; its "id" becomes the current active window.
     */
    public void setScreenShareInfoAndCurrentMaterialId(JSONObject screenShareInfo) {
        setScreenShareInfo(screenShareInfo);

        String id = screenShareInfo.optString("id");
        getShareMaterialImpl().setCurrentWindowActive(id);
    }

    public void setScreenShareInfo(JSONObject screenShareInfo) {
        this.screenShareInfo = screenShareInfo;
    }

    public JSONObject getScreenShareInfo() {
        return screenShareInfo;
    }

    public void resetScreenShareInfo() {
        screenShareInfo = null;
    }

    /**
     * Resends the stored share's id through the share-material helper; without stored info or with
     * an empty id, nothing is sent.
     */
    public void activeScreenShareMaterial() {
        JSONObject screenShareInfo = getScreenShareInfo();
        if (screenShareInfo != null) {
            String id = screenShareInfo.optString("id");
            if (!TextUtils.isEmpty(id)) {
                getShareMaterialImpl().sendShareMaterial(id, null);
            }
        }
    }
}
