/*
 * Adds play, ssid and ack signal names to the base set; SSID_PLAY is the play name with an
 * underscore appended, giving "play_".
 */
package zenmeto.cn.xiaohui.janus.sdk.constant;

import zenmeto.cn.xiaohui.xhwebrtclib.signal.BaseSignals;

public class CallingSignals extends BaseSignals {

    public static final String PLAY = "play";
    public static final String SSID = "ssid";

    public static final String ACK = "ack";
    public static final String SSID_PLAY = PLAY+"_";
}
