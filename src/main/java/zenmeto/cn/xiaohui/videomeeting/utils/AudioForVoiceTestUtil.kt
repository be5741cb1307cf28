/*
 * Samples the default microphone and logs a loudness value about every 400 ms on a background
 * thread. It is driven by messages to localHandler: AUDIO_START opens and starts an AudioRecord
 * and launches the read loop, and AUDIO_RESET stops the loop and releases the recorder. Both
 * handlers run on the looper of the thread that built the object. The worker's read and reset's
 * release both lock the instance monitor, so a read never overlaps a release. isGetVoiceRun is the
 * shared stop flag.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil

class AudioForVoiceTestUtil {


    @Volatile
    var isGetVoiceRun: Boolean = false
    var mAudioRecord: AudioRecord? = null
    /**
     * Handler(Callback) binds to the current thread's Looper, so the object must be constructed on
     * a Looper thread; returning false also passes the message on to the default handleMessage.
     */
    val localHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            AUDIO_RESET -> reset()
            AUDIO_START -> startGetVoice()
        }
        false
    })
    val mLock = Any()

    //启动录音 获取录音信息
    private fun startGetVoice() {
        // A second AUDIO_START while the loop runs is ignored.
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢")
            return
        }
        if (mAudioRecord == null) {
            //默认声道，16位编码
            mAudioRecord = AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE)
            // A recorder that failed to initialise is released and cleared, so the check below
            // logs and returns without starting a worker.
            if (mAudioRecord!!.state == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord!!.startRecording()
            } else {
                mAudioRecord!!.release()
                mAudioRecord = null
            }
        }

        if (mAudioRecord == null) {
            Log.e("sound", "mAudioRecord初始化失败")
            return
        }

        // The flag is set only once a recorder is actually recording.
        isGetVoiceRun = true
        ThreadExecutorUtil.getInstance().getSinglePool().execute(object : Runnable {

            override fun run() {
                // BUFFER_SIZE comes from getMinBufferSize in bytes but is used here as a count of
                // shorts, so the array and each read cover twice that many bytes.
                val buffer = ShortArray(BUFFER_SIZE)

                while (isGetVoiceRun) {
                    //r是实际读取的数据长度,一般而言r<=bufferSize
                    val r = synchronized(this@AudioForVoiceTestUtil) {
                        val record = mAudioRecord
                        // After reset has cleared the flag or the field, this yields 0 and the
                        // loop ends at its next check.
                        if (isGetVoiceRun && record != null) record.read(buffer, 0, BUFFER_SIZE) else 0
                    }
                    var v: Long = 0
                    // 将 buffer 内容取出，进行平方和运算
                    for (j in 0 until r) {
                        val i = buffer[j]
                        // Short times Short is Int, and the largest square (32768²) still fits.
                        // For samples 100 and -100, v = 20000, mean = 10000 and volume =
                        // 10·log10(10000) = 40.
                        v += (i * i).toLong()
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    if (r > 0) {
                        val mean = v.toDouble() / r.toDouble()
                        val volume = 10 * Math.log10(mean)

                        Log.d(TAG, "分贝值:$volume")
                    }
                    // 每400毫秒一次
                    synchronized(mLock) {
                        try {
                            SystemClock.sleep(400)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })
    }

    //重置
    private fun reset() {
        if (mAudioRecord != null) {
            // This takes the same monitor as the worker's read, so the release waits for any read
            // in progress.
            synchronized(this) {
                isGetVoiceRun = false
                mAudioRecord!!.release()
                mAudioRecord = null
            }
        }
    }

    companion object {

        private const val TAG = "AudioRecord"
        const val AUDIO_RESET = 100
        const val AUDIO_START = 101
        //采样率
        const val SAMPLE_RATE_IN_HZ = 8000
        /**
         * This is computed once when the class loads, for 8000 Hz, default channel and 16-bit PCM.
         */
        val BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT)
    }
}
