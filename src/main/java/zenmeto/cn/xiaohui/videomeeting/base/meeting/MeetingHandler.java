/*
 * Runs delayed reconnect checks for a meeting's peer connections on the main thread. A caller
 * posts a member reconnect or a desktop-share reconnect, keyed by user name, through the send
 * methods. Eight seconds later handleMessage reads that peer's ICE state: while it is still
 * CHECKING the check is posted again, and if it has settled on anything other than CONNECTED the
 * member is queued for reconnection or the desktop connection is replaced. Messages are dropped
 * once the service reports it is no longer running.
 */
package zenmeto.cn.xiaohui.videomeeting.base.meeting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.SoftReference;

import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.base.impl.PeerConnectionWrapper;

import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class MeetingHandler extends Handler {
    public final static int MESSAGE_TYPE_MEETING_BEGIN = 0;
    public final static int MESSAGE_TYPE_MEETING_END = 1;
    public final static int MESSAGE_TYPE_RECONNECT_DELAY = 2;
    public final static int MESSAGE_TYPE_RECONNECT_DESKTOP_DELAY = 3;
    private MeetingServiceImpl service;
    /**
     * 延迟发送到封装的extras对象
     */
    private SoftReference<Object> extras;

    public MeetingHandler(MeetingServiceImpl service) {
        // Binding to the main looper makes every handleMessage call run on the UI thread, whatever
        // thread built the handler.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // A stopped service ignores every pending begin or reconnect message, so no message needs
        // to be removed on shutdown.
        if (!service.isServiceRunning()) return;
        switch (msg.what) {
            case MESSAGE_TYPE_MEETING_BEGIN:
                setMeetingState(2);
                break;
            case MESSAGE_TYPE_RECONNECT_DELAY:
                Object extras = null;
                // Extras are only read for signal type 2. The soft reference is a single field
                // shared by all users, so it holds whatever the latest type-2 send stored. get()
                // returns null if the object has been garbage collected.
                if (msg.arg1 == 2 && this.extras != null) {
                    extras = this.extras.get();
                }
                onTryReconnectDelay((String) msg.obj, msg.arg1, extras);
                break;
            case MESSAGE_TYPE_RECONNECT_DESKTOP_DELAY: {
                onTryReconnectDesktopDelay((String) msg.obj);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only the host pushes a meeting state change; for other members the message is a no-op.
     */
    private void setMeetingState(int state) {
        if (service.isHost()) {
            service.getMeetingOperatorImpl().setState(state, null);
        }
    }

    private void onTryReconnectDelay(String userName, int syncSendSignalType, Object extras) {
        PeerConnectionWrapper wrapper = service.getMemberPeerConnectionMap().get(userName);
        if (wrapper != null) {
            // A connection still CHECKING gets another 8-second wait, so the check repeats until
            // ICE leaves CHECKING or the service stops.
            if (wrapper.getConnectState() == PeerConnection.IceConnectionState.CHECKING) {
                sendTryReconnectDelay(userName, syncSendSignalType, extras);
            } else {
                if (wrapper.getConnectState() != PeerConnection.IceConnectionState.CONNECTED) {
                    String webRtcMode = service.getWebRtcMode();
                    boolean reconnectFlag = false;
                    // A direct-playing member or signal type 2 always reconnects. Otherwise the
                    // result depends on the WebRTC mode, and any mode other than SFU or MESH
                    // leaves the flag false.
                    if (service.isDirectPlaying(userName) || syncSendSignalType == 2) {
                        reconnectFlag = true;
                    } else {
                        if ("SFU".equalsIgnoreCase(webRtcMode)) {
                            reconnectFlag = reconnectFlagBySFU(userName);
                        } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
                            reconnectFlag = reconnectFlagByMESH(userName);
                        }
                    }
                    if (reconnectFlag) {
                        service.putConnectMemberToQueue(userName, syncSendSignalType, extras);
                    }
                }
            }
        }
    }

    public void sendTryReconnectDelay(String userName, int syncSendSignalType, Object extras) {
        // Clearing any pending message for this user first means repeated calls restart the
        // 8-second timer instead of stacking several checks.
        removeTryReconnectDelay(userName);
        // Extras are stored only for type 2 with a non-null object; other calls leave the
        // previously stored reference untouched.
        if (syncSendSignalType == 2 && extras != null) {
            this.extras = new SoftReference<>(extras);
        }
        Message message = Message.obtain();
        message.what = MESSAGE_TYPE_RECONNECT_DELAY;
        message.obj = userName;
        message.arg1 = syncSendSignalType;
        sendMessageDelayed(message, 8 * 1000L);
    }

    public void removeTryReconnectDelay(String userName) {
        removeMessages(MESSAGE_TYPE_RECONNECT_DELAY, userName);
    }

    private boolean reconnectFlagBySFU(String userName) {
        JSONObject memberInfo;
        boolean reconnectFlag = false;
        // For the user name "janus" the local member's info is checked instead of a remote
        // member's.
        if ("janus".equalsIgnoreCase(userName)) {
            memberInfo = service.getMyselfMemberInfo();
        } else {
            memberInfo = service.getMemberInfo(userName);
        }
        // Missing member info yields false, so no reconnect is queued.
        if (memberInfo != null) {
            //音视频都未开启时不重连
            boolean audioFlag = memberInfo.optBoolean("audioTrackFlag");
            boolean videoFlag = memberInfo.optBoolean("videoTrackFlag");
            if (audioFlag || videoFlag) {
                reconnectFlag = true;
            }
        }
        return reconnectFlag;
    }

    private boolean reconnectFlagByMESH(String userName) {
        return service.needCreateConnectionToUserNameOnMESH(userName);
    }

    /**
     * Same debounce-and-delay pattern as the member reconnect, using a separate message type so
     * the two timers for one user do not cancel each other.
     */
    public void sendTryReconnectDesktopDelay(String userName) {
        removeTryReconnectDesktopDelay(userName);
        Message message = Message.obtain();
        message.what = MESSAGE_TYPE_RECONNECT_DESKTOP_DELAY;
        message.obj = userName;
        sendMessageDelayed(message, 8 * 1000L);
    }

    public void removeTryReconnectDesktopDelay(String userName) {
        removeMessages(MESSAGE_TYPE_RECONNECT_DESKTOP_DELAY, userName);
    }

    private void onTryReconnectDesktopDelay(String userName) {
        PeerConnectionWrapper wrapper = service.getDesktopPeerConnection(userName);
        if (wrapper != null) {
            if (wrapper.getConnectState() == PeerConnection.IceConnectionState.CHECKING) {
                sendTryReconnectDesktopDelay(userName);
            } else {
                if (wrapper.getConnectState() != PeerConnection.IceConnectionState.CONNECTED) {
                    // The new desktop connection is created, given the old one's local desktop
                    // info and put in the map before the loss is signalled. That way the
                    // replacement is already registered when the signal goes out.
                    PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(service);
                    peerConnectionWrapper.createPeerConnectionForDesktopLocalShared(userName);
                    peerConnectionWrapper.setLocalDesktopInfo(wrapper.getLocalDesktopInfo());
                    service.putDesktopPeerConnection(userName, peerConnectionWrapper);
                    service.getSignalImpl().sendDesktopLocalLost(userName);
                }
            }
        }
    }
}
