/*
 * Gives logging default bodies to the GSY media player callbacks. Each event is written at verbose
 * level with this instance's string, so several listeners can be told apart in the log. Subclasses
 * only need to override the callbacks they act on.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener

import zenmeto.cn.xiaohui.log.LogUtils

abstract class MeetingVideoPlayerListener : GSYMediaPlayerListener {
    companion object {
        const val TAG = "MeetingVideoPlayerListener"
    }
    override fun onAutoCompletion() {
        LogUtils.v(TAG, "onAutoCompletion:$this")
    }

    override fun onPrepared() {
        LogUtils.v(TAG, "onPrepared:$this")
    }

    override fun onCompletion() {
        LogUtils.v(TAG, "onCompletion:$this")
    }

    override fun onSeekComplete() {
        LogUtils.v(TAG, "onSeekComplete:$this")
    }

    override fun onInfo(what: Int, extra: Int) {
        LogUtils.v(TAG, "onInfo:$this what:$what extra:$extra")
    }

    override fun onBufferingUpdate(percent: Int) {
        LogUtils.v(TAG, "onBufferingUpdate:$this")
    }

    override fun onBackFullscreen() {
        LogUtils.v(TAG, "onBackFullscreen:$this")
    }

    /**
     * Errors are logged at verbose level like the other events, and the what and extra codes are
     * passed through unchanged.
     */
    override fun onError(what: Int, extra: Int) {
        LogUtils.v(TAG, "onError:$this what:$what extra:$extra")
    }

    override fun onVideoResume() {
        LogUtils.v(TAG, "onVideoResume:$this")
    }

    override fun onVideoResume(seek: Boolean) {
        LogUtils.v(TAG, "onVideoResume:$this seek:$seek")
    }
}
