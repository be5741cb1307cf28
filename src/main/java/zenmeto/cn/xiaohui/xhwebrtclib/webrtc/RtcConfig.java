/*
 * Builds and caches the PeerConnection.RTCConfiguration from the "iceServers" array of a JSON
 * object, and keeps a WebRTC mode string. setIceServersInfo builds the configuration only once;
 * later calls are ignored until release clears it. BasePeerConnectionManager reads the result
 * through getRTCConfiguration.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.webrtc;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 *
 * 类描述：WebRtc 连接所需的信息（P2P模式和SFU模式用同一套RtcConfig）
 * 包名：zenmeto.cn.xiaohui.xhwebrtclib.webrtc
 */

public class RtcConfig {

    /**记录WebRTC运行的模式 SFU、P2P*/
    private String mWebRtcMode = null;
    /**ICE服务器信息*/
    private JSONArray mIceServers = null;
    /**记录RTCConfiguration 数据*/
    private PeerConnection.RTCConfiguration mRtcConfig = null;

    /**
     * Stores the mode exactly as given. Within this class only the getter and release touch it.
     */
    public void setmWebRtcMode(String mWebRtcMode) {
        this.mWebRtcMode = mWebRtcMode;
    }

    public String getWebRtcMode() {
        return mWebRtcMode;
    }

    /**
     * Clearing mRtcConfig lets the next setIceServersInfo call build a new configuration.
     */
    public void release() {
        mIceServers = null;
        mRtcConfig = null;
        mWebRtcMode = null;
    }

    public void setIceServersInfo(JSONObject iceServersInfo) {
        // Runs only when the key is present and nothing has been built yet. A second call with
        // different servers changes nothing, and a missing key leaves the configuration null.
        if (iceServersInfo.has("iceServers") && mRtcConfig == null) {/*mRtcConfig为空时才创建*/
            mIceServers = iceServersInfo.optJSONArray("iceServers");

            LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
            // An empty array, or a value that is not an array, still produces an RTCConfiguration,
            // with an empty server list.
            if (mIceServers != null && mIceServers.length() > 0) {
                int iceNum = mIceServers.length();
                for (int i = 0; i < iceNum; i++) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject item = mIceServers.optJSONObject(i);
                    if (item != null) {
                        String iceUrl = item.optString("urls");
                        // optString returns an empty string for a missing key. An entry holding
                        // only "urls" therefore gives a server with no username or password.
                        String iceAuthen = item.optString("credential");
                        String iceUser = item.optString("username");
                        PeerConnection.IceServer.Builder iceServerBood = PeerConnection.IceServer.builder(iceUrl);
                        if (!TextUtils.isEmpty(iceAuthen)) {
                            iceServerBood = iceServerBood.setPassword(iceAuthen);
                        }
                        if (!TextUtils.isEmpty(iceUser)) {
                            iceServerBood = iceServerBood.setUsername(iceUser);
                        }
                        PeerConnection.IceServer iceServer = iceServerBood.createIceServer();
                        iceServers.add(iceServer);
                    }
                }
            }
            // The policies below are applied to the configuration just built, before any caller
            // can read it.
            mRtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            // TCP candidates are only useful when connecting to a server that supports ICE-TCP.
            /*关闭创建TCP的
            在实际场景中，使用TCP可能会导致较大的开销和延迟，因此在某些情况下可能会选择禁用TCP候选*/
            mRtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            //允许持续的候选获取行为
            /*设置为GATHER_CONTINUALLY,会尝试在整个会话中持续获取候选*/
            mRtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            // DTLS-SRTP is always on in the served WebRTC, which has no switch for it.
            //使用 MAXBUNDLE 策略，意味着将会尽量使用单个端口，传输所有的媒体流，这有助于减少网络拥塞并且提高通信效率。但需要注意的是，并非所有的 STUN/TURN 服务器都支持该策略，如果服务器不支持的话，仍需要分别为每种类型的媒体流转发候选项
            mRtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            //Rtcp-mux可以将RTP流和RTCP流复用在同一个端口上传输，从而减少需要占用的端口数量
            mRtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            //ICE 使用 ALL 策略会进行完整的候选枚举和协商过程，它会尝试使用所有可能的网络路径来建立媒体通道。
            mRtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            /*设置候选网络策略
            ALL即允许所有网络接口的候选项被创建*/
            mRtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        }
    }

    /**
     * Returns null until setIceServersInfo has built a configuration, and null again after
     * release.
     */
    public PeerConnection.RTCConfiguration getRTCConfiguration() {
        return mRtcConfig;
    }
}
