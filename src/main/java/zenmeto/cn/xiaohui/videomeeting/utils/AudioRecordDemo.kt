/*
 * Holds the same microphone loudness sampler, driven by AUDIO_START and AUDIO_RESET messages to
 * localHandler, but it hands off the recorder in a different way. Each worker captures the
 * recorder it was started with, loops only while the flag is set and the shared field still points
 * at that same object, and releases that recorder itself after the loop ends. reset therefore only
 * clears the flag and the field, with no locking. A restart can build a fresh recorder at once
 * while the old worker finishes and frees its own.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil

class AudioRecordDemo {


    @Volatile
    var isGetVoiceRun: Boolean = false
    /**
     * This is volatile because the worker compares it by identity on every pass.
     */
    @Volatile
    var mAudioRecord: AudioRecord? = null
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
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢")
            return
        }
        if (mAudioRecord == null) {
            //默认声道，16位编码
            mAudioRecord = AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE)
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

        isGetVoiceRun = true
        // This local is the worker's own recorder, which stays valid even after the field is
        // cleared or replaced.
        val record = mAudioRecord!!
        ThreadExecutorUtil.getInstance().getSinglePool().execute(object : Runnable {

            override fun run() {
                val buffer = ShortArray(BUFFER_SIZE)

                // If a reset is followed by a new start before this check runs, the flag is true
                // again but the field holds the new recorder, so the old worker still exits.
                while (isGetVoiceRun && mAudioRecord === record) {
                    //r是实际读取的数据长度,一般而言r<=bufferSize
                    val r = record.read(buffer, 0, BUFFER_SIZE)
                    var v: Long = 0
                    // 将 buffer 内容取出，进行平方和运算
                    for (j in 0 until r) {
                        val i = buffer[j]
                        v += (i * i).toLong()
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    val mean = v.toDouble() / r.toDouble()
                    val volume = 10 * Math.log10(mean)

                    if (r > 0) Log.d(TAG, "分贝值:$volume")
                    // 每400毫秒一次
                    synchronized(mLock) {
                        try {
                            SystemClock.sleep(400)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                    }
                }
                // The recorder is released on the thread that read from it, so the release never
                // races a read.
                record.release()
            }
        })
    }

    //重置
    private fun reset() {
        if (mAudioRecord != null) {
            // The worker loop sees this flag, stops after its current pass and releases the recorder.
            isGetVoiceRun = false
            // Clearing the field also fails the identity check in the loop, and it lets the next
            // AUDIO_START create a new recorder.
            mAudioRecord = null
        }
    }

    companion object {

        private const val TAG = "AudioRecord"
        const val AUDIO_RESET = 100
        const val AUDIO_START = 101
        //采样率
        const val SAMPLE_RATE_IN_HZ = 8000
        val BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT)
    }
}
