package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observer;
import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

/**
 * Meeting operations: login, members, host actions, chat, settings, whiteboard and leaving.
 * MeetingOperatorImpl calls the meeting web API and the signalling for each.
 */
public interface IMeetingOperator {
    MeetingServiceImpl getService();

    void getMeetingConfig(ICallback<String> callback);

    void login(JSONObject jsonObject, ICallback<JSONObject> callback);

    void reset(ICallback<String> callback);

    /**
     * Resets the meeting as reset(callback) does, then joins it again: the refresh is reported and
     * the meeting's key logs in anew. On the main thread the observer gets the login's code and
     * completes once the meeting's info has come (it is in the meeting context then), or gets the
     * error.
     */
    default void reset(Observer<Integer> observer) {
        Handler main = new Handler(Looper.getMainLooper());
        reset(new ICallback<String>() {
            @Override
            public void onSuccess(int code, String message, String data) {
                MeetingContext meeting = MeetingContext.getInstanceOrNull();
                if (meeting == null) {
                    main.post(() -> observer.onError(new IllegalStateException("no meeting")));
                    return;
                }
                uploadRefreshMeeting();
                LoginRequest key = meeting.getMeetingKey();
                login(JSONConstructor.builder()
                        .put("key", key.getKey())
                        .put("userName", key.getUserName())
                        .put("audience", key.getAudience())
                        .build(), new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, String message, JSONObject data) {
                        MeetingInfo meetingInfo = GsonUtil.gsonToBean(data.toString(), MeetingInfo.class);
                        if (meetingInfo != null) {
                            meeting.update(meetingInfo);
                        }
                        main.post(() -> {
                            observer.onNext(code);
                            observer.onComplete();
                        });
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        main.post(() -> observer.onError(new IllegalStateException(errMessage)));
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMessage) {
                main.post(() -> observer.onError(new IllegalStateException(errMessage)));
            }
        });
    }

    List getMeetingMembers();

    JSONObject getMemberInfo(String userName);

    void setSomeoneForHost(String whoUserName, boolean host, ICallback<String> callback);

    void kickSomeone(String kickUserName, ICallback<String> callback);

    void setSpeakerStatus(boolean status, ICallback<String> callback);

    void closeMeeting(ICallback<String> callback);

    void cancelMeeting(ICallback<String> callback);

    void getChatHistory(ICallback<String> callback);

    void sendTextMessage(String content, ICallback<String> callback);

    void uploadImage(File imagePath, ICallback<String> callback);

    void setOpenMeetingStatus(int status, ICallback<String> callback);

    void setQuickShare(boolean status, ICallback<String> callback);

    void setWaterMark(boolean status, String content, ICallback<String> callback);

    boolean setSomeoneAudioFlag(String userName, boolean audioFlag);

    boolean setSomeoneVideoFlag(String userName, boolean videoFlag);

    void sendMyAudioAndVideoStatusToServer(String audio, String camera, String allowMic, String allowCamera);

    void bindMemberVideoStream(String userName, ViewGroup videoContainer);

    void unbindAllMemberVideoStream();

    void setDirectPlayVideoContainer(ViewGroup container);

    boolean setDirectPlayUserName(String value, int accessType);

    void setMuted(boolean flag, ICallback<String> callback);

    void setCameraEnable(boolean disableCamera, ICallback<String> callback);

    void setState(int state, ICallback<String> callback);

    void leave(ICallback<String> callback);

    boolean getMutedState();

    boolean getCameraState();

    boolean setVideoProgress(String urlvideo, int duration, boolean playstate, double currentime);

    void handup(boolean handup, ICallback<String> callback);

    void setSomeoneHandupState(String userName, boolean handup, ICallback<String> callback);

    void getExitMeetingAlertSetting(ICallback<String> callback);

    void setExitMeetingDisableAlertSetting(boolean disable, ICallback<String> callback);

    void updateMemberTimeByName(String userName);

    void uploadRefreshMeeting();

    void openWhiteboard(File imagePath, ICallback<String> callback);

    void closeWhiteboard(String instanceId, ICallback<String> callback);

    void getWhiteboardTeamWork(String instanceId, @NotNull ICallback<String> callback);

    String getMeetingMode();

    String getMeetingKey();

    String getUserName();

    String getMeetingHost();
}
