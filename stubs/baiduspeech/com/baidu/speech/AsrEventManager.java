// Stand-in for Baidu's speech SDK (com.baidu.speech): see EventListener.
package com.baidu.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recogniser without its cloud: ASR_START records the microphone (16 kHz, 16-bit mono PCM)
 * into the params' outfile on a thread of its own and reports each 100 ms's volume; ASR_STOP ends
 * the recording and the recognition, with no text (an empty final result, then a finish without
 * error); ASR_CANCEL ends it with no event. A recorder that can't be had ends it with error 3.
 * Events reach the listeners on the main thread.
 */
final class AsrEventManager implements EventManager {
    private static final int SAMPLE_RATE = 16000;
    /** 100 ms of audio. */
    private static final int CHUNK_BYTES = SAMPLE_RATE * 2 / 10;
    private static final int ERROR_AUDIO = 3;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Session session;

    /** One recognition: the stop and cancel of one never reach the next. */
    private static final class Session {
        volatile boolean stopped;
        volatile boolean cancelled;
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void send(String name, String params, byte[] data, int offset, int length) {
        if (SpeechConstant.ASR_START.equals(name)) {
            if (session != null) {
                session.cancelled = true;
                session.stopped = true;
            }
            Session started = new Session();
            session = started;
            String outfile = null;
            try {
                outfile = new JSONObject(params == null ? "{}" : params).optString(SpeechConstant.OUT_FILE, null);
            } catch (JSONException ignored) {
            }
            String file = outfile;
            new Thread(() -> record(started, file), "asr").start();
        } else if (session != null && (SpeechConstant.ASR_STOP.equals(name) || SpeechConstant.ASR_CANCEL.equals(name))) {
            session.cancelled = SpeechConstant.ASR_CANCEL.equals(name);
            session.stopped = true;
            session = null;
        }
    }

    private void record(Session session, String outfile) {
        AudioRecord recorder;
        try {
            int minimum = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, CHUNK_BYTES * 2));
        } catch (RuntimeException e) {
            finish(session, ERROR_AUDIO, "recorder not available: " + e.getMessage());
            return;
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            finish(session, ERROR_AUDIO, "recorder not available");
            return;
        }
        try (OutputStream out = outfile == null ? null : new FileOutputStream(outfile)) {
            recorder.startRecording();
            byte[] chunk = new byte[CHUNK_BYTES];
            while (!session.stopped) {
                long begun = SystemClock.uptimeMillis();
                int read = recorder.read(chunk, 0, chunk.length);
                if (read < 0) {
                    finish(session, ERROR_AUDIO, "recorder read " + read);
                    return;
                }
                if (out != null) {
                    out.write(chunk, 0, read);
                }
                volume(session, chunk, read);
                // A read gives what 100 ms record; one that came sooner waits out the rest.
                long early = read * 1000L / (SAMPLE_RATE * 2) - (SystemClock.uptimeMillis() - begun);
                if (early > 0) {
                    Thread.sleep(early);
                }
            }
        } catch (IOException | InterruptedException e) {
            finish(session, ERROR_AUDIO, e.toString());
            return;
        } finally {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
            recorder.release();
        }
        try {
            event(session, SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL, new JSONObject()
                    .put("result_type", "final_result").put("results_recognition", new JSONArray()));
        } catch (JSONException ignored) {
        }
        finish(session, 0, "");
    }

    /** The level of the chunk in dB of its root mean square (0 for silence, about 90 at the loudest) and as a percent of that. */
    private void volume(Session session, byte[] chunk, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt((double) sum / samples);
        int level = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
        try {
            event(session, SpeechConstant.CALLBACK_EVENT_ASR_VOLUME, new JSONObject()
                    .put("volume-percent", Math.min(100, level * 100 / 90)).put("volume", level));
        } catch (JSONException ignored) {
        }
    }

    private void finish(Session session, int error, String desc) {
        try {
            event(session, SpeechConstant.CALLBACK_EVENT_ASR_FINISH, new JSONObject().put("error", error).put("desc", desc));
        } catch (JSONException ignored) {
        }
    }

    private void event(Session session, String name, JSONObject params) {
        String text = params.toString();
        main.post(() -> {
            if (!session.cancelled) {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, text, null, 0, 0);
                }
            }
        });
    }
}
