/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz into a file on a pool thread, and passes
 * each full buffer of samples to an optional callback. start() builds a new AudioRecord, starts it
 * and submits a loop that reads samples and writes them as little-endian bytes with no header. The
 * loop runs until stop() sets the interrupt flag or clears or replaces the recorder field. The
 * single shared instance holds the recorder, flags and sample array that both the caller's thread
 * and the writing thread use.
 */
package zenmeto.cn.xiaohui.im.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.log.LogUtils;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    public static final int RECORD_SAMPLE_RATE = 8000;
    private RecordCallBack recordCallBack;
    private static AudioRecorder instance;
    private AudioRecord recorder;
    /**
     * Minimum buffer size in bytes for this format, computed once when the class loads; it is used
     * as the sample count per read and doubled for the recorder's own buffer.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private boolean recording;
    /**
     * Volatile because stop() sets it on the caller's thread while the pool thread polls it.
     */
    private volatile boolean interrupt = false;
    /**
     * One array is reused for every read, and the callback receives this same array, so the next
     * read overwrites what it was given.
     */
    private short[] wave;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    protected void start(final String filepath) {
        // Stopping and releasing an earlier recorder also ends that take's loop, because the field
        // no longer matches the recorder the loop captured.
        if (this.isRecording() || recorder != null) {
            this.stop();
        }
        // Cleared after stop() so the new loop can run; an older loop still exits through the
        // recorder comparison even though this flag is reset.
        interrupt = false;
        recorder = new AudioRecord(AudioSource.MIC, RECORD_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        recorder.startRecording();
        // Captured so the loop can tell its own recorder apart from one created by a later
        // start().
        AudioRecord current = recorder;

        ExecutorService fixedPool = ThreadExecutorUtil.getInstance().getFixedPool();
        fixedPool.execute(() -> {

            // Any file already at the path is deleted and recreated, so each take starts from an
            // empty file.
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }

            OutputStream os = null;
            try {
                file.createNewFile();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[bufferSize];
                wave = new short[bufferSize];
                int nLen = 0;
                // Loop ends once stop() sets interrupt or clears or replaces recorder.
                while (!interrupt && recorder == current) {
                    try {
                        // Reads up to bufferSize samples; a zero or negative result (no data or an
                        // error code) makes the loop sleep 10 ms instead of writing.
                        nLen = current.read(wave, 0, bufferSize);
                        if (nLen > 0) {
                            // The 16-bit samples as the WAV data holds them, low byte first.
                            ByteBuffer bytes = ByteBuffer.allocate(nLen * 2).order(ByteOrder.LITTLE_ENDIAN);
                            // For example, 320 samples read become a 640-byte array, which then
                            // replaces buffer.
                            bytes.asShortBuffer().put(wave, 0, nLen);
                            buffer = bytes.array();
                            os.write(buffer);
                        } else {
                            Thread.sleep(10);
                        }
                        // The callback fires only when the read filled the whole array, for
                        // example bufferSize samples out of bufferSize; shorter reads are written
                        // but not reported.
                        if (nLen == wave.length) {
                            if (recordCallBack != null) {
                                recordCallBack.onRecordCallBack(wave);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Audio record write to file error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // One last read drains leftover data as raw bytes, but only while this loop's
                // recorder is still the current one.
                if (recorder == current) {
                    // 最后把缓冲区的数据读出来再关闭
                    nLen = current.read(buffer, 0, buffer.length);
                    if (nLen > 0) {
                        try {
                            os.write(buffer, 0, nLen);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "Audio record write the last buffer error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "event callback not found:" + e.getMessage());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "close pcm file error:" + e.getMessage());
                    }
                }
            }
        });
        // Set once the task is submitted, so isRecording() is true as soon as start() returns,
        // even before the file is open.
        recording = true;
    }


    protected void stop() {
        // The flag is set before the recorder is released, and clearing the field also ends a loop
        // that compares against it.
        interrupt = true;
        recording = false;
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    protected boolean isRecording() {
        return recording;
    }

    public void setRecordCallBack(RecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    /**
     * Invoked on the pool thread that does the recording.
     */
    public interface RecordCallBack {
        void onRecordCallBack(short[] waveData);
    }
}
