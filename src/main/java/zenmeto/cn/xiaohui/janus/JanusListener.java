package zenmeto.cn.xiaohui.janus;

import java.util.HashMap;

/**
 * Receives the status changes of a one-to-one call from the call engine (ActionHandler), with the
 * extras of each change (request key, calling time, stream state ...).
 */
public interface JanusListener {

    enum StatusResult {
        CONNECT, CONNECTED, RECONNECT, WEBRTC_INITIALIZED, LOCAL_STREAM_READY, JOINED, ANSERED,
        PLAY_SUCCESS, CALLING_TIME, RECEIVED_STREAM, CLOSED_STREAM, STREAM_STATE, OTHER_SIGNAL_POOL,
        FRIEND_OFFLINE, FINISHED, ERROR
    }

    void onStatusChange(StatusResult status, HashMap extras);
}
