/*
 * Gives video player listeners a base that ignores every playback, touch and fullscreen event it
 * overrides, so a subclass only writes the handlers it cares about. Each overridden method is an
 * empty body, and the url and extra objects it receives are dropped. It does not override
 * onPrepared or onComplete, which VideoAllCallBack declares. Those stay abstract, so any concrete
 * subclass must implement both.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * The class is abstract because onPrepared and onComplete are still unimplemented. Unlike
 * XHVideoCallBackListener, these overrides declare the varargs as non-null Any.
 */
abstract class VideoPreparedCallBack : VideoAllCallBack {
    override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any) {
    }

    override fun onClickResume(url: String?, vararg objects: Any) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any) {
    }

    override fun onStartPrepared(url: String?, vararg objects: Any) {
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any) {
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any) {
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any) {
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any) {
    }

    override fun onClickStartError(url: String?, vararg objects: Any) {
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any) {
    }

    /**
     * The body is empty, so the end of playback is not seen here. A subclass must override this,
     * or onComplete, to react to it.
     */
    override fun onAutoComplete(url: String?, vararg objects: Any) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any) {
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any) {
    }

    override fun onClickStop(url: String?, vararg objects: Any) {
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any) {
    }

    /**
     * Playback errors are dropped silently unless a subclass overrides this method.
     */
    override fun onPlayError(url: String?, vararg objects: Any) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any) {
    }
}
