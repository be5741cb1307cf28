/*
 * Restarts the shared video player on one file. It stops all other videos, sets playback to
 * spaceFileInfo's URL with the start offset taken from materialInfo, and binds the result to the
 * listener's player view. Player callbacks flip two preparation flags on the listener. Playback is
 * toggled afterwards when materialInfo reports that the file was playing.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo

class DisplayFileRunnable(
    private val materialInfo: DisplayingSpaceFileInfo?,
    private val listener: FloatWindowViewInitListener,
    private val spaceFileInfo: DisplayingSpaceFileInfo
) : Runnable {
    override fun run() {
        // Release first so that only this file's player stays active.
        GSYVideoManager.releaseAllVideos()
        GSYVideoOptionBuilder()
            .setNeedShowWifiTip(false)
            .setSeekOnStart(materialInfo?.currentPosition ?: 0L)//如果需要调整播放起始位置可以使用这个方法
            .setReleaseWhenLossAudio(false)
            .setStartAfterPrepared(true)
            .setCacheWithPlay(true)
            .setUrl(spaceFileInfo.fileUrl)
            .setVideoAllCallBack(object: XHVideoCallBackListener{
                override fun onStartPrepared(url: String?, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                    MeetingLog.d("xhmeeting", "media onStartPrepared")
                    // A new prepare clears the prepared flag, so the listener sees prepared only
                    // after the following onPrepared.
                    listener.isMediaStartPrepared = true
                    listener.isMediaPlayerPrepared = false
                }
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    listener.isMediaPlayerPrepared = true
                }
            }).build(listener.xhVideoPlayer)
        materialInfo?.let {
            if ( it.isCurrentPlaying == true ) {
                listener.xhVideoPlayer.startOrStopPlay()
            }
        }
    }
}
