/*
 * Declares the meeting operations that IMeetingBinder hands out through getMeetingOperatorService.
 * Most take an ICallback and return nothing, so their outcome arrives later in onSuccess or
 * onError, with a code that is a RESULT id or the server's own code. The few that return a
 * boolean, a value or JSON answer at once. Members are addressed by user name throughout, and
 * their video is bound into ViewGroups that the caller passes in.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import android.view.ViewGroup;
import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl;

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
     * The list is raw, so the interface does not fix its element type.
     */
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

    /**
     * Sends the four states as strings and takes no callback, so the caller learns nothing of
     * whether the server got them.
     */
    void sendMyAudioAndVideoStatusToServer(String audio, String camera, String allowMic, String allowCamera);

    /**
     * Binds one member at a time. The only way the interface offers to undo these bindings is
     * unbindAllMemberVideoStream, which takes no member and no container.
     */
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

    /**
     * This is the only method here whose callback is marked NotNull, so a caller must always pass
     * one.
     */
    void getWhiteboardTeamWork(String instanceId, @NotNull ICallback<String> callback);

    String getMeetingMode();

    String getMeetingKey();

    String getUserName();

    String getMeetingHost();
}
