/*
 * Holds one chunk of recorded audio samples with its time offset.
 */
package zenmeto.cn.xiaohui.im.widget.audio_record

class AudioRecordWave(var timeDiff: Int = 0, var waveData: ShortArray? = ShortArray(0))
