/*
 * Drives one voice message from recording to playback. recorderStart starts AudioRecorder writing
 * PCM to a cache file and starts a 100 ms main-thread ticker that reports the elapsed time.
 * recorderStop stops the recorder and wraps the PCM in a WAV file on a worker thread, reporting
 * back on the main thread. playStart streams the PCM file to an AudioTrack on another worker,
 * which posts the position and the samples. Callbacks from the workers and the ticker are posted
 * to the main thread; release ends playback and recording and drops all posted work.
 */
package zenmeto.cn.xiaohui.im.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;

/**
 * One voice message of the voice input dialog: records the microphone through AudioRecorder (8 kHz
 * mono 16-bit PCM), reports the duration and the wave while recording, ends by itself after
 * MAX_RECORD_MILLS, turns the recording into a WAV file (audioFile) that is sent, and plays it back
 * for a listen before sending.
 */
public class AudioRecordUtils {
    private static final String TAG = "AudioRecordUtils";
    public static final long MAX_RECORD_MILLS = 60_000;
    private static final long TICK_MILLS = 100;

    private final AudioRecorder recorder = AudioRecorder.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File pcmFile = new File(Cxt.get().getCacheDir(), "voice_record.pcm");
    private final File wavFile = new File(Cxt.get().getCacheDir(), "voice_record.wav");

    private AudioRecordCallBack callBack;
    private long recordStartTime;
    private long recordDuration;
    private boolean recording;
    /**
     * Volatile because the playback worker reads it while the main thread clears it in playStop.
     */
    private volatile boolean playing;
    private AudioTrack audioTrack;

    public interface AudioRecordCallBack {
        void onRecordStart();

        void onRecordStop(long totalDuration, String filePath);

        void onRecordDuration(long durationMills);

        void onRecordData(short[] shorts, int length);

        /** The longest recording was reached; the caller stops and sends it. */
        void onRecordEnd(long durationMills);

        void onPlayDuration(long durationMills);

        void onPlayData(short[] shorts, int length);

        void onPlayEnd();
    }

