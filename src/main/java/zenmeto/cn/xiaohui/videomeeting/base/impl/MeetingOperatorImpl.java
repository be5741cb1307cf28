/*
 * Carries out meeting actions against a web API and the shared MeetingServiceImpl. Most methods
 * append a fixed path to service.getWebApiUrl(), add fields to the service's common form body and
 * pass the request and the caller's callback to NetworkManager. Joining is a chain: login stores
 * the key and user name, obtainMeetingInfo fetches and stores the meeting object with retries,
 * then obtainIceServers stores ICE servers or a fixed fallback before opening the WebSocket.
 * Reset, leave and host changes first close an active screen share and go on whether that close
 * succeeds or fails. Member audio and video control goes through the signal channel.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.net.Uri;
import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

//会议操作实现
public final class MeetingOperatorImpl implements IMeetingOperator, IDispose {

    /**
     * Log tag for the MeetingLog and LogUtils calls in this class; leaveInner logs its exception
     * under a different tag.
     */
    public static final String TAG = "xhmeeting";

    /**
     * Holds all session state used here: key, user name, meeting info, members, media capture and
     * signaling. Each operation reads from it or writes to it, and it is assigned only in the
     * constructor.
     */
    private MeetingServiceImpl service;

    /**
     * Decremented only in obtainMeetingInfo's onError; retrying stops once it reaches 0.
     */
    private int retry_meetingGet_max_times = 4;


    @Override
    public MeetingServiceImpl getService() {
        return service;
    }

    public MeetingOperatorImpl(MeetingServiceImpl service) {
        this.service = service;
    }

    /**
     * Sent with NetworkManager.get rather than a post, with the common form body passed along. The
     * response goes to the caller as a String and nothing is stored on the service.
     */
    @Override
    public void getMeetingConfig(ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/webrtc/config/get").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.get(url, header, formBody, callback);
    }

    /**
     * The key and userName opt reads give an empty string when missing, and audience gives false.
     * The values are stored on the service before the meeting-info request is built.
     */
    @Override
    public void login(JSONObject jsonObject,
                      final ICallback<JSONObject> callback) {
        String key = jsonObject.optString("key");
        String userName = jsonObject.optString("userName");
        boolean audience = jsonObject.optBoolean("audience");

        service.setKeyAndUserName(key, userName, audience);

        // Gives each login a fresh set of attempts, even if an earlier login used them all up.
        retry_meetingGet_max_times = 4;
        // The callback gets the meeting JSON once it is stored; the ICE-server fetch and WebSocket
        // opening then follow without reporting back to it.
        obtainMeetingInfo(callback);
    }

    /**
     * 重置会议
     */
    @Override
    public void reset(final ICallback<String> callback) {
        boolean isHaveSame = service.getMediaCaptureImpl().getScreenShareStatus();
        if (isHaveSame) {
            //关闭共享屏幕
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    resetInner(callback);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    resetInner(callback);
                }
            });
        } else {
            resetInner(callback);
        }
    }

    /**
     * The server is sent the leave message before local state is cleared by reset(). The callback
     * then always reports code 0 and null data, since nothing here checks what sendToWebSocket
     * did.
     */
    private void resetInner(final ICallback<String> callback) {
        service.sendToWebSocket("leave");
        service.reset();
        if (callback != null) {
            callback.onSuccess(0, "reset sucessful.", null);
        }
    }

    @Override
    public List getMeetingMembers() {
        return service.getMeetingMembers();
    }

    @Override
    public JSONObject getMemberInfo(String userName) {
        return service.getMemberInfo(userName);
    }

    //会议中设置某人为主持人，或取消主持人
    @Override
    public void setSomeoneForHost(final String whoUserName, final boolean host, final ICallback<String> callback) {
        boolean isHaveSame = service.getMediaCaptureImpl().getScreenShareStatus();
        if (isHaveSame) {
            //关闭共享屏幕
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    EventBus.getDefault().post(new MessageEvent(1, StringUtils.getString(R.string.string_meeting_closed_same_screen)));
                    switchHost(whoUserName, host, callback);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    switchHost(whoUserName, host, callback);
                }
            });
        } else {
            switchHost(whoUserName, host, callback);
        }
    }


    /**
     * One request both grants and revokes host: host goes out as the string "true" or "false" next
     * to whoUserName.
     */
    private void switchHost(final String whoUserName, final boolean host, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/sethost").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("whoUserName", whoUserName);
        formBody.put("host", String.valueOf(host));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * Posts the name of the member to remove. The outcome reaches only the callback and no local
     * member list is changed here.
     */
    @Override
    public void kickSomeone(String kickUserName, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/kick").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("kickUserName", kickUserName);
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 设置是否允许发言
     * 请求参数 stop 为true , 表示不允许发言，等同于开启全员禁麦
     */
    @Override
    public void setSpeakerStatus(boolean status, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/speak").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The flag is inverted: status true (speaking allowed) is sent as stop=false, and false as
        // stop=true.
        formBody.put("stop", String.valueOf(!status));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 关闭会议
     */
    @Override
    public void closeMeeting(final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/close").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 取消会议
     */
    @Override
    public void cancelMeeting(final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/cancel").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 获取文字聊天记录
     */
    @Override
    public void getChatHistory(final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/discuss/list").toString();
        Map<String, String> header = service.getCommonHeader();
        // Unlike the form-based requests, this one posts a JSON body built from the service's key
        // and user name, with a fixed size of 20.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("key", service.getKey());
            jsonBody.put("userName", service.getUserName());
            jsonBody.put("size", 20);
        } catch (JSONException ex) {
            MeetingLog.e(TAG, ex);
        }
        NetworkManager.postJson(url, header, jsonBody, callback);
    }


    /**
     * content goes out as a plain form field; the reply reaches only the callback, and no message
     * is added to any local list.
     */
    @Override
    public void sendTextMessage(String content, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/discuss/add").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("content", content);
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 上传图片
     */
    @Override
    public void uploadImage(File imagePath, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/discuss/upload").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postImageForm(url, header, formBody, imagePath, callback);
    }

    @Override
    public void setOpenMeetingStatus(int status, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb.append(service.getWebApiUrl())
                .append("/meeting/subject/setopen").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // status goes out as its decimal string, so 1 is sent as open=1. No range is checked here.
        formBody.put("open", String.valueOf(status));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 快速分享
     */
    @Override
    public void setQuickShare(boolean status, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/setquickshare").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("quickShare", String.valueOf(status));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 设置水印
     */
    @Override
    public void setWaterMark(boolean status, String content, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/setwatermark").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // Both fields are sent even when the flag is false, so content may be empty or null while
        // enable is false.
        formBody.put("enable", String.valueOf(status));
        formBody.put("content", content);
        NetworkManager.postForm(url, header, formBody, callback);
    }

    //获取会议对象
    private void obtainMeetingInfo(final ICallback<JSONObject> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/get").toString();
        // Wraps the caller's ICallback<JSONObject> so the raw String response can be parsed and
        // stored before the caller hears of it.
        ICallback<String> localCallback = new ICallback<String>() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // A non-zero code, null data or a JSON parse failure is reported to the caller's
                // callback as an error, and ICE servers are not fetched.
                if (code == 0 && data != null) {
                    try {
                        JSONObject json = new JSONObject(data);

                        // Stored before the caller's onSuccess runs, so getMutedState and
                        // getCameraState already see the new object inside that callback.
                        service.setmMeetingInfo(json);

                        if (callback != null) {
                            callback.onSuccess(code, message, json);
                        }

                        // Runs only after the caller's onSuccess returns, so the caller learns of
                        // the meeting before the ICE request and the WebSocket start.
                        obtainIceServers();

                    } catch (JSONException ex) {
                        MeetingLog.e(TAG, ex);
                        if (callback != null) {
                            callback.onError(code, ex.getMessage());
                        }
                    }
                } else if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // The retry budget is a field that login resets, so all obtainMeetingInfo calls of
                // one login share it. 4 allows the first request plus three retries per login.
                retry_meetingGet_max_times--;
                if (retry_meetingGet_max_times > 0) {
                    try {
                        // The 500 ms pause blocks whatever thread delivered onError before the
                        // next attempt is sent.
                        Thread.sleep(500);
                    } catch (Exception ex2) {
                        MeetingLog.e(TAG, ex2);
                    }
                    // The retry passes the same outer callback, so failures along the way are not
                    // reported; only the last attempt's result reaches the caller.
                    obtainMeetingInfo(callback);
                } else {
                    if (callback != null) {
                        callback.onError(errCode, errMessage);
                    }
                }
                MeetingLog.d(TAG, "onError called.errCode=" + errCode + ";errMessage=" + errMessage);
            }
        };


        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url, header, formBody, localCallback);
    }

    /**
     * Fallback for a failed or unusable ICE-server response: it parses a fixed inline
     * configuration with one STUN and one TURN entry, stores it and opens the WebSocket.
     */
    private void obtainDefaultIceServers() {
        String defaultIceDataTCP = "{\n" +
                "  \"iceServers\": [\n" +
                "    {\n" +
                "      \"urls\": \"stun:203.0.113.1:3478\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"urls\": \"turn:203.0.113.1:3478\",\n" +
                "      \"credential\": \"<TURN_CREDENTIAL>\",\n" +
                "      \"username\": \"<TURN_USERNAME>\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        try {
            JSONObject json = new JSONObject(defaultIceDataTCP);
            service.setIceServersInfo(json);
            service.openWebSocketConnect();
        } catch (JSONException ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * Called only from obtainMeetingInfo's success path. Each outcome either stores the server's
     * ICE data and opens the WebSocket, or hands over to obtainDefaultIceServers.
     */
    private void obtainIceServers() {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/info/ice-servers").toString();
        ICallback<String> localCallback = new ICallback<String>() {

            @Override
            public void onSuccess(int code, String message, String data) {
                if (code == 0 && data != null) {
                    try {
                        // Logs only the response length, not its content.
                        MeetingLog.i(TAG, "IceServersInfo Size=" + data.length());

                        JSONObject json = new JSONObject(data);

                        // ICE info must be set before openWebSocketConnect. A non-zero code, null
                        // data or unparsable data falls back to the built-in list, as onError does.
                        service.setIceServersInfo(json);
                        service.openWebSocketConnect();

                    } catch (JSONException ex) {
                        MeetingLog.e(TAG, ex);
                        obtainDefaultIceServers();
                    }
                } else {
                    obtainDefaultIceServers();
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                obtainDefaultIceServers();

                MeetingLog.d(TAG, "onError called.errCode=" + errCode + ";errMessage=" + errMessage);
            }
        };


        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url, header, formBody, localCallback);
    }

    /**
     * For the local user the microphone is switched directly and true is returned with no
     * signaling. For other users a recontrol message carries the audio flag, with null for video.
     * Local member state changes only if sending succeeds: turning audio off also marks the
     * member's audio track false, and the allow-mic flag is set either way. The return value is
     * the send result.
     */
    @Override
    public boolean setSomeoneAudioFlag(String userName, boolean audioFlag) {

        if (service.isMe(userName)) {
            service.getMediaCaptureImpl().openAudio(audioFlag, null);
            return true;
        }


        boolean ret = service.getSignalImpl().sendRecontrol(userName, String.valueOf(audioFlag), null);
        if (ret) {
            if (!audioFlag) {
                service.setMemberAudioAndVideoTrackFlag(userName, "false", null);
            }

            service.setMemberAllowMicAndCameraEnable(userName, String.valueOf(audioFlag), null);
        }

        return ret;
    }


    /**
     * Works like setSomeoneAudioFlag for video, but in a different order: the allow-camera flag is
     * set first. Turning video off then also marks the video track false and re-renders that
     * member's view.
     */
    @Override
    public boolean setSomeoneVideoFlag(String userName, boolean videoFlag) {

        if (service.isMe(userName)) {
            service.getMediaCaptureImpl().openVideo(videoFlag, null);
            return true;
        }


        boolean ret = service.getSignalImpl().sendRecontrol(userName, null, String.valueOf(videoFlag));
        if (ret) {
            service.setMemberAllowMicAndCameraEnable(userName, null, String.valueOf(videoFlag));
            if (!videoFlag) {
                service.setMemberAudioAndVideoTrackFlag(userName, null, "false");
                service.renderMemberVideo(userName);//重新渲染该成员的画面
            }
        }
        return ret;
    }

    /**
     * Reports the local status with both allowMic and allowCamera fixed to "true".
     */
    public void sendMyAudioAndVideoStatusToServer(String audio, String camera) {
        sendMyAudioAndVideoStatusToServer(audio, camera, "true", "true");
    }

    @Override
    public void sendMyAudioAndVideoStatusToServer(String audio, String camera, String allowMic, String allowCamera) {
        // key and userName go into the query string, built with Uri so they are percent-encoded.
        // The status flags go in the JSON body.
        Uri uri = Uri.parse(service.getWebApiUrl() + "/meeting/subject/person/update_meeting_status");
        uri = uri.buildUpon()
                .appendQueryParameter("userName", service.getUserName())
                .appendQueryParameter("key", service.getKey())
                .build();
        String url = uri.toString();
        Map<String, String> header = service.getCommonHeader();

        JSONObject jsonBody = new JSONObject();
        try {

            // Each flag is true only for the string "true" in any letter case; null or any other
            // text, such as "1", becomes false.
            jsonBody.put("cameraStatus", "true".equalsIgnoreCase(camera));
            jsonBody.put("micStatus", "true".equalsIgnoreCase(audio));
            jsonBody.put("allowCamera", "true".equalsIgnoreCase(allowCamera));
            jsonBody.put("allowMic", "true".equalsIgnoreCase(allowMic));
            // micOpenTime is the current epoch milliseconds when the mic is reported on, and 0
            // otherwise.
            jsonBody.put("micOpenTime", "true".equalsIgnoreCase(audio) ? System.currentTimeMillis() : 0L);

        } catch (JSONException ex) {
            MeetingLog.e(TAG, ex);
        }

        // The result goes only to the debug log; callers of this method learn nothing of the
        // outcome.
        NetworkManager.postJson(url, header, jsonBody, new ICallback<String>() {
            @Override
            public void onSuccess(int code, String message, String data) {
                LogUtils.d(TAG, message);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                LogUtils.d(TAG, errMessage);
            }
        });
    }

    @Override
    public void bindMemberVideoStream(String userName, ViewGroup videoContainer) {
        service.setMemberVideoRenderView(userName, videoContainer);
    }

    @Override
    public void unbindAllMemberVideoStream() {
        service.unbindAllMemberVideoStream();
    }

    @Override
    public void setDirectPlayVideoContainer(ViewGroup container) {
        service.setDirectPlayVideoContainer(container);
    }

    /**
     * value and accessType go to setDirectPlayInfo unchanged, and its boolean is returned as is.
     */
    @Override
    public boolean setDirectPlayUserName(String value, int accessType) {
        return service.setDirectPlayInfo(value, accessType);
    }

    /**
     * getMutedState reads the muted field of the stored meeting JSON, and this request does not
     * change that object locally.
     */
    @Override
    public void setMuted(boolean flag, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/setmuted").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("muted", String.valueOf(flag));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * 设置允许所有人摄像头
     */
    @Override
    public void setCameraEnable(boolean disableCamera, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/set_camera").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The argument is sent unchanged as disable, so true asks for cameras off. getCameraState
        // reads disableCamera from the stored meeting JSON, which this call leaves untouched.
        formBody.put("disable", String.valueOf(disableCamera));
        NetworkManager.postForm(url, header, formBody, callback);
    }


    /**
     * 会议状态
     */
    @Override
    public void setState(int state, final ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/setstate").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // state goes out as its decimal string with no range check.
        formBody.put("state", String.valueOf(state));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    @Override
    public void leave(final ICallback<String> callback) {
        // The pending-close flag is set first, so it is already raised while the screen share
        // closes and the leave message is sent.
        service.setmPendingClose(true);
        boolean isHaveSame = service.getMediaCaptureImpl().getScreenShareStatus();
        if (isHaveSame) {
            //关闭共享屏幕
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    leaveInner(callback);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    leaveInner(callback);
                }
            });
        } else {
            leaveInner(callback);
        }
    }

    private void leaveInner(final ICallback<String> callback) {
        service.sendToWebSocket("leave");
        MeetingLog.i(TAG, "type=leave");

        try {
            // The 150 ms pause on the calling thread separates sending leave from service.close,
            // and close is what reports to the caller's callback.
            Thread.sleep(150);
        } catch (Exception ex) {
            Log.e("--->", ex.toString());
        }

        service.close(callback);
    }

    // 会议是否设置静音
    @Override
    public boolean getMutedState() {
        // Returns false both before any meeting info is stored and when optBoolean finds muted
        // missing or not boolean-like.
        JSONObject meeting = service.getMeetingInfo();
        if (meeting != null) {
            return meeting.optBoolean("muted");
        }
        return false;
    }

    /**
     * Same rules as getMutedState, read from the disableCamera field.
     */
    @Override
    public boolean getCameraState() {
        JSONObject meeting = service.getMeetingInfo();
        if (meeting != null) {
            return meeting.optBoolean("disableCamera");
        }
        return false;
    }


    @Override
    public boolean setVideoProgress(String urlvideo, int duration, boolean playstate, double currentime) {
        // Passes an empty string as the first argument of sendVideoProgress. duration and
        // currentime go as given, and no local state changes.
        boolean ret = service.getSignalImpl().sendVideoProgress("", urlvideo, duration, playstate, currentime);
        return ret;
    }

    @Override
    public void handup(boolean handup, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/handup").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The flag is sent unchanged as stop, so raising a hand (true) sends stop=true.
        // setSomeoneHandupState uses the same path with an added userName.
        formBody.put("stop", String.valueOf(handup));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    @Override
    public void setSomeoneHandupState(String userName, boolean handup, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/handup").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("userName", userName);
        formBody.put("stop", String.valueOf(handup));
        NetworkManager.postForm(url, header, formBody, callback);
    }

    /**
     * A form post with no extra fields; the raw settings reply goes to the callback.
     */
    @Override
    public void getExitMeetingAlertSetting(ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/get_meeting_setting").toString();

        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();

        NetworkManager.postForm(url, header, formBody, callback);

    }

    @Override
    public void setExitMeetingDisableAlertSetting(boolean disable, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/person/update_meeting_setting").toString();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("key", service.getKey());
            jsonBody.put("userName", service.getUserName());
            // Sent as the string "true" or "false", not a JSON boolean. The request also passes a
            // null header map instead of the common header.
            jsonBody.put("disableQuitAlert", String.valueOf(disable));
        } catch (JSONException ex) {
            MeetingLog.e(TAG, ex);
        }

        NetworkManager.postJson(url, null, jsonBody, callback);
    }

    @Override
    public void updateMemberTimeByName(String userName) {
        service.updateMemberTimeByName(userName);
    }

    /**
     * 上传刷新会议
     */
    @Override
    public void uploadRefreshMeeting() {
        StringBuilder sb = new StringBuilder();
        String url = sb.append(service.getWebApiUrl())
                .append("/meeting/subject/person/refresh/notify").toString();
        JSONObject jsonBody = new JSONObject();
        try {
            // The user is read without a null check, so a current user must exist when this is
            // called.
            User user = UserService.getInstance().getCurrentUser();
            jsonBody.put("key", service.getKey());
            jsonBody.put("userId", user.getImUser());
            jsonBody.put("chatserverId", user.getChatServerId());
            jsonBody.put("time", System.currentTimeMillis());
            jsonBody.put("device", DeviceUtils.getDeviceManufacturer());
            jsonBody.put("networkState", DeviceUtils.getNetWorkTypeStr(Cxt.get()));
            jsonBody.put("osType", "Android");
            jsonBody.put("osVersion", DeviceUtils.getSystemVersion());
            jsonBody.put("width", DeviceUtils.getScreenWidth(Cxt.get()));
            jsonBody.put("height", DeviceUtils.getScreenHeight(Cxt.get()));
            jsonBody.put("IMEI", DeviceUtils.getIMEI(Cxt.get()));
            jsonBody.put("appVersion", DeviceUtils.getVersionCode(Cxt.get()));
            jsonBody.put("ismi", DeviceUtils.getIMSI(Cxt.get()));
            jsonBody.put("ip", DeviceUtils.getLocalIpAddress());
            jsonBody.put("mobile", user.getMobile());
        } catch (JSONException e) {
            MeetingLog.e(TAG, e.toString());
        }

        NetworkManager.postJson(url, null, jsonBody, new ICallback<String>() {
            @Override
            public void onSuccess(int code, String message, String data) {
            }

            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
    }

    //创建白板
    @Override
    public void openWhiteboard(File imagePath, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/whiteboard/create").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postImageForm(url, header, formBody, imagePath, callback);
    }

    //关闭白板
    @Override
    public void closeWhiteboard(String instanceId, ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/whiteboard/close").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // instanceId picks the whiteboard to close; the same field is used by
        // getWhiteboardTeamWork.
        formBody.put("instanceId", instanceId);
        NetworkManager.postForm(url, header, formBody, callback);
    }

    //获取白板作品
    @Override
    public void getWhiteboardTeamWork(String instanceId, @NotNull ICallback<String> callback) {
        StringBuilder sb = new StringBuilder();
        String url = sb
                .append(service.getWebApiUrl())
                .append("/meeting/subject/whiteboard/get").toString();
        Map<String, String> header = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        formBody.put("instanceId", instanceId);
        NetworkManager.postForm(url, header, formBody, callback);
    }

    @Override
    public String getMeetingMode() {
        return service.getWebRtcMode();
    }


    @Override
    public String getMeetingKey() {
        return service.getKey();
    }

    @Override
    public String getUserName() {
        return service.getUserName();
    }

    /**
     * Returns the web API base URL that every request in this class is built on.
     */
    @Override
    public String getMeetingHost() {
        return service.getWebApiUrl();
    }

    /**
     * Has no body, so disposing releases nothing and the service keeps its state.
     */
    @Override
    public void dispose() {

    }
}
