package zenmeto.cn.xiaohui.recog.listener;

import android.os.Handler;

/**
 * Hands what the recogniser reports to a handler: volume as message 4004 (percent in arg1, level
 * in obj), the end as a message with arg1 {@link #STATUS_FINISHED} and the text in obj, an error
 * with arg1 {@link #STATUS_ERROR} and the message in obj.
 */
public class MessageStatusRecordListener implements IRecogListener {
    public static final int MSG_VOLUME = 4004;
    public static final int MSG_STATUS = 1;
    public static final int STATUS_FINISHED = 6;
    public static final int STATUS_ERROR = 7;

    private final Handler handler;

    public MessageStatusRecordListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        handler.obtainMessage(MSG_VOLUME, volumePercent, 0, volume).sendToTarget();
    }

    @Override
    public void onAsrFinalResult(String result) {
        handler.obtainMessage(MSG_STATUS, STATUS_FINISHED, 0, result).sendToTarget();
    }

    @Override
    public void onAsrFinishError(int errorCode, String errorMessage) {
        handler.obtainMessage(MSG_STATUS, STATUS_ERROR, errorCode, errorMessage).sendToTarget();
    }
}
