/*
 * Wraps an ActionHandler built from a context and call extras, and forwards call actions, speaker
 * and headset queries, and cleanup to it. setJanusListener installs a hook that stores each
 * StatusResult before passing it on, so isRealConnected depends on that listener being set before
 * statuses arrive.
 */
package zenmeto.cn.xiaohui.janus;

import android.content.Context;

import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.com.xhbizlib.model.call.CallExtra;

public class JanusRequest {

    private ActionHandler actionHandler;
    private JanusListener janusHookLister;
    private JanusListener.StatusResult statusResult;

    public JanusRequest(Context context, CallExtra callExtra) {
        actionHandler = new ActionHandler(context, callExtra);
    }

    public void setJanusListener(final JanusListener janusListener) {
        if (actionHandler != null) {
            // The status is saved before the caller's listener runs, so a listener that queries
            // isRealConnected already sees the new status.
            janusHookLister = (statusResult, extras) -> {
                JanusRequest.this.statusResult = statusResult;
                janusListener.onStatusChange(statusResult, extras);
            };
            actionHandler.setJanusListener(janusHookLister);
        }
    }

    public void doCallAction(CallAction callAction) {
        if (actionHandler != null) {
            actionHandler.handler(callAction);
        }
    }

    /**
     * 切换扬声器开关
     */
    public boolean switchSpeakerAction(boolean isSpeakerOn) {
        if (actionHandler != null) {
            return actionHandler.switchSpeakerAction(isSpeakerOn);
        }
        return false;
    }

    /**
     * 检查当前是否连接了蓝牙或有线耳机
     */
    public boolean isBluetoothOrHeadsetEnable() {
        if (actionHandler != null) {
            return actionHandler.isBluetoothOrHeadsetEnable();
        }
        return false;
    }

    /**
     * 获取当前通话时长（秒）
     */
    public long getCallingTime() {
        if (actionHandler != null) {
            // A start time of zero or less is treated as not started.
            long startTime = actionHandler.getStartTime();
            if (startTime > 0) {
                // Integer division truncates: a start at 1,000,000 ms read at 1,065,900 ms gives
                // 65 seconds.
                return (System.currentTimeMillis() - startTime) / 1000;
            }
        }
        return 0;
    }


    public boolean isRealConnected() {
        if (actionHandler == null) {
            return false;
        }
        // Before any status arrives, statusResult is null, so this returns false.
        return statusResult == JanusListener.StatusResult.ANSERED
                || statusResult == JanusListener.StatusResult.PLAY_SUCCESS
                || statusResult == JanusListener.StatusResult.CALLING_TIME;
    }


    public void clear() {
        if (actionHandler != null) {
            actionHandler.clear();
        }
    }

    /**
     * Values passed to doCallAction; how each one is carried out is left to ActionHandler.handler.
     */
    public enum CallAction {
        JOIN_BY_AUDIO, JOIN_BY_VIDEO, CANCEL, ANSWER_BY_AUDIO, ANSWER_BY_VIDEO, HANGUP,
        REJECT, MEDIA_CONTROL, SWITCH_CAMERA, RESUME_FROM_SYSTEM_CALL,
        STOP_FROM_SYSTEM_CALL
    }


}
