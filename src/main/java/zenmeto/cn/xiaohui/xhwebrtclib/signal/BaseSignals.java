/*
 * String constants for the "type" field of signal messages, plus the "sdp" key used inside offer
 * and answer payloads. BaseSignalManager builds its messages from these values, so changing one
 * changes what is sent.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.signal;

public class BaseSignals {
    public static final String SIGNAL_PING = "ping";
    public static final String SIGNAL_PING2 = "ping2";
    public static final String SIGNAL_JOIN = "join";
    public static final String SIGNAL_RECONNECT = "reconnect";
    public static final String SIGNAL_LEAVE = "leave";
    public static final String SIGNAL_DROP = "drop";

    public static final String SIGNAL_INIT = "init";
    public static final String SIGNAL_RTCINIT = "rtcInit";
    public static final String SIGNAL_CONNECT = "connect";
    public static final String SIGNAL_CONTROL = "control";
    public static final String SIGNAL_OPEN = "open";

    public static final String SIGNAL_OFFER = "offer";
    public static final String SIGNAL_ANSWER = "answer";
    public static final String SIGNAL_CANDIDATE = "candidate";
    /**
     * A key name rather than a signal type: it labels the SDP text inside offer and answer
     * objects.
     */
    public static final String KEY_SIGNAL_SDP = "sdp";
    public static final String SIGNAL_CLOSE = "close";
}
