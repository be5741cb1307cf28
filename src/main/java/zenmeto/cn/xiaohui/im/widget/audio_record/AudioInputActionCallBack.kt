package zenmeto.cn.xiaohui.im.widget.audio_record

/**
 * Receives send, cancel and playback actions from the record view.
 */
interface AudioInputActionCallBack {
    fun onActionSend()
    fun onActionCancel()
    fun onAudioCancel()
    fun onAudioPlay()

    /**
     * 从播放模式还原
     * @param isPlaying true:开启播放 false: 停止播放
     */
    fun onAudioResume(isPlaying: Boolean)
}
