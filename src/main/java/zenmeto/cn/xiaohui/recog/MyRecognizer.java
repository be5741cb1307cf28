package zenmeto.cn.xiaohui.recog;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.recog.listener.IRecogListener;

/**
 * The speech recogniser, on Baidu's speech SDK: one recognition at a time, started with its
 * parameters (the file the recording is kept in, "outfile", among them), stopped when the speaker
 * is done or cancelled. What the engine reports goes to the listener: the input's volume while
 * recording, then the final text, or the error that ended it.
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    private static final MyRecognizer INSTANCE = new MyRecognizer();

    private EventManager asr;
    private final EventListener eventListener = this::onEvent;
    private IRecogListener listener;

    public static MyRecognizer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IRecogListener listener) {
        release();
        this.listener = listener;
        asr = EventManagerFactory.create(context.getApplicationContext(), "asr");
        asr.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        send(SpeechConstant.ASR_START, new JSONObject(params).toString());
    }

    public void stop() {
        send(SpeechConstant.ASR_STOP, null);
    }

    public void cancel() {
        send(SpeechConstant.ASR_CANCEL, null);
    }

    public void release() {
        if (asr != null) {
            cancel();
            asr.unregisterListener(eventListener);
            asr = null;
        }
        listener = null;
    }

    /** Before init there is no engine, and nothing is sent. */
    private void send(String name, String params) {
        if (asr != null) {
            asr.send(name, params, null, 0, 0);
        }
    }

    private void onEvent(String name, String params, byte[] data, int offset, int length) {
        IRecogListener target = listener;
        if (target == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            if (SpeechConstant.CALLBACK_EVENT_ASR_VOLUME.equals(name)) {
                target.onAsrVolume(json.optInt("volume-percent"), json.optInt("volume"));
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL.equals(name) && "final_result".equals(json.optString("result_type"))) {
                JSONArray results = json.optJSONArray("results_recognition");
                target.onAsrFinalResult(results == null || results.length() == 0 ? "" : results.optString(0));
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_FINISH.equals(name) && json.optInt("error") != 0) {
                target.onAsrFinishError(json.optInt("error"), json.optString("desc"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }
}