    /**
     * Runs on the main thread every TICK_MILLS while recording. At MAX_RECORD_MILLS it reports the
     * end and stops rescheduling itself, leaving the actual stop to the callback.
     */
    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long duration = SystemClock.elapsedRealtime() - recordStartTime;
            if (callBack != null) {
                callBack.onRecordDuration(duration);
            }
            if (duration >= MAX_RECORD_MILLS) {
                if (callBack != null) {
                    callBack.onRecordEnd(duration);
                }
                return;
            }
            handler.postDelayed(this, TICK_MILLS);
        }
    };

    public void setCallBack(AudioRecordCallBack callBack) {
        this.callBack = callBack;
    }

    public void recorderStart() {
        recordDuration = 0;
        recorder.setRecordCallBack(wave -> {
            // The copy gives the posted callback an array that later writes into the recorder's
            // array cannot change.
            short[] copy = wave.clone();
            handler.post(() -> {
                // Samples posted just before a stop are dropped once recording is false.
                if (callBack != null && recording) {
                    callBack.onRecordData(copy, copy.length);
                }
            });
        });
        recorder.start(pcmFile.getPath());
        recording = true;
        recordStartTime = SystemClock.elapsedRealtime();
        if (callBack != null) {
            callBack.onRecordStart();
        }
        handler.postDelayed(recordTicker, TICK_MILLS);
    }

    /**
     * Stops a running recording and writes audioFile; the listener (may be null) hears on the main
     * thread whether a file with sound was made. Stopping again answers from the file made.
     */
    public void recorderStop(BizResultListener<Boolean> listener) {
        if (!recording) {
            if (listener != null) {
                // Called at once on the calling thread; more than 44 bytes means the WAV holds
                // sound beyond its header.
                listener.callback(wavFile.length() > 44);
            }
            return;
        }
        // Cleared first, so that samples still queued are not delivered and a second call takes
        // the early path.
        recording = false;
        handler.removeCallbacks(recordTicker);
        recordDuration = SystemClock.elapsedRealtime() - recordStartTime;
        recorder.stop();
        recorder.setRecordCallBack(null);
        // The WAV is written off the main thread because writeWav sleeps while it waits for the
        // PCM file.
        new Thread(() -> {
            boolean success = writeWav();
            handler.post(() -> {
                // onRecordStop is sent only when a file was written, while the listener hears
                // either outcome.
                if (success && callBack != null) {
                    callBack.onRecordStop(recordDuration, wavFile.getPath());
                }
                if (listener != null) {
                    listener.callback(success);
                }
            });
        }, TAG).start();
    }

    public void recorderCancel() {
        if (recording) {
            recording = false;
            handler.removeCallbacks(recordTicker);
            recorder.stop();
            recorder.setRecordCallBack(null);
        }
        recordDuration = 0;
        pcmFile.delete();
        wavFile.delete();
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public File getAudioFile() {
        return wavFile;
    }

    /** Plays the recording from its start, reporting the position and the wave. */
    public void playStart() {
        // Stops and releases any earlier track, so only one track plays at a time.
        playStop();
        int minBuffer = AudioTrack.getMinBufferSize(AudioRecorder.RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer, AudioTrack.MODE_STREAM);
        audioTrack = track;
        playing = true;
        track.play();
        new Thread(() -> {
            byte[] buffer = new byte[minBuffer];
            long playedBytes = 0;
            try (InputStream in = new FileInputStream(pcmFile)) {
                int read;
                while (playing && (read = in.read(buffer)) > 0) {
                    // Blocking writes in stream mode pace this loop at playback speed, so the
                    // posted positions follow the sound.
                    track.write(buffer, 0, read);
                    playedBytes += read;
                    short[] shorts = new short[read / 2];
                    // The PCM is 16-bit little-endian, so each pair of bytes becomes one sample
                    // for the wave display.
                    ByteBuffer.wrap(buffer, 0, read).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                    // Converts bytes to milliseconds at two bytes per sample. At 8000 Hz, 32000
                    // bytes give 32000 × 1000 / 16000 = 2000 ms.
                    long position = playedBytes * 1000 / (AudioRecorder.RECORD_SAMPLE_RATE * 2L);
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.onPlayDuration(position);
                            callBack.onPlayData(shorts, shorts.length);
                        }
                    });
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "play error: " + e.getMessage());
            }
            // Playback cut short by playStop leaves playing false, so onPlayEnd is sent only when
            // the loop ended by itself, at the file's end or on a read error.
            boolean ended = playing;
            handler.post(() -> {
                // If a newer playStart has replaced audioTrack, this older worker must not stop
                // the new track.
                if (ended && audioTrack == track) {
                    playStop();
                    if (callBack != null) {
                        callBack.onPlayEnd();
                    }
                }
            });
        }, TAG).start();
    }

    public void playStop() {
        playing = false;
        if (audioTrack != null) {
            // stop throws IllegalStateException on a track that is not initialized; the track is
            // released either way.
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                LogUtils.w(TAG, "stop play: " + e.getMessage());
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void playStopAndRelease() {
        playStop();
    }

    /**
     * Stops playback, cancels any recording (deleting its files), then drops the callback and
     * every posted ticker, sample and result runnable.
     */
    public void release() {
        playStop();
        if (recording) {
            recorderCancel();
        }
        callBack = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Waits until the recorder's worker has written the last buffer (the PCM file stops growing),
     * then puts the PCM behind a 44-byte WAV header.
     */
    private boolean writeWav() {
        long size = -1;
        // Polls at most 20 times, 50 ms apart (about one second), and ends as soon as two readings
        // match. Starting at -1 makes the first pass always run.
        for (int i = 0; i < 20 && size != pcmFile.length(); i++) {
            size = pcmFile.length();
            SystemClock.sleep(50);
        }
        // An empty or missing PCM file produces no WAV.
        if (size <= 0) {
            return false;
        }
        int sampleRate = AudioRecorder.RECORD_SAMPLE_RATE;
        try (InputStream in = new FileInputStream(pcmFile);
             OutputStream out = new FileOutputStream(wavFile)) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // Uses the standard RIFF/WAVE layout. The RIFF size is 36 plus the data size (16036
            // for 16000 data bytes), format 1 is PCM, with one channel, a byte rate of rate × 2, a
            // block align of 2 and 16 bits per sample.
            header.put("RIFF".getBytes()).putInt((int) (36 + size)).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) size);
            DataOutputStream data = new DataOutputStream(out);
            data.write(header.array());
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                data.write(buffer, 0, read);
            }
            data.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "write wav error: " + e.getMessage());
            return false;
        }
    }
}
