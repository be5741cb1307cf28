package zenmeto.cn.xiaohui.recog.listener;

/**
 * What a speech recognition reports: the input volume while recording, then the final text or an
 * error.
 */
public interface IRecogListener {
    void onAsrVolume(int volumePercent, int volume);

    void onAsrFinalResult(String result);

    void onAsrFinishError(int errorCode, String errorMessage);
}
