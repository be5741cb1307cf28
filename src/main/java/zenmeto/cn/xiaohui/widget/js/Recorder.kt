/*
 * Records mono 16-bit PCM at 8000 Hz from the microphone into a file, through the one instance
 * that getInstance returns. start stops any earlier recording, creates and starts an AudioRecord,
 * and hands a pooled task a loop that reads chunks and writes them to the file. stop sets
 * interrupt, then stops, releases and clears the recorder, and the task ends once it sees the flag
 * or a changed recorder. The file holds raw samples with no header.
 */
package zenmeto.cn.xiaohui.widget.js

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import zenmeto.cn.xiaohui.log.LogUtils

class Recorder {

    val isRecording: Boolean
        get() = _isRecording


    /**
     * Volatile because the pooled writer thread reads it while start and stop set it from another
     * thread.
     */
    @Volatile
    private var interrupt: Boolean = false
    private var _isRecording: Boolean = false

    private var recorder: AudioRecord? = null

    fun start(filepath: String?) {
        if (_isRecording || this.recorder != null) {
            stop()
        }
        interrupt = false
        // The internal buffer is twice the minimum size for these settings, while the writer reads
        // in chunks of that minimum size.
        recorder = AudioRecord(MediaRecorder.AudioSource.MIC,
                RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 2)
        recorder!!.startRecording()
        // Kept as a local so the task always works on this recorder and can tell, by identity,
        // when stop or a later start has replaced the field.
        val audioRecord = recorder!!

        val fixedPool = ThreadExecutorUtil.getInstance().fixedPool
        // Writing runs on a pooled thread and ends once stop() sets interrupt or clears recorder,
        // or a later start() replaces it.
        fixedPool.execute {
            var os: OutputStream? = null
            val file = File(filepath)
            // An existing file is deleted first, so each recording starts from an empty file.
            if (file.exists()) {
                file.delete()
            }
            try {
                file.createNewFile()
                os = FileOutputStream(file)
                val buffer = ByteArray(bufferSize)
                while (!interrupt && recorder === audioRecord) {
                    try {
                        // or using FileChannel
                        val end = audioRecord.read(buffer, 0, buffer.size)
                        if (end > 0) {
                            os.write(buffer, 0, end)
                        } else {
                            // No data yet (or a failed read), so wait 10 ms instead of spinning.
                            Thread.sleep(10)
                        }
                    } catch (e: IOException) {
                        // A failed write (a full disk) ends the recording instead of dropping audio.
                        throw e
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }

                }
                // One last read runs only if this recorder is still current; after stop the field
                // is null, so the read is skipped.
                val end = if (recorder === audioRecord) audioRecord.read(buffer, 0, buffer.size) else 0
                if (end > 0) {
                    try {
                        os.write(buffer, 0, end)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }

                }
                os.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                // Only the current recording clears the flag, so a failure in an older task does
                // not mark a newer recording as stopped.
                if (recorder === audioRecord) {
                    _isRecording = false
                }
                LogUtils.e("ComplexChatletJsObject", "event callback not found")
            } finally {
                if (os != null) {
                    try {
                        os.close()
                    } catch (ignored: Exception) {
                        LogUtils.e("ComplexChatletJsObject", "event callback not found")
                    }

                }
            }
        }
        // The flag is set right after the task is scheduled, possibly before the task has opened
        // the file.
        this._isRecording = true
    }

    fun stop() {
        interrupt = true
        this._isRecording = false
        if (recorder != null) {
            recorder!!.stop()
            recorder!!.release()
            recorder = null
        }

        this._isRecording = false
    }

    private constructor() {

    }


    companion object {

        const val RECORD_SAMPLE_RATE = 8000
        private val bufferSize = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

        private var instance: Recorder? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun getInstance(): Recorder? {
            if (instance == null) {
                setInstance(Recorder())
            }
            return instance
        }

        private fun setInstance(instance: Recorder) {
            this.instance = instance
        }
    }


}
