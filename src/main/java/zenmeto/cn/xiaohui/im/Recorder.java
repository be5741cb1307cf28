package zenmeto.cn.xiaohui.im;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * Single shared instance that records 8 kHz mono 16-bit PCM from the mic into a raw file on a
 * pooled thread.
 */
class Recorder {
    public static final int RECORD_SAMPLE_RATE = 8000;
    private volatile boolean interrupt = false;
    /**
     * Minimum buffer size for this format. AudioRecord is given twice this size, and each read
     * requests this size.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private AudioRecord recorder;
    private boolean recording;

    private static Recorder instance;
    private Recorder(){
    }
    public static Recorder getInstance(){
        if(instance == null){
            instance = new Recorder();
        }
        return instance;
    }

    protected void start(String filepath) {
        // An open recorder is stopped and released before a new one is created.
        if (isRecording() || recorder != null) {
            stop();
        }
        interrupt=false;
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        recorder.startRecording();
        // Local alias for this instance. The worker reads recorder.recorder on each pass so it
        // notices when stop() clears the field or a later start() replaces it.
        AudioRecord audioRecord = this.recorder;
        Recorder recorder        = this;
        ExecutorService threadPool = ThreadExecutorUtil.getInstance().getFixedPool();
        threadPool.execute(() -> {

            OutputStream os = null;
            File         file = new File(filepath);
            // An existing file is replaced, not appended to.
            if(file.exists()){
                file.delete();
            }
            try {
                file.createNewFile();
                // 创建fileOutputStream对象
                os = new FileOutputStream(file);
                byte[] byteBuffer = new byte[bufferSize];
                // Runs until stop() sets interrupt or clears the recorder, or a later start()
                // replaces it. An empty or failed read sleeps 10 ms instead of spinning.
                while (!interrupt&&recorder.recorder == audioRecord) {
                    try {
                        int end = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                        if (end > 0) {
                            os.write(byteBuffer, 0, end);
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (IOException e) {
                        // A failed write (a full disk) ends the recording instead of dropping audio.
                        throw e;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After the loop, one more read drains whatever is still buffered, provided the
                // recorder has not been released or replaced yet.
                if (recorder.recorder == audioRecord) {
                    // 刷新缓存区
                    int end = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                    if (end > 0) {
                        try {
                            os.write(byteBuffer, 0, end);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                os.flush();
            }  catch (IOException e) {
                e.printStackTrace();
                if (recorder.recorder == audioRecord) {
                    recorder.recording = false;
                }
                LogUtils.e("ComplexChatletJsObject","event callback not found");
            } finally {
                // 关闭流
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        LogUtils.e("ComplexChatletJsObject","event callback not found");
                    }
                }
            }
        });
        recording = true;
    }

    /**
     * The interrupt flag is set first so the worker leaves its loop. The AudioRecord is then
     * stopped, released and dropped, so the next start() builds a new one.
     */
    protected void stop() {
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
}
