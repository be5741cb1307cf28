package zenmeto.cn.xiaohui.recog;

import android.content.Context;

import java.util.Map;

import zenmeto.cn.xiaohui.recog.listener.IRecogListener;

/**
 * Stand-in for the speech recogniser (Baidu's speech SDK): it keeps the
 * listener and the state of one recognition, but no engine turns speech into text, so a
 * recognition ends with an error and no text.
 */
public class MyRecognizer {
    public static final int ERROR_NO_ENGINE = -1;

    private static final MyRecognizer INSTANCE = new MyRecognizer();

    private IRecogListener listener;
    private boolean started;

    public static MyRecognizer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        started = true;
    }

    public void stop() {
        if (started && listener != null) {
            listener.onAsrFinishError(ERROR_NO_ENGINE, "no speech recogniser");
        }
        started = false;
    }

    public void cancel() {
        started = false;
    }

    public void release() {
        started = false;
        listener = null;
    }
}
